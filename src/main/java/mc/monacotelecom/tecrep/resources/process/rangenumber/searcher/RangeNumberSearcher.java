/*
 * Answers range number searches in three steps. RangeNumberSpecificationHandler turns the criteria
 * into a JPA specification, RangeNumberRepository runs it as a paged query, and RangeNumberMapper
 * converts each entity to a DTO.
 */
package mc.monacotelecom.tecrep.resources.process.rangenumber.searcher;

import lombok.AllArgsConstructor;

import mc.monacotelecom.tecrep.resources.dto.RangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchRangeNumberDTO;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.mapper.RangeNumberMapper;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;
import mc.monacotelecom.tecrep.resources.specification.RangeNumberSpecificationHandler;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class RangeNumberSearcher implements IRangeNumberSearcher {

    private final RangeNumberRepository rangeNumberRepository;
    private final RangeNumberMapper rangeNumberMapper;
    private final RangeNumberSpecificationHandler rangeNumberSpecificationHandler;

    @Override
    public Page<RangeNumberDTO> search(SearchRangeNumberDTO searchRangeNumberDTO, Pageable pageable) {
        // The specification is null when the criteria set no field, and it is passed to the
        // repository unchanged.
        Specification<RangeNumber> specification = rangeNumberSpecificationHandler.prepareSpecification(searchRangeNumberDTO);
        Page<RangeNumber> rangeNumbers = rangeNumberRepository.findAll(specification, pageable);
        // Page.map converts only the content and keeps the page number, size and total of the
        // entity page.
        return rangeNumbers.map(rangeNumberMapper::toDto);
    }
}
