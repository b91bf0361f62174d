/*
 * Shared base for the two number searcher beans. It holds the repository, mapper, specification
 * handler and message builder that each subclass passes up through super, and implements the batch
 * reservation both use, while each subclass writes its own searchV1. The batch method builds one
 * JPA specification from the request filters and reads at most the requested quantity of matches
 * from the first page. It checks that count against the quantity, then stamps each number with the
 * batch number, saves them all and maps them to DTOs.
 */
package mc.monacotelecom.tecrep.resources.process.number.v1.searcher;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.request.NumberBatchRequestDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.specification.NumberSpecificationHandler;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;

import static mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications.*;

/**
 * Abstract class active for all profiles
 */
@RequiredArgsConstructor
@Slf4j
public abstract class AbstractNumberSearcher implements INumberSearcher {

    /**
     * Set once by the Lombok constructor from the subclass super calls; subclasses also read these
     * in their searchV1.
     */
    protected final NumberRepository numberRepository;
    protected final NumberMapper numberMapper;
    protected final NumberSpecificationHandler numberSpecificationHandler;
    protected final LocalizedMessageBuilder localizedMessageBuilder;


    @Override
    public List<NumberDto> findNumbersSetBatchV1(NumberBatchRequestDTO numberBatchRequestDTO) {
        log.info(String.format("Searching available numbers for vanityCategory '%s', inventoryPool '%s', status '%s', firstNumber '%s', lastNumber '%s'",
                numberBatchRequestDTO.getVanityCategory(),
                numberBatchRequestDTO.getInventoryPoolCode(),
                numberBatchRequestDTO.getStatus(),
                numberBatchRequestDTO.getFirstNumber(),
                numberBatchRequestDTO.getLastNumber()));

        // All five filters are joined with AND, and both number bounds are inclusive, so
        // firstNumber 100 with lastNumber 105 admits 100 through 105.
        Specification<Number> spec = hasVanityCategory(numberBatchRequestDTO.getVanityCategory())
                .and(hasInventoryPool(numberBatchRequestDTO.getInventoryPoolCode()))
                .and(hasStatus(numberBatchRequestDTO.getStatus()))
                .and(hasPhoneNumberLessThanOrEqualTo(numberBatchRequestDTO.getLastNumber()))
                .and(hasPhoneNumberGreaterThanOrEqualTo(numberBatchRequestDTO.getFirstNumber()));

        // Page 0 with size equal to the quantity caps the read at quantity rows; PageRequest.of
        // rejects a size below one.
        Pageable pageable = PageRequest.of(0, numberBatchRequestDTO.getQuantity());
        List<Number> numbers = numberRepository.findAll(spec, pageable).getContent();

        // The page cannot hold more than the quantity, so this condition is true only when too few
        // matched; for example quantity 10 with 7 matches builds the exception with 7 as its
        // message argument.
        Lambdas.verifyOrThrow.test(numbers.size()!=numberBatchRequestDTO.getQuantity(),
                new RscValidationException(localizedMessageBuilder,"tecrep.resources.not.enough.matching.numbers",numbers.size()));

        // The batch number is set in memory on every fetched entity before the single saveAll, so
        // the returned DTOs carry it too.
        numbers.forEach(number->number.setBatchNumber(numberBatchRequestDTO.getBatchNumber()));
        numberRepository.saveAll(numbers);

        return numbers.stream()
                .map(numberMapper::toDtoV1)
                .collect(Collectors.toList());
    }
}
