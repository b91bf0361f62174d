/*
 * Turns the audit history of one range number into a page of revision DTOs. getRevisionsById asks
 * the repository for one page of revisions, maps each through toRevisionDto with the injected
 * zone, and wraps the results in a new page that reuses the caller's pageable.
 */
package mc.monacotelecom.tecrep.resources.process.rangenumber;

import java.time.ZoneId;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.tecrep.resources.dto.RangeNumberPartialDTO;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.mapper.RangeNumberMapper;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.history.Revision;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class RangeNumberRevisionRetriever {

    private final RangeNumberRepository rangeNumberRepository;
    private final RangeNumberMapper rangeNumberMapper;

    /**
     * Zone handed to the mapper when it builds each revision's date.
     */
    private final ZoneId zoneId;

    public Page<RevisionDTO<RangeNumberPartialDTO>> getRevisionsById(Long rangeId, Pageable pageable) {
        var revisions = rangeNumberRepository.findRevisions(rangeId, pageable);
        // The total comes from the repository page rather than the mapped list's size, so the page
        // count reflects every revision of the range and not just this slice.
        return new PageImpl<>(revisions.stream().map(revision -> toRevisionDto(revision, zoneId)).collect(Collectors.toList()),
                pageable, revisions.getTotalElements());
    }
    private RevisionDTO<RangeNumberPartialDTO> toRevisionDto(Revision<Integer, RangeNumber> revision, ZoneId zoneId) {
        var revisionDTO = new RevisionDTO<RangeNumberPartialDTO>();
        // A null revision yields an empty DTO with no date, author or entity instead of failing
        // the whole page.
        if (Objects.nonNull(revision)) {
            var dto = rangeNumberMapper.toPartialDto(revision.getEntity());
            revisionDTO.setDate(RangeNumberMapper.getDate(revision, zoneId));
            revisionDTO.setAuthor(RangeNumberMapper.getAuthor(revision));
            revisionDTO.setEntity(dto);
        }
        return revisionDTO;
    }
}
