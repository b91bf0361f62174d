/*
 * Provides read-only lookups of number entities by page, by a list of numbers, by database id, by
 * full number or by local number. Each single lookup turns an empty result into a not-found
 * exception that carries the searched key.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.request.NumbersInputDto;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
@Slf4j
public class NumberRetriever {

    private final NumberRepository numberRepository;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    /**
     * Paging and sorting come entirely from the caller's Pageable.
     */
    public Page<Number> getAll(Pageable pageable) {
        return numberRepository.findAll(pageable);
    }

    /**
     * Fails only when none of the requested numbers exist. If some match, just those are returned
     * and the others are ignored. The whole list is wrapped as a single page, so no paging or
     * sorting is applied.
     */
    public Page<Number> getNumbers(NumbersInputDto numbersInputDto) {
        List<Number> numbers = numberRepository.findAllByNumberIn(numbersInputDto.getNumbers());
        Lambdas.verifyOrThrow.test(numbers.isEmpty(),
                new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.list.notFound"));
        return new PageImpl<>(numbers);
    }

    public Number getByPhoneNumber(String phoneNumber) {
        return numberRepository.findByNumber(phoneNumber).orElseThrow(
                () -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.phoneNumber", phoneNumber));
    }

    public Number getById(Long id) {
       return numberRepository.findById(id).orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.id", id));
    }

    public Number getByLocalPhoneNumber(String localPhoneNumber) {
        return numberRepository.findByLocalPhoneNumber(localPhoneNumber).orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.local.phone.number", localPhoneNumber));
    }
}
