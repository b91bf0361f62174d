/*
 * Contract for number lookups. search turns a search DTO and paging into a page of entities, and
 * findNumbersSetBatch assigns a batch to matching numbers and returns them as DTOs.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2.searcher;

import java.util.List;

import mc.monacotelecom.tecrep.resources.dto.request.NumberBatchRequestDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.NumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.Number;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface INumberSearcher {
	Page<Number> search(SearchNumberDTO searchNumberDTO, Pageable pageable);
	List<NumberDtoV2> findNumbersSetBatch(final NumberBatchRequestDTO numberBatchRequestDTO);
}
