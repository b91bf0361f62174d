/*
 * Declares the interval number operations that IntervalNumberProcess implements: filtered and
 * unfiltered paging, update by id, creation, lookup by id and deletion.
 */
package mc.monacotelecom.tecrep.resources.process;

import mc.monacotelecom.tecrep.resources.dto.add.IntervalNumberAddDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchIntervalNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.IntervalNumberDtoV2;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface IIntervalNumberProcess {

    Page<IntervalNumberDtoV2> search(SearchIntervalNumberDTO searchIntervalNumberDTO, Pageable pageable);

    Page<IntervalNumberDtoV2> getAll(Pageable pageable);

    IntervalNumberDtoV2 update(Long intervalNumberId, IntervalNumberDtoV2 intervalNumberDto);

    /**
     * Creation takes a separate add DTO carrying the block id, which IntervalNumberProcess also
     * passes on to number generation for system intervals.
     */
    IntervalNumberDtoV2 add(IntervalNumberAddDTO intervalNumberDto);

    IntervalNumberDtoV2 getById(Long intervalNumberId);

    void delete(Long intervalId);

}
