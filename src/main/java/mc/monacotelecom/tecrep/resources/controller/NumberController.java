/*
 * Serves phone numbers under /api/v2/numbers, reachable by international number, by local number
 * or by database id. Each concern has its own component: retriever, searcher, creator, updater,
 * deleter, action handler, revision retriever and the continuous range generator. Most endpoints
 * pass their result through numberActionHandler.mapWithActions before returning; it has overloads
 * for a page and for a single DTO, and lists apply it to each element. The endpoints that delete,
 * list available actions, read revisions, handle batches or build continuous ranges return their
 * component's result as it is. The class-level @Transactional runs the operation and the action
 * mapping in one transaction per request.
 */
package mc.monacotelecom.tecrep.resources.controller;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.add.NumberAddDTO;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeNumberStateDTO;
import mc.monacotelecom.tecrep.resources.dto.request.NumberBatchRequestDTO;
import mc.monacotelecom.tecrep.resources.dto.request.NumberContinuousSearchDTO;
import mc.monacotelecom.tecrep.resources.dto.request.NumbersInputDto;
import mc.monacotelecom.tecrep.resources.dto.request.UpdateNumberDto;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.NumberDtoV2;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.process.number.v2.ContinuousRangeGenerator;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberActionHandler;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberCreator;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberDeleter;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberRetriever;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberRevisionRetriever;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberUpdater;
import mc.monacotelecom.tecrep.resources.process.number.v2.searcher.INumberSearcher;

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
@RequestMapping("/api/v2/numbers")
@RequiredArgsConstructor
@Transactional
public class NumberController {

    private final NumberRetriever numberRetriever;
    /**
     * Declared as an interface, so Spring's wiring chooses which search implementation is
     * injected.
     */
    private final INumberSearcher numberSearcher;
    private final NumberCreator numberCreator;
    private final NumberUpdater numberUpdater;
    private final NumberDeleter numberDeleter;
    /**
     * Computes the actions attached to returned DTOs and also carries out state-changing actions
     * on numbers.
     */
    private final NumberActionHandler numberActionHandler;
    private final NumberRevisionRetriever numberRevisionRetriever;
    private final ContinuousRangeGenerator continuousRangeGenerator;

    /**
     * Mapping happens after retrieval, so each DTO on the page carries its actions.
     */
    @GetMapping
    public Page<NumberDtoV2> getAll(Pageable pageable) {
        return numberActionHandler.mapWithActions(numberRetriever.getAll(pageable));
    }

    /**
     * Criteria bind from query parameters. Spring prefers the literal /search over /{number}, so a
     * request for it never reaches getByPhoneNumber.
     */
    @GetMapping("/search")
    public Page<NumberDtoV2> search(SearchNumberDTO searchNumberDTO, Pageable pageable) {
        return numberActionHandler.mapWithActions(numberSearcher.search(searchNumberDTO, pageable));
    }

    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public NumberDtoV2 add(@RequestBody NumberAddDTO numberAddDTO) {
        return numberActionHandler.mapWithActions(numberCreator.add(numberAddDTO));
    }

    /**
     * Returns a list rather than a page, and each created number is mapped on its own through the
     * single-DTO overload of mapWithActions.
     */
    @PostMapping("/external")
    @ResponseStatus(HttpStatus.CREATED)
    public List<NumberDtoV2> addExternalNumbers(@RequestBody NumbersInputDto numbersInputDto) {
        return numberCreator.addExternalNumbers(numbersInputDto).stream()
                .map(numberActionHandler::mapWithActions).collect(Collectors.toList());
    }

    /**
     * The numbers to fetch travel in the request body. No Pageable is accepted, so the retriever
     * sets the size and order of the returned page.
     */
    @PostMapping("/list")
    public Page<NumberDtoV2> getNumbers(@RequestBody NumbersInputDto numbersInputDto) {
        return numberActionHandler.mapWithActions(numberRetriever.getNumbers(numbersInputDto));
    }

    /**
     * Three lookups differ by prefix: a bare segment is the international number, /id/ is the
     * numeric id and /local/ is the local number. The extra path segment keeps the three from
     * colliding.
     */
    @GetMapping("/{number}")
    public NumberDtoV2 getByPhoneNumber(@PathVariable String number) {
        return numberActionHandler.mapWithActions(numberRetriever.getByPhoneNumber(number));
    }

    @GetMapping("/id/{id}")
    public NumberDtoV2 getById(@PathVariable Long id) {
        return numberActionHandler.mapWithActions(numberRetriever.getById(id));
    }

    @GetMapping("/local/{localNumber}")
    public NumberDtoV2 getByLocalPhoneNumber(@PathVariable String localNumber) {
        return numberActionHandler.mapWithActions(numberRetriever.getByLocalPhoneNumber(localNumber));
    }

    /**
     * PUT and PATCH both take UpdateNumberDto and differ only in which updater method they call,
     * so the full and partial update rules live in NumberUpdater.
     */
    @PutMapping("/{number}")
    public NumberDtoV2 putNumber(@PathVariable String number, @RequestBody UpdateNumberDto updateNumberDto) {
        return numberActionHandler.mapWithActions(numberUpdater.putNumber(number, updateNumberDto));
    }

