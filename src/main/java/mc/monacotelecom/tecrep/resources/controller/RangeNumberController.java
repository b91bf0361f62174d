/*
 * Manages number ranges under /api/v2/ranges, covering creation in three forms, paged listing and
 * search, lookup, revisions, full and partial updates, actions on a range, actions on the numbers
 * of a range, deletion and a removability check. Each call is forwarded to one of seven range
 * components. Every result that is a single range passes through withActions, which asks the
 * action handler for the actions that match the range's id and status and stores them as events.
 * Paged results are handed to findAllRangeNumberActions instead. The class-level @Transactional
 * wraps each request, and the removability check overrides it with a read-only transaction.
 */
package mc.monacotelecom.tecrep.resources.controller;

import java.util.ArrayList;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.tecrep.resources.dto.RangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.RangeNumberPartialDTO;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeRangeNumberStatusDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateRangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateRangeWithNumbersDTO;
import mc.monacotelecom.tecrep.resources.dto.request.NumbersInputDto;
import mc.monacotelecom.tecrep.resources.dto.request.RangeNumberNumbersDTO;
import mc.monacotelecom.tecrep.resources.dto.request.RangeNumberUpdateDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchRangeNumberDTO;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.process.rangenumber.RangeNumberActionHandler;
import mc.monacotelecom.tecrep.resources.process.rangenumber.RangeNumberCreator;
import mc.monacotelecom.tecrep.resources.process.rangenumber.RangeNumberDeleter;
import mc.monacotelecom.tecrep.resources.process.rangenumber.RangeNumberRetriever;
import mc.monacotelecom.tecrep.resources.process.rangenumber.RangeNumberRevisionRetriever;
import mc.monacotelecom.tecrep.resources.process.rangenumber.RangeNumberUpdater;
import mc.monacotelecom.tecrep.resources.process.rangenumber.searcher.IRangeNumberSearcher;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/ranges")
@RequiredArgsConstructor
@Transactional
public class RangeNumberController {

    private final RangeNumberCreator rangeNumberCreator;
    private final RangeNumberRetriever rangeNumberRetriever;
    private final IRangeNumberSearcher rangeNumberSearcher;
    private final RangeNumberRevisionRetriever rangeNumberRevisionRetriever;
    private final RangeNumberUpdater rangeNumberUpdater;
    private final RangeNumberActionHandler rangeNumberActionHandler;
    private final RangeNumberDeleter rangeNumberDeleter;

    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public RangeNumberDTO create(@RequestBody CreateRangeNumberDTO createRangeNumberDTO) {
        // createToDto builds the range from the request body alone. The next two endpoints call
        // other creator methods: one also takes a number from the path and the other takes a
        // dedicated body type.
        return withActions(rangeNumberCreator.createToDto(createRangeNumberDTO));
    }

    @PostMapping("/numbers/{number}")
    @ResponseStatus(HttpStatus.CREATED)
    public RangeNumberDTO createWithExistingNumber(@PathVariable String number, @RequestBody CreateRangeNumberDTO createRangeNumberDTO) {
        return withActions(rangeNumberCreator.createWithExistingNumber(number, createRangeNumberDTO));
    }

    @PostMapping("/with-numbers")
    @ResponseStatus(HttpStatus.CREATED)
    public RangeNumberDTO createRangeWithNumbers(@RequestBody CreateRangeWithNumbersDTO createRangeWithNumbersDTO) {
        return withActions(rangeNumberCreator.createRangeWithNumbers(createRangeWithNumbersDTO));
    }

    @GetMapping
    public Page<RangeNumberDTO> getAll(Pageable pageable) {
        // The page comes from the retriever without actions.
        Page<RangeNumberDTO> page = rangeNumberRetriever.getAll(pageable);
        // Any return value is unused and the same page object is returned, so the events come from
        // what the handler does to the DTOs inside the page.
        rangeNumberActionHandler.findAllRangeNumberActions(page);
        return page;
    }

