/*
 * Serves the version 1 numbers API under /api/v1/numbers, alongside the V2 controller. Paged reads
 * receive a PagedResourcesAssembler, which the V1 retriever and searcher use to build PagedModel
 * responses with paging links. Paged results pass through numberActionHandler.mapWithAction and
 * single results through mapWithActions. The put, patch, external creation, revision and batch
 * endpoints use neither. The class-level @Transactional gives each request one transaction.
 */
package mc.monacotelecom.tecrep.resources.controller;

import java.util.List;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeNumberStateDTO;
import mc.monacotelecom.tecrep.resources.dto.request.NumberBatchRequestDTO;
import mc.monacotelecom.tecrep.resources.dto.request.NumbersInputDto;
import mc.monacotelecom.tecrep.resources.dto.request.UpdateNumberDto;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchNumberDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.process.number.v1.NumberActionHandler;
import mc.monacotelecom.tecrep.resources.process.number.v1.NumberCreator;
import mc.monacotelecom.tecrep.resources.process.number.v1.NumberRetriever;
import mc.monacotelecom.tecrep.resources.process.number.v1.NumberRevisionRetriever;
import mc.monacotelecom.tecrep.resources.process.number.v1.NumberUpdater;
import mc.monacotelecom.tecrep.resources.process.number.v1.searcher.INumberSearcher;

import org.springframework.data.domain.Pageable;
import org.springframework.data.history.Revision;
import org.springframework.data.web.PagedResourcesAssembler;
import org.springframework.hateoas.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;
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

/**
 * The deprecated version 1 of the numbers API, answering HATEOAS models.
 */
@Deprecated(since = "2.5.0", forRemoval = true)
@RestController
@RequestMapping("/api/v1/numbers")
@RequiredArgsConstructor
@Transactional
public class NumberV1Controller {

    /**
     * Number in this file is the imported entity class, which shadows java.lang.Number, so every
     * assembler's type parameter is the entity.
     */
    private final NumberRetriever numberRetriever;
    private final INumberSearcher numberSearcher;
    private final NumberCreator numberCreator;
    private final NumberUpdater numberUpdater;
    /**
     * Besides mapping actions, this handler performs the state change in setActionOnNumber.
     */
    private final NumberActionHandler numberActionHandler;
    private final NumberRevisionRetriever numberRevisionRetriever;

    @GetMapping
    public PagedModel<NumberDto> getAll(Pageable pageable, PagedResourcesAssembler<Number> assembler) {
        return numberActionHandler.mapWithAction(numberRetriever.getAllV1(pageable, assembler));
    }

    /**
     * Criteria bind from query parameters, and Spring prefers the literal /search over /{number}.
     */
    @GetMapping("/search")
    public PagedModel<NumberDto> search(SearchNumberDTO searchNumberDTO, Pageable pageable, PagedResourcesAssembler<Number> assembler) {
        return numberActionHandler.mapWithAction(numberSearcher.searchV1(searchNumberDTO, pageable, assembler));
    }

    /**
     * Unlike V2, creation takes the same NumberDto that the reads return.
     */
    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public NumberDto add(@RequestBody NumberDto numberDto) {
        return numberActionHandler.mapWithActions(numberCreator.addV1(numberDto));
    }

    /**
     * The list of created numbers is returned without action mapping.
     */
    @PostMapping("/external")
    @ResponseStatus(HttpStatus.CREATED)
    public List<NumberDto> addExternalNumbers(@RequestBody NumbersInputDto numbersInputDto) {
        return numberCreator.addExternalNumbersV1(numbersInputDto);
    }

    /**
     * The number list comes in the body, and the assembler still wraps the result in a paged model
     * with links.
     */
    @PostMapping("/list")
    public PagedModel<NumberDto> getNumbers(@RequestBody NumbersInputDto numbersInputDto, PagedResourcesAssembler<Number> assembler) {
        return numberActionHandler.mapWithAction(numberRetriever.getNumbersV1(numbersInputDto, assembler));
    }

    @GetMapping("/id/{id}")
    public NumberDto getById(@PathVariable Long id) {
        return numberActionHandler.mapWithActions(numberRetriever.getByIdV1(id));
    }

    @GetMapping("/{number}")
    public NumberDto getByPhoneNumber(@PathVariable String number) {
        return numberActionHandler.mapWithActions(numberRetriever.getByPhoneNumberV1(number));
    }

    /**
     * PUT and PATCH answer the updater's DTO directly, without action mapping, and the full and
     * partial update rules live in the updater.
     */
    @PutMapping("/{number}")
    public NumberDto putNumber(@PathVariable String number, @RequestBody UpdateNumberDto updateNumberDto) {
        return numberUpdater.putNumberV1(number, updateNumberDto);
    }

    @PatchMapping("/{number}")
    public NumberDto patchNumber(@PathVariable String number, @RequestBody UpdateNumberDto updateNumberDto) {
        return numberUpdater.patchNumberV1(number, updateNumberDto);
    }

    /**
     * packId is an optional query parameter, so the updater receives null when it is absent.
     */
    @PatchMapping("/{number}/pack")
    public NumberDto setPackId(@PathVariable String number, @RequestParam(required = false) String packId) {
        return numberActionHandler.mapWithActions(numberUpdater.setPackIdOnNumberV1(number, packId));
    }

    /**
     * rangeId and nature are optional and arrive as null when missing. Unlike V2, there is no
     * local-number variant.
     */
    @PatchMapping("/{number}/actions/{action}")
    public NumberDto setActionOnNumber(@PathVariable String number, @PathVariable Action action,
                                       @RequestBody ChangeNumberStateDTO changeNumberStateDTO,
                                       @RequestParam(required = false) Long rangeId, @RequestParam(required = false) Nature nature) {
        return numberActionHandler.mapWithActions(numberActionHandler.setActionOnNumberV1(number, action, changeNumberStateDTO, rangeId, nature));
    }

    /**
     * The assembler is typed on Spring Data Revision with Integer revision numbers over the
     * entity, and the retriever turns it into a paged model of RevisionDTOs.
     */
    @GetMapping("/id/{id}/revisions")
    public PagedModel<RevisionDTO<NumberDto>> getRevisionsById(@PathVariable Long id, Pageable pageable,
                                                               PagedResourcesAssembler<Revision<Integer, Number>> assembler) {
        return numberRevisionRetriever.getNumberRevisionsByIdV1(id, pageable, assembler);
    }

    /**
     * Returns the searcher's batch list as it is.
     */
    @PostMapping("/batch")
    public List<NumberDto> findNumbersSetBatch(@RequestBody NumberBatchRequestDTO numberBatchRequestDTO) {
        return numberSearcher.findNumbersSetBatchV1(numberBatchRequestDTO);
    }

    /**
     * Unlike V2, pairing here goes through the updater and answers the updater's list of numbers.
     */
    @PatchMapping("/batch/{batchNumber}/pair")
    public List<NumberDto> pairNumbersWithBatch(@PathVariable String batchNumber) {
        return numberUpdater.pairNumbersWithBatchV1(batchNumber);
    }
}