    @PatchMapping("/{number}")
    public NumberDtoV2 patchNumber(@PathVariable String number, @RequestBody UpdateNumberDto updateNumberDto) {
        return numberActionHandler.mapWithActions(numberUpdater.patchNumber(number, updateNumberDto));
    }

    @PutMapping("/local/{localNumber}")
    public NumberDtoV2 putLocalNumber(@PathVariable String localNumber, @RequestBody UpdateNumberDto updateNumberDto) {
        return numberActionHandler.mapWithActions(numberUpdater.putLocalNumber(localNumber, updateNumberDto));
    }

    @PatchMapping("/local/{localNumber}")
    public NumberDtoV2 patchLocalNumber(@PathVariable String localNumber, @RequestBody UpdateNumberDto updateNumberDto) {
        return numberActionHandler.mapWithActions(numberUpdater.patchLocalNumber(localNumber, updateNumberDto));
    }

    /**
     * Answers the deleter's NumberDto, the older DTO type, while the local variant below answers
     * an empty body.
     */
    @DeleteMapping("/{number}")
    public NumberDto delete(@PathVariable String number) {
        return numberDeleter.delete(number);
    }

    @DeleteMapping("/local/{localNumber}")
    public void deleteLocalNumber(@PathVariable String localNumber) {
        numberDeleter.deleteLocalNumber(localNumber);
    }

    @GetMapping("/{number}/actions")
    public Collection<Action> getAvailableActions(@PathVariable String number) {
        return numberActionHandler.getAvailableActions(number);
    }

    /**
     * rangeId and nature are optional query parameters and reach the handler as null when they are
     * absent. The number the handler returns is then mapped with its actions, like the other
     * reads.
     */
    @PatchMapping("/{number}/actions/{action}")
    public NumberDtoV2 setActionOnNumber(@PathVariable String number, @PathVariable Action action,
                                         @RequestBody ChangeNumberStateDTO changeNumberStateDTO,
                                         @RequestParam(required = false) Long rangeId, @RequestParam(required = false) Nature nature) {
        return numberActionHandler.mapWithActions(
                numberActionHandler.setActionOnInternationalNumber(number, action, changeNumberStateDTO, rangeId, nature));
    }

    /**
     * Follows the same flow as setActionOnNumber, but the path value is resolved as a local
     * number.
     */
    @PatchMapping("/local/{localNumber}/actions/{action}")
    public NumberDtoV2 setActionOnLocalNumber(@PathVariable String localNumber, @PathVariable Action action,
                                              @RequestBody ChangeNumberStateDTO changeNumberStateDTO,
                                              @RequestParam(required = false) Long rangeId, @RequestParam(required = false) Nature nature) {
        return numberActionHandler.mapWithActions(
                numberActionHandler.setActionOnLocalNumber(localNumber, action, changeNumberStateDTO, rangeId, nature));
    }

    /**
     * Revisions are returned without action mapping, and the three revision endpoints differ only
     * in how the number is identified.
     */
    @GetMapping("/id/{id}/revisions")
    public Page<RevisionDTO<NumberDtoV2>> getRevisionsById(@PathVariable Long id, Pageable pageable) {
        return numberRevisionRetriever.getNumberRevisionsById(id, pageable);
    }

    @GetMapping("/{number}/revisions")
    public Page<RevisionDTO<NumberDtoV2>> getRevisionsByPhoneNumber(@PathVariable String number, Pageable pageable) {
        return numberRevisionRetriever.getNumberRevisionsByPhoneNumber(number, pageable);
    }

    @GetMapping("/local/{localNumber}/revisions")
    public Page<RevisionDTO<NumberDtoV2>> getRevisionsByLocalPhoneNumber(@PathVariable String localNumber, Pageable pageable) {
        return numberRevisionRetriever.getNumberRevisionsByLocalPhoneNumber(localNumber, pageable);
    }

    /**
     * Returns the searcher's batch list as it is.
     */
    @PostMapping("/batch")
    public List<NumberDtoV2> findNumbersSetBatch(@RequestBody NumberBatchRequestDTO numberBatchRequestDTO) {
        return numberSearcher.findNumbersSetBatch(numberBatchRequestDTO);
    }

    /**
     * Delegates pairing to the revision retriever and answers with an empty body.
     */
    @PatchMapping("/batch/{batchNumber}/pair")
    public void pairNumbersWithBatch(@PathVariable String batchNumber) {
        numberRevisionRetriever.pairNumbersWithBatch(batchNumber);
    }

    /**
     * There is no Pageable argument, and the continuous search DTO is bound from query parameters.
     * Each element of the returned page is itself a list of numbers.
     */
    @GetMapping("/continuous")
    public Page<List<NumberDtoV2>> getContinuousRangeNumber(NumberContinuousSearchDTO numberContinuousSearchDTO) {
        return continuousRangeGenerator.getContinuousRangeNumber(numberContinuousSearchDTO);
    }
}
