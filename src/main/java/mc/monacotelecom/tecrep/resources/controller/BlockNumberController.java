/*
 * Exposes block-number records over REST under /api/v2/blocks, with paged listing, query-parameter
 * search, lookup by id, creation, replacement, deletion and audit-revision history. Each handler
 * only forwards its arguments to the injected block-number process and returns what it gives back,
 * so all business rules live in that process. The class-level @Transactional opens one Spring
 * transaction per request, so a runtime exception thrown by the process rolls back its writes.
 */
package mc.monacotelecom.tecrep.resources.controller;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchBlockNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.BlockNumberDtoV2;
import mc.monacotelecom.tecrep.resources.process.IBlockNumberProcess;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/blocks")
@RequiredArgsConstructor
@Transactional
public class BlockNumberController {

    /**
     * The single collaborator; every endpoint below delegates to it.
     */
    private final IBlockNumberProcess blockNumberProcess;

    @GetMapping
    public Page<BlockNumberDtoV2> getAll(Pageable pageable) {
        return blockNumberProcess.getAll(pageable);
    }

    @GetMapping("/search")
    public Page<BlockNumberDtoV2> search(SearchBlockNumberDTO searchBlockNumberDTO, Pageable pageable) {
        return blockNumberProcess.search(searchBlockNumberDTO, pageable);
    }

    @GetMapping("/{id}")
    public BlockNumberDtoV2 getById(@PathVariable Long id) {
        return blockNumberProcess.getById(id);
    }

    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public BlockNumberDtoV2 add(@RequestBody BlockNumberDtoV2 blockNumberDto) {
        return blockNumberProcess.add(blockNumberDto);
    }

    /**
     * The id comes from the path and is passed separately from the body, so the process decides
     * how an id inside the body is treated.
     */
    @PutMapping("/{id}")
    public BlockNumberDtoV2 update(@PathVariable Long id, @RequestBody BlockNumberDtoV2 blockNumberDto) {
        return blockNumberProcess.update(id, blockNumberDto);
    }

    @DeleteMapping("/{id}")
    public void delete(@PathVariable Long id) {
        blockNumberProcess.delete(id);
    }

    @GetMapping("/{id}/revisions")
    public Page<RevisionDTO<BlockNumberDtoV2>> getRevisions(@PathVariable Long id, Pageable pageable) {
        return blockNumberProcess.getBlockNumberRevisionsById(id, pageable);
    }
}
