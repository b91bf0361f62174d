/*
 * Reserves a batch of numbers for the batch request and returns them as DTOs. It builds one JPA
 * specification from the request filters and fetches only the first page, sized to the requested
 * quantity. The call fails unless exactly that many rows come back. Otherwise it stamps each row
 * with the batch number, saves them all and maps the saved entities. Subclasses add their own
 * search. The shared collaborators are protected and final through the annotations, so subclasses
 * read them directly after passing them to the generated all-args constructor.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2.searcher;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.request.NumberBatchRequestDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.NumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberStatusChanger;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications;
import mc.monacotelecom.tecrep.resources.specification.NumberSpecificationHandler;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;

@Slf4j
@FieldDefaults(level = AccessLevel.PROTECTED, makeFinal = true)
@AllArgsConstructor
public abstract class AbstractNumberSearcher implements INumberSearcher{

	NumberRepository numberRepository;
	NumberMapper numberMapper;
	NumberStatusChanger numberStatusChanger;
	NumberSpecificationHandler numberSpecificationHandler;
	LocalizedMessageBuilder localizedMessageBuilder;

	@Override
	public List<NumberDtoV2> findNumbersSetBatch(NumberBatchRequestDTO numberBatchRequestDTO) {
		log.info(String.format("Searching '%d' available numbers for vanityCategory '%s', inventoryPool '%s', " +
						"status '%s', firstNumber '%s', lastNumber '%s' with local number '%s'",
				numberBatchRequestDTO.getQuantity(),numberBatchRequestDTO.getVanityCategory(),
				numberBatchRequestDTO.getInventoryPoolCode(), numberBatchRequestDTO.getStatus(),
				numberBatchRequestDTO.getFirstNumber(),numberBatchRequestDTO.getLastNumber(),
				numberBatchRequestDTO.isUseLocalNumbers()));

		// The no-batch-number filter keeps numbers already tied to a batch from being picked up
		// and reassigned.
		Specification<Number> spec = NumberSpecifications.hasVanityCategory(numberBatchRequestDTO.getVanityCategory()).
				and(NumberSpecifications.hasInventoryPool(numberBatchRequestDTO.getInventoryPoolCode())).
				and(NumberSpecifications.hasStatus(numberBatchRequestDTO.getStatus())).
				and(NumberSpecifications.hasNoBatchNumber());

		// Only one range test is applied, on either the local phone number or the full phone
		// number, and both bounds are inclusive.
		if(numberBatchRequestDTO.isUseLocalNumbers()) {
			spec = spec
					.and(NumberSpecifications.hasLocalPhoneNumberLessThanOrEqualTo(numberBatchRequestDTO.getLastNumber()))
					.and(NumberSpecifications.hasLocalPhoneNumberGreaterThanOrEqualTo(numberBatchRequestDTO.getFirstNumber()));
		} else {
			spec = spec
					.and(NumberSpecifications.hasPhoneNumberLessThanOrEqualTo(numberBatchRequestDTO.getLastNumber()))
					.and(NumberSpecifications.hasPhoneNumberGreaterThanOrEqualTo(numberBatchRequestDTO.getFirstNumber()));
		}

		// Page 0 with size equal to the quantity caps the fetch. For example, quantity 5 with 8
		// matches returns 5 rows, while 3 matches return only 3. Spring rejects a page size below
		// 1, so a quantity of 0 fails here.
		Pageable pageable = PageRequest.of(0, numberBatchRequestDTO.getQuantity());
		
		List<Number> numbers =  numberRepository.findAll(spec, pageable).getContent();

		// The condition is a mismatch between rows found and rows asked for. The exception is
		// built up front with the found count, so in the 3-of-5 example it reports 3.
		Lambdas.verifyOrThrow.test(
				numbers.size() != numberBatchRequestDTO.getQuantity(),
				new RscValidationException(localizedMessageBuilder,
						"tecrep.resources.not.enough.matching.numbers", numbers.size())
		);

		// Batch numbers are set only after the count check, so a short result leaves every row
		// untouched.
		numbers.forEach(number -> {
							number.setBatchNumber(numberBatchRequestDTO.getBatchNumber());
						}
		);
		// The DTOs come from what saveAll returns, so they reflect the persisted state.
		return numberRepository.saveAll(numbers).stream().map(numberMapper::toDto).collect(Collectors.toList());
	}
}
