/*
 * Searcher bean active under the epic profile that falls back to an external Tabs service when the
 * local search finds nothing. searchV1 first queries the repository with the specification built
 * from the request. An empty page leads to searchInTabs, which fetches one available MSISDN,
 * validates it and saves it as a new AVAILABLE number, then returns it as a one-item page. The
 * book action then works on whichever page results, local or from Tabs, and the batch reservation
 * is inherited unchanged.
 */
package mc.monacotelecom.tecrep.resources.process.number.v1.searcher;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.assembler.NumberResourceAssembler;
import mc.monacotelecom.tecrep.resources.connectors.TabsConnector;
import mc.monacotelecom.tecrep.resources.connectors.dto.TABSNumberResponse;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchNumberDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.process.number.v1.NumberValidator;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberStatusChanger;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.specification.NumberSpecificationHandler;

import org.springframework.context.annotation.Profile;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.web.PagedResourcesAssembler;
import org.springframework.hateoas.PagedModel;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;
import org.springframework.stereotype.Component;

/**
 * Calls Tabs if the number is not found
 */
@SuppressWarnings("Deprecated")
@Slf4j
@Deprecated(since="2.5.0", forRemoval = true)
@Component("numberSearcherWithTabsV1")
@Profile("epic")
public class NumberSearcherWithTabs extends AbstractNumberSearcher {

    /**
     * Checked for null in searchV1; when it is null the Tabs fallback is skipped.
     */
    private final TabsConnector tabsConnector;
    private final NumberResourceAssembler numberResourceAssembler;
    private final NumberStatusChanger numberStatusChanger;
    private final NumberValidator numberValidator;

    public NumberSearcherWithTabs(NumberRepository numberRepository, NumberMapper numberMapper, LocalizedMessageBuilder localizedMessageBuilder, TabsConnector tabsConnector, NumberStatusChanger numberStatusChanger, NumberValidator numberValidator,
                                  NumberSpecificationHandler numberSpecificationHandler) {
        super(numberRepository, numberMapper, numberSpecificationHandler, localizedMessageBuilder);
        this.tabsConnector = tabsConnector;
        this.numberResourceAssembler = NumberResourceAssembler.of(NumberSearcherWithTabs.class, numberMapper);
        this.numberStatusChanger = numberStatusChanger;
        this.numberValidator = numberValidator;
    }

    @Override
    public PagedModel<NumberDto> searchV1(SearchNumberDTO searchDTO, Pageable pageable, PagedResourcesAssembler<Number> assembler) {

        log.info("Start searching ...");
        Specification<Number> specification = numberSpecificationHandler.prepareSpecification(searchDTO);
        Page<Number> numbers = numberRepository.findAll(specification, pageable);

        // Page.isEmpty checks only this page's content, so a page index past the last result also
        // triggers Tabs. A non-empty page never reaches Tabs, even when none of its numbers is
        // AVAILABLE.
        if (numbers.isEmpty() && Objects.nonNull(tabsConnector)) {
            numbers = searchInTabs(pageable, numbers);
        } else {
            // Both conditions are logged so a skipped fallback shows which one held.
            log.debug("numbers isEmpty {}", numbers.isEmpty());
            log.debug("Tabs Connector is configured {}", Objects.nonNull(tabsConnector));
        }

        // After a Tabs fallback, booking applies to the number just saved as AVAILABLE; if the
        // fallback failed the page is still empty and not-found is thrown.
        if (Action.book.equals(searchDTO.getAction())) {
            Optional<Number> firstNumber = numbers.get().findFirst();
            if (firstNumber.isEmpty() || !firstNumber.get().getStatus().equals(NumberStatus.AVAILABLE))
                throw new RscNotFoundException(localizedMessageBuilder, "Number with status: " + NumberStatus.AVAILABLE + " not found");
            Number number = firstNumber.get();
            number.setStatus(numberStatusChanger.updateStatus(number.getNumber(), number.getStatus(), Action.book));
            numberRepository.save(number);
            // As in the repository-only searcher, this page is unpaged and holds only the booked
            // number.
            numbers = new PageImpl<>(List.of(number));
        }

        return assembler.toModel(numbers, numberResourceAssembler, WebMvcLinkBuilder.linkTo(NumberSearcherWithTabs.class).slash("/").withSelfRel());
    }

    /**
     * The current empty page is passed in so it can be returned unchanged when the lookup fails.
     */
    private Page<Number> searchInTabs(Pageable pageable, Page<Number> numbers) {
        log.info("Start searching for available number in Tabs...");
        // Any exception from the connector, the validator or the save is logged by message only
        // and not rethrown, so the caller gets the empty local page.
        try {
            TABSNumberResponse response = tabsConnector.getAvailableMsisdn();
            Number number = new Number();
            number.setNumber(response.getMsisdn());
            // A number fetched from Tabs belongs to no range.
            number.setRangeNumber(null);
            number.setStatus(NumberStatus.AVAILABLE);
            // Validation runs before the save, so an exception here leaves nothing stored and goes
            // straight to the catch.
            numberValidator.checkBeforeAddV1(number);
            number = numberRepository.save(number);
            // Unlike the booking page, this one keeps the request's Pageable and states a total of
            // 1.
            numbers = new PageImpl<>(Collections.singletonList(number), pageable, 1);
        } catch (Exception e) {
            log.info(e.getMessage());
        }
        return numbers;
    }


}
