/*
 * Declares the block number operations that BlockNumberProcess implements: lookup and creation by
 * id, filtered and unfiltered paging, paged revision history by id, update by id and deletion.
 */
package mc.monacotelecom.tecrep.resources.process;

import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchBlockNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.BlockNumberDtoV2;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface IBlockNumberProcess {

    BlockNumberDtoV2 getById(Long blockNumberId);

    BlockNumberDtoV2 add(BlockNumberDtoV2 blockNumberDto);

    Page<BlockNumberDtoV2> search(SearchBlockNumberDTO searchBlockNumberDTO, Pageable pageable);

    Page<RevisionDTO<BlockNumberDtoV2>> getBlockNumberRevisionsById(Long id, Pageable pageable);

    BlockNumberDtoV2 update(Long blockNumberId, BlockNumberDtoV2 blockNumberDto);

    Page<BlockNumberDtoV2> getAll(Pageable pageable);

    /**
     * BlockNumberProcess refuses deletion for an unknown id and for a block that still has
     * intervals.
     */
    void delete(Long id);
}
