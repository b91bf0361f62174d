/*
 * Manages number intervals within a block: searching and listing them, creating them after
 * checking their bounds against the owning block, updating them while they hold no numbers, and
 * deleting them with their numbers. Creation saves the interval first and, for a system interval,
 * hands the saved entity and the add DTO to NumberGenerationProcess, which produces every number
 * from first to last. Deletion clears related range numbers and the interval's numbers through
 * their repositories before removing the interval row. Missing rows raise RscNotFoundException and
 * rule breaches raise RscValidationException with localized messages.
 */
package mc.monacotelecom.tecrep.resources.process;

import static java.util.Objects.nonNull;
import static mc.monacotelecom.tecrep.resources.repository.specifications.IntervalNumberSpecifications.hasActivity;
import static mc.monacotelecom.tecrep.resources.repository.specifications.IntervalNumberSpecifications.hasBlockNumber;
import static mc.monacotelecom.tecrep.resources.repository.specifications.IntervalNumberSpecifications.hasFirstNumber;
import static mc.monacotelecom.tecrep.resources.repository.specifications.IntervalNumberSpecifications.isPortable;
import static mc.monacotelecom.tecrep.resources.repository.specifications.IntervalNumberSpecifications.isSystem;
import static mc.monacotelecom.tecrep.resources.utils.IntervalNumberValidator.isNumberFormatInvalid;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.CommonFunctions;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.add.IntervalNumberAddDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchIntervalNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.IntervalNumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.BlockNumber;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.IntervalNumberMapper;
import mc.monacotelecom.tecrep.resources.repository.BlockNumberRepository;
import mc.monacotelecom.tecrep.resources.repository.IntervalNumberRepository;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class IntervalNumberProcess implements IIntervalNumberProcess {

    private final IntervalNumberRepository intervalNumberRepository;
    private final IntervalNumberMapper intervalNumberMapper;
    private final BlockNumberRepository blockNumberRepository;
    private final NumberGenerationProcess numberGenerationProcess;
    private final NumberRepository numberRepository;
    private final RangeNumberRepository rangeNumberRepository;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    @Override
    public Page<IntervalNumberDtoV2> search(SearchIntervalNumberDTO searchIntervalNumberDTO, Pageable pageable) {

        // Filters not set on the search DTO are left out; when none is set the specification is
        // null.
        Specification<IntervalNumber> specification = prepareSpecifications(searchIntervalNumberDTO);
        Page<IntervalNumber> intervalNumbers = intervalNumberRepository.findAll(specification, pageable);
        return intervalNumbers.map(intervalNumberMapper::toDto);
    }

    public Specification<IntervalNumber> prepareSpecifications(SearchIntervalNumberDTO searchIntervalNumberDTO) {
        Specification<IntervalNumber> specification = null;
        // The first number filter, if given, opens the chain; each later filter is joined through
        // CommonFunctions.addSpecification onto whatever came before, so any subset of the five
        // filters can be combined.
        specification = nonNull(searchIntervalNumberDTO.getFirstNumber()) ? Specification.where(hasFirstNumber(searchIntervalNumberDTO.getFirstNumber())) : specification;

        specification = nonNull(searchIntervalNumberDTO.getBlockNumberId()) ? CommonFunctions.addSpecification(specification, hasBlockNumber(searchIntervalNumberDTO.getBlockNumberId())) : specification;

        specification = nonNull(searchIntervalNumberDTO.getActivity()) ? CommonFunctions.addSpecification(specification, hasActivity(searchIntervalNumberDTO.getActivity())) : specification;

        specification = nonNull(searchIntervalNumberDTO.getPortability()) ? CommonFunctions.addSpecification(specification, isPortable(searchIntervalNumberDTO.getPortability())) : specification;

        specification = nonNull(searchIntervalNumberDTO.getSystem()) ? CommonFunctions.addSpecification(specification, isSystem(searchIntervalNumberDTO.getSystem())) : specification;
        return specification;
    }

    @Override
    public Page<IntervalNumberDtoV2> getAll(Pageable pageable) {
        Page<IntervalNumber> intervalNumbers = intervalNumberRepository.findAll(pageable);
        return intervalNumbers.map(intervalNumberMapper::toDto);
    }

    @Override
    public IntervalNumberDtoV2 update(Long intervalNumberId, IntervalNumberDtoV2 intervalNumberDto) {
        // An interval that already holds numbers cannot be changed. An unknown id is refused as
        // not found.
        intervalNumberRepository.findById(intervalNumberId).ifPresentOrElse(intervalNumber -> {
            // The number count goes into the message so the caller sees how many numbers block the
            // change.
            if (!intervalNumber.getNumberList().isEmpty())
                throw new RscValidationException(localizedMessageBuilder, "tecrep.resource.intervalnumber.not.updatable.existing.numbers", intervalNumberId, intervalNumber.getNumberList().size());
        }, () -> {
            throw new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.intervalnumber.not.found", intervalNumberId);
        });
        // The path id replaces any id in the DTO, so the mapped entity is saved under this interval
        // id.
        IntervalNumber intervalNumber = intervalNumberMapper.toEntity(intervalNumberDto);
        intervalNumber.setIntervalId(intervalNumberId);
        return intervalNumberMapper.toDto(intervalNumberRepository.save(intervalNumber));
    }

    @Override
    public IntervalNumberDtoV2 add(IntervalNumberAddDTO intervalNumberDto) {
        // The mapping happens first, but nothing is saved until the block is found and the bounds
        // pass validation, so a rejected request leaves no interval behind.
        IntervalNumber newIntervalNumber = intervalNumberMapper.toEntity(intervalNumberDto);

        // block attachement to interval
        BlockNumber attachedBlockNumber = blockNumberRepository
                .findById(intervalNumberDto.getBlockId())
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.blocknumber.not.found", intervalNumberDto.getBlockId()));
        //  check validity of first and last number
        validateIntervalNumber(intervalNumberDto.getFirstNumber(), intervalNumberDto.getLastNumber(), attachedBlockNumber);

        newIntervalNumber.setBlockNumber(attachedBlockNumber);

        // The saved instance replaces the mapped one, so number generation and the returned DTO
        // both use the persisted interval.
        newIntervalNumber = intervalNumberRepository.save(newIntervalNumber);

        // generate numbers if the interval is system
        if (newIntervalNumber.isSystem()) {
            // Generation uses the saved interval's first and last numbers and takes the inventory
            // pool code and offer type from the add DTO; non-system intervals are created without
            // numbers.
            numberGenerationProcess.generateNumbersForInterval(newIntervalNumber, intervalNumberDto);
        }
        return intervalNumberMapper.toDto(newIntervalNumber);
    }

    /**
     * Both bounds must be non-null, since toString is called on them before any check. Format is
     * checked before order, so a bad format is reported even when the bounds are also reversed.
     */
    public void validateIntervalNumber(Long firstNumber, Long lastNumber, BlockNumber attachedBlockNumber) {
        //  check formats
        if (isNumberFormatInvalid(attachedBlockNumber, firstNumber.toString()) || isNumberFormatInvalid(attachedBlockNumber, lastNumber.toString())) {
            throw new RscValidationException(
                    localizedMessageBuilder,
                    "tecrep.resource.intervalnumber.format.error.firstnumber.lastnumber",
                    attachedBlockNumber.getBlockPrefix(), attachedBlockNumber.getLength()
            );
        }
        // check range
        if (lastNumber < firstNumber) {
            // Equal bounds pass and give a one-number interval; first 5000 with last 4999 fails,
            // with the last number placed before the first in the message arguments.
            throw new RscValidationException(
                    localizedMessageBuilder,
                    "tecrep.resource.intervalnumber.format.error.firstnumber.superior.to.lastnumber",
                    lastNumber.toString(),
                    firstNumber.toString()
            );
        }
    }

    @Override
    public IntervalNumberDtoV2 getById(Long intervalNumberId) {
        // An unknown id throws not found with the id as the message argument.
        IntervalNumber intervalNumber = intervalNumberRepository.findById(intervalNumberId).orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.intervalnumber.not.found", intervalNumberId));
        return intervalNumberMapper.toDto(intervalNumber);
    }

    @Override
    public void delete(Long intervalId) {
        // Check if intervalNumber exist
        if (!intervalNumberRepository.existsById(intervalId)) {
            throw new RscNotFoundException(
                localizedMessageBuilder,
                "tecrep.resource.intervalnumber.not.found",
                intervalId
            );
        }

        // Can't deleted if contains such numbers
        int countNumbersNotDeletable = intervalNumberRepository.countNotDeletableNumbers(intervalId);
        // Any count above zero refuses the whole deletion, and at this point nothing has been
        // removed yet.
        if (countNumbersNotDeletable > 0) {
            throw new RscValidationException(
                    localizedMessageBuilder,
                    "tecrep.resource.intervalnumber.not.deletable.incompatible.numbers",
                    intervalId,
                    countNumbersNotDeletable
            );
        }

        // Remove numbers
        // + range associations
        List<Long> rangeIds = intervalNumberRepository.getRelatedRangeNumbersId(intervalId);
        // When the interval's numbers belong to ranges, the numbers are first detached from those
        // ranges and then the ranges are deleted; with no related ranges both steps are skipped.
        if (!rangeIds.isEmpty()) {
            log.debug(String.format("Identified range numbers to remove: %s", rangeIds));
            log.info(String.format("Dissociating numbers from %d range number(s)", rangeIds.size()));
            numberRepository.removeRangeAssociations(rangeIds);
            log.info(String.format("Deleting %d range number(s)", rangeIds.size()));
            rangeNumberRepository.deleteByRangeIdIn(rangeIds);
        }

        // + associated numbers
        log.info(String.format("Deleting numbers for interval %s", intervalId));
        // The interval row itself is deleted only after its related ranges and its numbers are
        // gone.
        numberRepository.deleteByIntervalId(intervalId);

        // Remove interval
        log.info(String.format("Deleting interval number %s", intervalId));
        intervalNumberRepository.deleteById(intervalId);
    }
}
