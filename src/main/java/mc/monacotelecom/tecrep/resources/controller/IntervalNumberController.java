/*
 * Serves number intervals under /api/v2/intervals, with paged listing, query-parameter search,
 * lookup by id, creation, replacement and deletion. Each endpoint forwards straight to the
 * injected interval process and returns its result unchanged. Creation takes a dedicated add DTO,
 * while replacement takes the same V2 DTO that the reads return. The class-level @Transactional
 * gives each request one transaction, so a runtime exception from the process rolls back its
 * writes.
 */
package mc.monacotelecom.tecrep.resources.controller;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.tecrep.resources.dto.add.IntervalNumberAddDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchIntervalNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.IntervalNumberDtoV2;
import mc.monacotelecom.tecrep.resources.process.IIntervalNumberProcess;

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
@RequestMapping("/api/v2/intervals")
@RequiredArgsConstructor
@Transactional
public class IntervalNumberController {

    /**
     * All six endpoints delegate to this process.
     */
    private final IIntervalNumberProcess intervalNumberProcess;

    @GetMapping
    public Page<IntervalNumberDtoV2> getAll(Pageable pageable) {
        return intervalNumberProcess.getAll(pageable);
    }

    @GetMapping("/search")
    public Page<IntervalNumberDtoV2> search(SearchIntervalNumberDTO searchIntervalNumberDTO, Pageable pageable) {
        return intervalNumberProcess.search(searchIntervalNumberDTO, pageable);
    }

    @GetMapping("/{id}")
    public IntervalNumberDtoV2 getById(@PathVariable Long id) {
        return intervalNumberProcess.getById(id);
    }

    /**
     * Answers 201 Created with the interval that the process returns.
     */
    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public IntervalNumberDtoV2 add(@RequestBody IntervalNumberAddDTO intervalNumberAddDTO) {
        return intervalNumberProcess.add(intervalNumberAddDTO);
    }

    /**
     * The id is taken from the path and passed next to the body DTO, so the process decides how an
     * id inside the body is treated.
     */
    @PutMapping("/{id}")
    public IntervalNumberDtoV2 update(@PathVariable Long id, @RequestBody IntervalNumberDtoV2 intervalNumberDto) {
        return intervalNumberProcess.update(id, intervalNumberDto);
    }

    @DeleteMapping("/{id}")
    public void delete(@PathVariable Long id) {
        intervalNumberProcess.delete(id);
    }
}
