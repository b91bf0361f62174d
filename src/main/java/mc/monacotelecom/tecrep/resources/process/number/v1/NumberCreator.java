/*
 * Creates numbers for the v1 API, either one from a DTO or a batch of external numbers that enter
 * as ported in. The single path rejects a number that is already stored, converts and validates
 * it, computes its local phone number from the interval tables and saves it. The batch path
 * dedupes and sorts the input, skips numbers already stored as ported in, rejects the batch if any
 * stored one has another status, and then builds PORTEDIN, STANDARD, MAIN entities. Interval
 * lookup for the batch goes through the v2 creator and is done only once when the lowest and
 * highest new numbers share an interval.
 */
package mc.monacotelecom.tecrep.resources.process.number.v1;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.assembler.NumberResourceAssembler;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.request.NumbersInputDto;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.repository.IntervalNumberRepository;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.springframework.stereotype.Component;

@Component("numberCreatorV1")
@Deprecated(since = "2.5", forRemoval = true)
public class NumberCreator {

    private final NumberRepository numberRepository;
    private final NumberMapper numberMapper;
    private final IntervalNumberRepository intervalNumberRepository;
    private final NumberResourceAssembler numberResourceAssembler;
    private final LocalizedMessageBuilder localizedMessageBuilder;
    private final NumberValidator numberValidator;
    private final mc.monacotelecom.tecrep.resources.process.number.v2.NumberCreator numberCreatorV2;

    public NumberCreator(NumberRepository numberRepository, IntervalNumberRepository intervalNumberRepository, NumberMapper numberMapper,
                         NumberValidator numberValidator, LocalizedMessageBuilder localizedMessageBuilder,
                         mc.monacotelecom.tecrep.resources.process.number.v2.NumberCreator numberCreatorV2) {
        this.numberRepository = numberRepository;
        this.intervalNumberRepository = intervalNumberRepository;
        this.numberMapper = numberMapper;
        // The assembler is built here from the mapper rather than injected, and it is bound to
        // this class for link building.
        this.numberResourceAssembler = NumberResourceAssembler.of(NumberCreator.class, this.numberMapper);
        this.numberValidator = numberValidator;
        this.localizedMessageBuilder = localizedMessageBuilder;
        this.numberCreatorV2 = numberCreatorV2;
    }

    @Deprecated(since = "2.5.0", forRemoval = true)
    public NumberDto addV1(NumberDto numberDto) {
        // The DTO's number is turned into a string before the lookup, so the check matches on its
        // textual value.
        Optional<mc.monacotelecom.tecrep.resources.entity.Number> optionalNumber = numberRepository.findByNumber(String.valueOf(numberDto.getNumber()));
        // This guards against a number that is already stored, raising RscValidationException
        // before any conversion or save.
        Lambdas.verifyOrThrow.test(optionalNumber.isPresent(),
                new RscValidationException(localizedMessageBuilder, "Number already exists"));

        mc.monacotelecom.tecrep.resources.entity.Number number = numberResourceAssembler.toEntity(numberDto);
        numberValidator.checkBeforeAddV1(number);
        // The interval is looked up through the repository. A number that fits no interval fails
        // here, before save.
        number.setLocalPhoneNumber(NumberMapper.computeLocalPhoneNumber(intervalNumberRepository, localizedMessageBuilder, number.getNumber()));
        numberRepository.save(number);
        return numberResourceAssembler.toModel(number);
    }

    @Deprecated(since = "2.5.0", forRemoval = true)
    public List<NumberDto> addExternalNumbersV1(NumbersInputDto numbersInputDto) {
        // Sorting is numeric, so the first and last entries bound the set. Duplicates are dropped.
        List<String> numbers = numbersInputDto.getNumbers().stream().distinct().sorted(Comparator.comparingLong(Long::parseLong)).collect(Collectors.toList());
        // Existing numbers are found by exact string match against the deduped list.
        List<mc.monacotelecom.tecrep.resources.entity.Number> numbersEntityExisting = numberRepository.findAllByNumberIn(numbers);
        // Stored numbers are accepted only if every one of them is PORTEDIN. Any other status
        // rejects the whole batch before anything is saved. Example: input 101, 100 with 100
        // stored as PORTEDIN; 100 is skipped and only 101 is created.
        var hasExistingNotPortedIn = !numbersEntityExisting.isEmpty() && numbersEntityExisting.stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getStatus)
                .anyMatch(status -> !NumberStatus.PORTEDIN.equals(status));
        Lambdas.verifyOrThrow.test(hasExistingNotPortedIn,
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.include.not.system"));

        List<String> numberExisting = numbersEntityExisting.stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getNumber).collect(Collectors.toList());
        // Filtering keeps the numeric order, so the first and last entries are the lowest and
        // highest numbers to create.
        List<String> numbersToCreate = numbers.stream().filter(number -> !numberExisting.contains(number)).collect(Collectors.toList());
        if (!numbersToCreate.isEmpty()) {
            var firstNumber = numbersToCreate.get(0);
            var lastNumber = numbersToCreate.get(numbersToCreate.size() - 1);
            IntervalNumber intervalNumberFirst = numberCreatorV2.findIntervalNumber(firstNumber);
            IntervalNumber intervalNumberLast = numberCreatorV2.findIntervalNumber(lastNumber);
            // When both ends map to the same interval id, that interval is reused for every number
            // without further lookups. Otherwise each number gets its own lookup.
            var isOneInterval = intervalNumberFirst.getIntervalId().equals(intervalNumberLast.getIntervalId());
            List<mc.monacotelecom.tecrep.resources.entity.Number> numbersEntity = numbersToCreate.stream().map(number -> {
                mc.monacotelecom.tecrep.resources.entity.Number numberEntity = new mc.monacotelecom.tecrep.resources.entity.Number();
                numberEntity.setNumber(number);
                numberEntity.setStatus(NumberStatus.PORTEDIN);
                numberEntity.setVanityCategory(VanityCategory.STANDARD);
                numberEntity.setNature(Nature.MAIN);
                IntervalNumber intervalNumber = isOneInterval ? intervalNumberLast : numberCreatorV2.findIntervalNumber(number);
                numberEntity.setIntervalNumber(intervalNumber);
                numberEntity.setActivity(intervalNumber.getActivity());
                // This overload takes the interval already found, so no repository lookup is
                // needed per number.
                numberEntity.setLocalPhoneNumber(NumberMapper.computeLocalPhoneNumber(intervalNumber, numberEntity.getNumber()));
                return numberEntity;
            }).collect(Collectors.toList());
            // All new entities are saved in one call. The DTOs returned are built from those saved
            // entities.
            numberRepository.saveAll(numbersEntity);
            return numbersEntity.stream().map(numberMapper::toDtoV1).collect(Collectors.toList());
        }
        // Reached when the input is empty or every number is already stored as PORTEDIN.
        return Collections.emptyList();
    }
}