    /**
     * Criteria bind from query parameters. Spring prefers the literal /search over /{id}, so the
     * request never reaches the Long conversion of getById.
     */
    @GetMapping("/search")
    public Page<RangeNumberDTO> search(SearchRangeNumberDTO searchRangeNumberDTO, Pageable pageable) {
        Page<RangeNumberDTO> page = rangeNumberSearcher.search(searchRangeNumberDTO, pageable);
        rangeNumberActionHandler.findAllRangeNumberActions(page);
        return page;
    }

    @GetMapping("/{id}")
    public RangeNumberDTO getById(@PathVariable Long id) {
        return withActions(rangeNumberRetriever.getById(id));
    }

    /**
     * Revisions come back as RangeNumberPartialDTO rather than the full range DTO, and without
     * actions.
     */
    @GetMapping("/{id}/revisions")
    public Page<RevisionDTO<RangeNumberPartialDTO>> getRevisions(@PathVariable Long id, Pageable pageable) {
        return rangeNumberRevisionRetriever.getRevisionsById(id, pageable);
    }

    /**
     * PUT and PATCH share RangeNumberUpdateDTO, and the two updater methods decide which fields
     * are overwritten.
     */
    @PutMapping("/{id}")
    public RangeNumberDTO fullUpdate(@PathVariable Long id, @RequestBody RangeNumberUpdateDTO rangeNumberUpdateDTO) {
        return withActions(rangeNumberUpdater.fullUpdateRangeNumber(id, rangeNumberUpdateDTO));
    }

    @PatchMapping("/{id}")
    public RangeNumberDTO partialUpdate(@PathVariable Long id, @RequestBody RangeNumberUpdateDTO rangeNumberUpdateDTO) {
        return withActions(rangeNumberUpdater.partialUpdateRangeNumber(id, rangeNumberUpdateDTO));
    }

    @PatchMapping("/{id}/actions/{action}")
    public RangeNumberDTO setAction(@PathVariable Long id, @PathVariable Action action,
                                    @RequestBody ChangeRangeNumberStatusDTO changeRangeNumberStatusDTO) {
        return withActions(rangeNumberActionHandler.setActionOnRangeNumberWithId(id, action, changeRangeNumberStatusDTO));
    }

    /**
     * The action is applied through modifyNumbersOnRange with the body's numbers DTO. The response
     * is the range, with its actions recomputed by withActions.
     */
    @PatchMapping("/{id}/numbers/actions/{action}")
    public RangeNumberDTO modifyNumbers(@PathVariable Long id, @PathVariable Action action,
                                        @RequestBody RangeNumberNumbersDTO rangeNumberNumbersDTO) {
        return withActions(rangeNumberActionHandler.modifyNumbersOnRange(id, action, rangeNumberNumbersDTO));
    }

    /**
     * keepNumber defaults to false when the query parameter is absent, and it is passed to the
     * deleter together with the range id.
     */
    @DeleteMapping("/{id}")
    public void delete(@PathVariable Long id, @RequestParam(defaultValue = "false") boolean keepNumber) {
        rangeNumberDeleter.delete(id, keepNumber);
    }

    /**
     * Read-only, so the status probed on the way is never stored.
     */
    @PostMapping("/{id}/numbers/removable")
    @Transactional(readOnly = true)
    public boolean checkAbilityRemove(@PathVariable Long id, @RequestBody NumbersInputDto numbersInputDto) {
        // Answers a bare JSON boolean from the deleter for the numbers given in the body.
        return rangeNumberDeleter.checkAbilityRemove(id, numbersInputDto);
    }

    /**
     * Looks up the actions for the range's id and status and replaces the DTO's events with a new
     * ArrayList copy of them. The same instance is then returned.
     */
    private RangeNumberDTO withActions(RangeNumberDTO rangeNumberDTO) {
        rangeNumberDTO.setEvents(new ArrayList<>(rangeNumberActionHandler.findActionsForStatus(rangeNumberDTO.getRangeId(), rangeNumberDTO.getStatus())));
        return rangeNumberDTO;
    }
}
