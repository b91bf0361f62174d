/*
 * Searcher used under every profile except "epic". It runs a specification search against the
 * local repository only. For a book action it then moves the first hit to its booked status and
 * returns just that number.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2.searcher;

import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchNumberDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberStatusChanger;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.specification.NumberSpecificationHandler;

import org.springframework.context.annotation.Profile;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Slf4j
@Profile("!epic")
@Component(value = "numberSearchV2")
public class NumberSearcher extends AbstractNumberSearcher {

	public NumberSearcher(NumberRepository numberRepository, NumberMapper numberMapper, NumberStatusChanger numberStatusChanger,
						  NumberSpecificationHandler numberSpecificationHandler,
						  LocalizedMessageBuilder localizedMessageBuilder) {

		super(numberRepository, numberMapper, numberStatusChanger, numberSpecificationHandler, localizedMessageBuilder);
	}

	@Override
	public Page<Number> search(SearchNumberDTO searchDTO, Pageable pageable) {
		log.info("Start searching ...");
		Specification<Number> specification = numberSpecificationHandler.prepareSpecification(searchDTO);
		
		// A random flag of exactly TRUE (null counts as false) forces page index 0 while keeping
		// size and sort, so page 3 of size 10 becomes page 0 of size 10.
		Page<Number> numbers = numberRepository.findAll(specification, Boolean.TRUE.equals(searchDTO.getRandom()) ? pageable.withPage(0) : pageable);
		// Booking looks only at the first element of the fetched page; later rows are never tried.
		if(Action.book.equals(searchDTO.getAction())) {
			Optional<Number> firstNumber = numbers.get().findFirst();
			// The not-found error covers both an empty page and a first number whose status is not
			// AVAILABLE.
			if(!firstNumber.isPresent() || !firstNumber.get().getStatus().equals(NumberStatus.AVAILABLE)) {
				throw new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.status", NumberStatus.AVAILABLE.name());
			}
			Number number = firstNumber.get();
			// The new status comes from the status changer, given the number, its current status
			// and the book action, and it is saved before the page is rebuilt.
			number.setStatus(numberStatusChanger.updateStatus(number.getNumber(), number.getStatus(), Action.book));
			numberRepository.save(number);
			// The result is replaced by an unpaged single-element page, so the caller sees a total
			// of 1 instead of the search total.
			numbers = new PageImpl<>(List.of(number));
		}
		return numbers;
	}
}
