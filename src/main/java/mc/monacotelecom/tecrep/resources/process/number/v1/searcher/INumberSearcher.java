/*
 * Contract shared by the two profile-specific searcher beans: a paged search that can also book a
 * number, and a reservation of a fixed quantity of numbers under one batch number.
 */
package mc.monacotelecom.tecrep.resources.process.number.v1.searcher;

import java.util.List;

import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.request.NumberBatchRequestDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchNumberDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;

import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedResourcesAssembler;
import org.springframework.hateoas.PagedModel;

/**
 * All implementation must have the same interface
 */
@Deprecated(since="2.5.0", forRemoval = true)
public interface INumberSearcher {

    /**
     * Implementations return a HATEOAS paged model built through the given assembler; when the
     * search action is book, the page holds only the number that was booked.
     */
    @Deprecated(since="2.5.0", forRemoval = true)
    public PagedModel<NumberDto> searchV1(SearchNumberDTO searchDTO, Pageable pageable, PagedResourcesAssembler<Number> assembler
    );

    /**
     * The batch request carries the filters, the quantity and the batch number.
     */
    @Deprecated(since="2.5.0", forRemoval = true)
    public List<NumberDto> findNumbersSetBatchV1(NumberBatchRequestDTO numberBatchRequestDTO);
}
