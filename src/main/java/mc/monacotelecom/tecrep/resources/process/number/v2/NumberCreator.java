/*
 * Creates phone number records, either one at a time from a DTO or in bulk as ported-in numbers,
 * and finds the number interval each one belongs to. The single path rejects a number already
 * stored, maps the DTO and hands the entity to the validator before saving. The bulk path drops
 * duplicates and rejects the whole request if any given number exists with a status other than
 * PORTEDIN. It skips numbers already ported in, then saves the rest attached to the interval that
 * findIntervalNumber finds by numeric range.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.add.NumberAddDTO;
import mc.monacotelecom.tecrep.resources.dto.request.NumbersInputDto;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.repository.IntervalNumberRepository;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class NumberCreator {
    private final NumberRepository numberRepository;
    private final IntervalNumberRepository intervalNumberRepository;
    private final LocalizedMessageBuilder localizedMessageBuilder;
    private final NumberMapper numberMapper;
    private final NumberValidator numberValidator;

    /**
     * The lookup uses the string form of the number, so an existing row stops the call before any
     * mapping. The validator runs on the mapped entity, and the entity is saved only after the
     * validator returns.
     */
    public Number add(NumberAddDTO numberDto) {
        Optional<Number> optionalNumber = numberRepository.findByNumber(String.valueOf(numberDto.getNumber()));
        Lambdas.verifyOrThrow.test(optionalNumber.isPresent(),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.already.exists",
                        numberDto.getNumber()));

        Number number = numberMapper.toEntity(numberDto);
        numberValidator.checkAndSetAdd(number);

        return numberRepository.save(number);
    }

    public List<Number> addExternalNumbers(NumbersInputDto numbersInputDto) {
        // The sort is numeric, so the first and last numbers bound every other one. Duplicates in
        // the input are dropped.
        List<String> numbers = numbersInputDto.getNumbers().stream().distinct().sorted(Comparator.comparingLong(Long::parseLong)).collect(Collectors.toList());
        List<Number> numbersEntityExisting = numberRepository.findAllByNumberIn(numbers);
        // A single existing number whose status is not PORTEDIN fails the whole request before
        // anything is saved. Existing PORTEDIN numbers are only skipped, and they do not appear in
        // the returned list.
        List<String> existingNumbersNotPortedIn = numbersEntityExisting.stream()
                .filter(number -> !NumberStatus.PORTEDIN.equals(number.getStatus())).map(Number::getNumber)
                .collect(Collectors.toList());
        Lambdas.verifyOrThrow.test(!existingNumbersNotPortedIn.isEmpty(),
                new RscValidationException(localizedMessageBuilder,
                        "tecrep.resource.number.add.external.existing.not.portedin",
                        existingNumbersNotPortedIn.toString()));

        List<String> numberExisting = numbersEntityExisting.stream().map(Number::getNumber)
                .collect(Collectors.toList());
        List<String> numbersToCreate = numbers.stream().filter(number -> !numberExisting.contains(number))
                .collect(Collectors.toList());

        // When nothing is left to create, for instance when every input number is already ported
        // in, no interval lookup is made and an empty list is returned.
        if (!numbersToCreate.isEmpty()) {
            String firstNumber = numbersToCreate.get(0);
            String lastNumber = numbersToCreate.get(numbersToCreate.size() - 1);
            IntervalNumber intervalNumberFirst = findIntervalNumber(firstNumber);
            IntervalNumber intervalNumberLast = findIntervalNumber(lastNumber);
            // Intervals are ranges, so when the lowest and highest numbers fall in the same
            // interval, every number between them does too. For 100, 105 and 120 all in interval
            // 7, two lookups serve all three numbers instead of one lookup each. Otherwise each
            // number gets its own lookup, and any number without a suitable interval aborts the
            // batch before the save.
            boolean isOneInterval = intervalNumberFirst.getIntervalId().equals(intervalNumberLast.getIntervalId());

            List<Number> numbersEntity = numbersToCreate.stream().map(number -> {
                Number numberEntity = new Number();
                numberEntity.setNumber(number);
                numberEntity.setStatus(NumberStatus.PORTEDIN);
                numberEntity.setVanityCategory(VanityCategory.STANDARD);
                numberEntity.setNature(Nature.MAIN);
                IntervalNumber intervalNumber = isOneInterval ? intervalNumberLast : findIntervalNumber(number);
                numberEntity.setIntervalNumber(intervalNumber);
                // The activity comes from the number's own interval.
                numberEntity.setActivity(intervalNumber.getActivity());
                numberEntity
                        .setLocalPhoneNumber(NumberMapper.computeLocalPhoneNumber(intervalNumber, numberEntity.getNumber()));
                return numberEntity;
            }).collect(Collectors.toList());

            numberRepository.saveAll(numbersEntity);
            return numbersEntity;
        }
        return Collections.emptyList();
    }

    /**
     * Finds the interval whose first and last numbers enclose the value, which is parsed as a
     * long, so a non-numeric string fails with NumberFormatException. A value with no enclosing
     * interval raises a validation error, and an interval flagged as system is rejected as well.
     */
    public IntervalNumber findIntervalNumber(String number) {
        IntervalNumber intervalNumber = intervalNumberRepository
                .findByFirstNumberLessThanEqualAndLastNumberGreaterThanEqual(Long.parseLong(number),
                        Long.parseLong(number))
                .orElseThrow(() -> new RscValidationException(localizedMessageBuilder,
                        "tecrep.resource.number.interval.not.found", number));
        Lambdas.verifyOrThrow.test(intervalNumber.isSystem(), new RscValidationException(localizedMessageBuilder,
                "tecrep.resource.number.interval.not.system", number));
        return intervalNumber;
    }

}
