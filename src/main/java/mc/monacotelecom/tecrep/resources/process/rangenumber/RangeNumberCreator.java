/*
 * Creates number ranges in three ways: from a request alone, around one existing number, or
 * together with a set of numbers that an action then attaches. create holds the main-range rules
 * for extended ranges and saves through rangeNumberRepository. createRangeWithNumbers reuses
 * create, then resolves the numbers (creating missing ones for port-in) and hands them to
 * rangeNumberActionHandler. Each check passes its rejected condition to Lambdas.verifyOrThrow with
 * a localized exception, so the first failing check ends the call at that point.
 */
package mc.monacotelecom.tecrep.resources.process.rangenumber;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.RangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeRangeNumberStatusDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateRangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateRangeWithNumbersDTO;
import mc.monacotelecom.tecrep.resources.dto.request.NumbersInputDto;
import mc.monacotelecom.tecrep.resources.dto.request.UpdateNumberDto;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.RangeNumberMapper;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberCreator;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberUpdater;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;
import mc.monacotelecom.tecrep.resources.specification.RangeNumberSpecificationHandler;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class RangeNumberCreator {

    private final NumberRepository             numberRepository;
    private final NumberCreator                numberCreator;
    private final NumberUpdater                numberUpdater;
    private final RangeNumberRepository        rangeNumberRepository;
    private final RangeNumberSpecificationHandler rangeNumberSpecificationHandler;
    private final RangeNumberMapper            rangeNumberMapper;
    private final RangeNumberValidator         rangeNumberValidator;
    private final RangeNumberActionHandler     rangeNumberActionHandler;
    private final LocalizedMessageBuilder      localizedMessageBuilder;

    /**
     * Passes no preset main range, so an extended request must carry a main range id for create to
     * look up.
     */
    public RangeNumberDTO createToDto(CreateRangeNumberDTO createRangeNumberDTO) {
        return rangeNumberMapper.toDto(create(createRangeNumberDTO, Optional.empty()));
    }

    /**
     * mainRangeOpt lets a caller that already resolved the main range skip the lookup by id. When
     * it is empty and the request is extended, the id is mandatory and must match a stored range,
     * otherwise RscNotFoundException is raised. A non-extended request that still carries a main
     * range id is rejected either way.
     */
    public RangeNumber create(CreateRangeNumberDTO createRangeNumberDTO, Optional<RangeNumber> mainRangeOpt) {
        RangeNumber mainRange = mainRangeOpt.orElse(null);
        if (Boolean.TRUE.equals(createRangeNumberDTO.isExtendedRange()) && mainRangeOpt.isEmpty()) {
            Lambdas.verifyOrThrow.test(Objects.isNull(createRangeNumberDTO.getMainRangeId()),
                    new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.create.mainRange.mandatory"));
            mainRange = rangeNumberRepository.findById(createRangeNumberDTO.getMainRangeId())
                    .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.mainRange.not.found", createRangeNumberDTO.getMainRangeId()));
        }
        Lambdas.verifyOrThrow.test(!createRangeNumberDTO.isExtendedRange() && Objects.nonNull(createRangeNumberDTO.getMainRangeId()),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.create.mainRange.null"));

        // The mapper receives the resolved main range, which stays null for a non-extended request
        // built here; the instance returned by saveAndUpdate is the one logged and handed back.
        RangeNumber rangeNumber = rangeNumberRepository.saveAndUpdate(rangeNumberMapper.toEntity(createRangeNumberDTO, mainRange));
        log.info("Created range with id " + rangeNumber.getRangeId());
        return rangeNumber;
    }

    /**
     * Builds a one-number range around a number that already exists. The number must be ACTIVATED
     * and not yet in any range, and the new range takes its service id and starts as ACTIVATED.
     */
    public RangeNumberDTO createWithExistingNumber(String phoneNumber, CreateRangeNumberDTO createRangeNumberDTO) {
        Number numberEntity = numberRepository.findByNumber(phoneNumber)
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.phoneNumber", phoneNumber));

        Lambdas.verifyOrThrow.test(!NumberStatus.ACTIVATED.equals(numberEntity.getStatus()),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.number.activated"));
        Lambdas.verifyOrThrow.test(Objects.nonNull(numberEntity.getRangeNumber()),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.number.hasRange"));

        // Same main-range rules as create, but tested with Boolean.TRUE and Boolean.FALSE, so a
        // null extended flag passes both checks and yields no main range.
        Lambdas.verifyOrThrow.test(Boolean.TRUE.equals(createRangeNumberDTO.isExtendedRange()) && Objects.isNull(createRangeNumberDTO.getMainRangeId()),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.create.mainRange.mandatory"));
        Lambdas.verifyOrThrow.test(Boolean.FALSE.equals(createRangeNumberDTO.isExtendedRange()) && Objects.nonNull(createRangeNumberDTO.getMainRangeId()),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.create.mainRange.null"));

        // A missing main range raises RscValidationException here, not the RscNotFoundException
        // that create uses.
        RangeNumber mainRange = Boolean.TRUE.equals(createRangeNumberDTO.isExtendedRange()) ? rangeNumberRepository.findById(createRangeNumberDTO.getMainRangeId())
                .orElseThrow(() -> new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", createRangeNumberDTO.getMainRangeId()))
                : null;

        RangeNumber rangeNumber = new RangeNumber();
        rangeNumber.setContinuousRange(createRangeNumberDTO.isContinuousRange());
        rangeNumber.setExtendedRange(createRangeNumberDTO.isExtendedRange());
        rangeNumber.setMainRange(mainRange);
        rangeNumber.setServiceId(numberEntity.getServiceId());
        rangeNumber.setStatus(RangeNumberStatus.ACTIVATED);
        rangeNumber.setNumbers(List.of(numberEntity));
        // The range is saved first, and the saved instance is then set on the number, so the
        // number references the persisted range when it is saved itself.
        rangeNumber = rangeNumberRepository.saveAndUpdate(rangeNumber);
        numberEntity.setRangeNumber(rangeNumber);
        numberRepository.save(numberEntity);
        log.info("Created range with id " + rangeNumber.getRangeId());
        return rangeNumberMapper.toDto(rangeNumber);
    }

    /**
     * Creates the range first, then resolves its numbers. For portIn, the list from
     * checkNumbersNotExist is completed with external numbers created for the missing values; for
     * other actions, validateNumbersBookAndLockOperator supplies the list. Actions for which
     * RangeNumberValidator.isBookPortIn is false are rejected before anything is created.
     */
    public RangeNumberDTO createRangeWithNumbers(CreateRangeWithNumbersDTO createRangeNumberDTO) {
        final Action action = createRangeNumberDTO.getAction();
        RangeNumber mainRange = null;

        Lambdas.verifyOrThrow.test(!RangeNumberValidator.isBookPortIn.test(action),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangenumber.not.valid.action.creation"));

        // An extended range finds its main range through its main number rather than by id. The
        // result reaches create as a present Optional, so create does not ask for a main range id.
        if (createRangeNumberDTO.isExtendedRange()) {
            mainRange = rangeNumberRepository.findOne(rangeNumberSpecificationHandler.hasMainNumber(createRangeNumberDTO.getMainNumber()))
                    .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.mainRange.not.found.mainNumber", createRangeNumberDTO.getMainNumber()));
        }
        // Create range
        RangeNumber rangeNumber = create(rangeNumberMapper.toCreateDto(createRangeNumberDTO), Optional.ofNullable(mainRange));

        // Attach number to range
        ChangeRangeNumberStatusDTO changeStatusDto = rangeNumberMapper.toChangeStatusDto(createRangeNumberDTO);
        List<Number> numbersToRange;
        if (Action.portIn.equals(action)) {
            numbersToRange = rangeNumberValidator.checkNumbersNotExist(rangeNumber, changeStatusDto, Optional.empty(), action, true, false);
            // Continuous ranges get every gap between the first and last numbers filled; otherwise
            // the request's own numbers list is passed to addExternalNumbers as is.
            List<String> numbersToCreate = createRangeNumberDTO.isContinuousRange()
                    ? computeNumbersToCreate(numbersToRange, Optional.ofNullable(changeStatusDto.getFirstNumber()), Optional.ofNullable(changeStatusDto.getLastNumber()))
                    : createRangeNumberDTO.getNumbers();
            numbersToRange.addAll(numberCreator.addExternalNumbers(new NumbersInputDto(numbersToCreate)));
        } else {
            numbersToRange = rangeNumberValidator.validateNumbersBookAndLockOperator(rangeNumber, changeStatusDto, Optional.empty(), action, true);
        }

        // The action handler receives the numbers actually resolved, including any just created,
        // in place of what the request listed.
        changeStatusDto.setNumbers(numbersToRange.stream().map(Number::getNumber).collect(Collectors.toList()));

        rangeNumberActionHandler.setActionOnRangeNumber(rangeNumber, action, changeStatusDto);
        // Update nature to main for the main number
        if (Boolean.FALSE.equals(createRangeNumberDTO.isExtendedRange())) {
            UpdateNumberDto updateNumberDto = new UpdateNumberDto();
            updateNumberDto.setNature(Nature.MAIN);
            numberUpdater.patchNumber(createRangeNumberDTO.getMainNumber(), updateNumberDto);
        }
        return rangeNumberMapper.toDto(rangeNumber);
    }

    /**
     * Returns, as strings, each value of the closed interval from first to last that is not
     * already among the given numbers. Both bounds must be present to be used; otherwise the first
     * and last list elements by position are taken, which needs a non-empty list. Example:
     * existing 100 and 102 with bounds 100 and 104 gives 101, 103 and 104. Every value must parse
     * as a long.
     */
    private List<String> computeNumbersToCreate(List<Number> numbersEntity, Optional<String> firstNumber, Optional<String> lastNumber) {
        boolean isRangeBounded = firstNumber.isPresent() && lastNumber.isPresent();
        List<Long> numbers = numbersEntity.stream().map(number -> Long.valueOf(number.getNumber())).collect(Collectors.toList());
        long first = isRangeBounded ? Long.valueOf(firstNumber.get()) : numbers.get(0);
        long last = isRangeBounded ? Long.valueOf(lastNumber.get()) : numbers.get(numbers.size() - 1);
        return LongStream.rangeClosed(first, last).filter(n -> !numbers.contains(n)).mapToObj(Long::toString).collect(Collectors.toList());
    }
}
