/*
 * Declares the one search contract for range numbers: search criteria and paging go in, and a page
 * of RangeNumberDTO comes out.
 */
package mc.monacotelecom.tecrep.resources.process.rangenumber.searcher;

import mc.monacotelecom.tecrep.resources.dto.RangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchRangeNumberDTO;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface IRangeNumberSearcher {

    Page<RangeNumberDTO> search(SearchRangeNumberDTO searchRangeNumberDTO, Pageable pageable);

}
