/*
 * Searcher used only under the "epic" profile. It runs the same local specification search and
 * booking as the default searcher. When the local page is empty and a TABS connector is present,
 * it asks the connector for one available MSISDN, stores it as a new AVAILABLE number and uses
 * that as the result. Booking then runs on whichever page was produced. Unlike the default
 * searcher, it ignores the random flag here.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2.searcher;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.connectors.TabsConnector;
import mc.monacotelecom.tecrep.resources.connectors.dto.TABSNumberResponse;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchNumberDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberStatusChanger;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberValidator;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.specification.NumberSpecificationHandler;

import org.springframework.context.annotation.Profile;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Slf4j
@Profile({"epic"})
@Component(value = "numberSearcherWithTabsV2")
public class NumberSearcherWithTabs extends AbstractNumberSearcher {

	// When this is null, the TABS fallback is skipped and only the debug lines are logged.
	private final TabsConnector tabsConnector;
	private final NumberValidator numberValidator;

	public NumberSearcherWithTabs(NumberRepository numberRepository,
								  NumberMapper numberMapper,
								  TabsConnector tabsConnector,
								  NumberStatusChanger numberStatusChanger,
								  NumberValidator numberValidator,
								  NumberSpecificationHandler numberSpecificationHandler,
								  LocalizedMessageBuilder localizedMessageBuilder) {
		super(numberRepository, numberMapper, numberStatusChanger, numberSpecificationHandler, localizedMessageBuilder);
		this.tabsConnector = tabsConnector;
		this.numberValidator = numberValidator;
	}

	@Override
	public Page<Number> search(SearchNumberDTO searchDTO, Pageable pageable) {
		log.info("Start searching ...");
		Specification<Number> specification = numberSpecificationHandler.prepareSpecification(searchDTO);
		// The caller's pageable is used as given; the random flag has no effect in this searcher.
		Page<Number> numbers = numberRepository.findAll(specification, pageable);

		// Fall back to TABS when nothing is found locally
		if (numbers.isEmpty() && Objects.nonNull(tabsConnector))
			numbers = searchInTabs(pageable, numbers);
		else {
			log.debug("numbers isEmpty {}", numbers.isEmpty());
			log.debug("Tabs Connector is configured {}", Objects.nonNull(tabsConnector));
		}
		// A number just fetched from TABS is created as AVAILABLE, so a book action can move it to
		// booked in the same call.
		if (Action.book.equals(searchDTO.getAction())) {
			Optional<Number> firstNumber = numbers.get().findFirst();
			if (!firstNumber.isPresent() || !firstNumber.get().getStatus().equals(NumberStatus.AVAILABLE)) {
				throw new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.status", NumberStatus.AVAILABLE.name());
			}
			Number number = firstNumber.get();
			number.setStatus(numberStatusChanger.updateStatus(number.getNumber(), number.getStatus(), Action.book));
			numberRepository.save(number);
			numbers = new PageImpl<>(List.of(number));
		}

		return numbers;
	}

	// Receives the empty local page so it can hand that same page back when the TABS lookup fails.
	private Page<Number> searchInTabs(Pageable pageable, Page<Number> numbers) {
		log.info("Start searching for available number in Tabs...");

		try {
			TABSNumberResponse response = tabsConnector.getAvailableMsisdn();

			// The new entity has no range and is AVAILABLE. The validator runs on it before it is
			// saved.
			Number number = new Number();
			number.setNumber(response.getMsisdn());
			number.setRangeNumber(null);
			number.setStatus(NumberStatus.AVAILABLE);
			numberValidator.checkAndSetAdd(number);
			number = numberRepository.save(number);

			// The page keeps the caller's pageable and reports a total of exactly 1.
			numbers = new PageImpl<>(Collections.singletonList(number), pageable, 1);

		} catch (Exception e) {
			// Any exception from the connector, validator or save is logged with only its message,
			// and the empty page is returned. A book action then ends in the not-found error.
			log.info(e.getMessage());
		}
		return numbers;
	}
}
