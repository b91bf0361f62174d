/*
 * Deletes a range once its status is allowed and no other range uses it as main range, either
 * keeping its numbers by detaching them or removing them. It also answers, without deleting,
 * whether a given subset of a range's numbers may be removed. delete picks one of two private
 * handlers by keepNumber, each adding its own status rule before rangeNumberRepository.deleteById
 * runs. Status changes after deletion go through rangeNumberActionHandler with an empty
 * ChangeRangeNumberStatusDTO.
 */
package mc.monacotelecom.tecrep.resources.process.rangenumber;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeRangeNumberStatusDTO;
import mc.monacotelecom.tecrep.resources.dto.request.NumbersInputDto;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberStatusChanger;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;
import mc.monacotelecom.tecrep.resources.utils.ProcessUtils;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class RangeNumberDeleter {
    private final RangeNumberRepository rangeNumberRepository;
    private final RangeNumberActionHandler rangeNumberActionHandler;
    private final LocalizedMessageBuilder localizedMessageBuilder;
    private final NumberRepository numberRepository;
    private final NumberStatusChanger numberStatusChanger;

    public void delete(long rangeNumberId, boolean keepNumber) {
        log.info("Processing deleting request for range number with id: " + rangeNumberId);
        // Statuses from which deletion is possible at all; each handler narrows this further.
        List<RangeNumberStatus> validStatus = List.of(RangeNumberStatus.AVAILABLE, RangeNumberStatus.ACTIVATED, RangeNumberStatus.DEACTIVATED, RangeNumberStatus.PORTEDIN);

        // Retrieve the range number by ID
        RangeNumber rangeNumber = rangeNumberRepository.findById(rangeNumberId)
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", rangeNumberId));
        List<Number> numbersAttachedToRange = rangeNumber.getNumbers();
        // Validate the range number status
        Lambdas.verifyOrThrow.test(!validStatus.contains(rangeNumber.getStatus()),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.delete.not.valid.status"));

        // A range still referenced as the main range of another range cannot be deleted.
        Lambdas.verifyOrThrow.test(rangeNumberRepository.existsByMainRangeRangeId(rangeNumberId),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.delete.isMainRange"));
        // Keep mode needs to know whether there is more than one number, remove mode only whether
        // there are any.
        if (keepNumber) {
            performActionOnKeepNumber(rangeNumber, numbersAttachedToRange.size() > 1);
        } else {
            removeNumbersFromRange(rangeNumber, !numbersAttachedToRange.isEmpty());
        }

        rangeNumberRepository.deleteById(rangeNumberId);
        log.info("Successfully delete range with id: " + rangeNumberId);
    }

    /**
     * Turns each number into a standalone MAIN number with no range; only ACTIVATED numbers take
     * the range's service id, others keep their own.
     */
    private void detachNumbers(List<Number> numbers, Long serviceId) {
        numbers.forEach(number -> {
            number.setNature(Nature.MAIN);
            number.setRangeNumber(null);
            if (NumberStatus.ACTIVATED.equals(number.getStatus())) number.setServiceId(serviceId);
        });
    }

    /**
     * Keeping numbers is refused for an ACTIVATED range holding more than one number. Example: an
     * ACTIVATED range with one number has it detached and then runs the deactivate action; a
     * DEACTIVATED range with three numbers has them detached with no action.
     */
    private void performActionOnKeepNumber(RangeNumber rangeNumber, Boolean hasMoreThanOneNumber) {
        RangeNumberStatus status = rangeNumber.getStatus();
        Lambdas.verifyOrThrow.test(RangeNumberStatus.ACTIVATED.equals(status) && hasMoreThanOneNumber,
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.delete.not.oneNumber"));
        detachNumbers(rangeNumber.getNumbers(), rangeNumber.getServiceId());
        if (RangeNumberStatus.ACTIVATED.equals(status)) {
            rangeNumberActionHandler.setActionOnRangeNumberAfterDeleteRange(rangeNumber, Action.deactivate, new ChangeRangeNumberStatusDTO());
            log.info("Successfully removed all numbers for for range with id : " + rangeNumber.getRangeId());
        }
    }

    /**
     * After both checks, the only ranges that pass are PORTEDIN ones, with or without numbers, and
     * AVAILABLE or DEACTIVATED ones with no numbers. Only PORTEDIN applies the available action
     * and deletes the numbers; the others go on to range deletion with nothing done here.
     */
    private void removeNumbersFromRange(RangeNumber rangeNumber, Boolean hasNumbers) {
        RangeNumberStatus status = rangeNumber.getStatus();
        Lambdas.verifyOrThrow.test(RangeNumberStatus.ACTIVATED.equals(status),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.delete.not.valid.status.activated"));
        Lambdas.verifyOrThrow.test(!RangeNumberStatus.PORTEDIN.equals(status) && hasNumbers,
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.delete.has.numbers"));
        List<Number> numbersToDelete = rangeNumber.getNumbers();
        if (RangeNumberStatus.PORTEDIN.equals(status)) {
            // The available action is applied while the numbers still exist; they are deleted
            // afterwards.
            rangeNumberActionHandler.setActionOnRangeNumberAfterDeleteRange(rangeNumber, Action.available, new ChangeRangeNumberStatusDTO());
            numberRepository.deleteAll(numbersToDelete);
            log.info("Successfully removed all numbers for for range with id : " + rangeNumber.getRangeId());
        }
    }

    /**
     * Returns false rather than throwing for a missing range, an empty request, or numbers not all
     * in the range. Removal must leave at least one number, must cover numbers that all share one
     * status and no MAIN number, and must keep the range continuous by ProcessUtils. Example:
     * range 100, 101, 102 with request 102 passes the partition checks with 100 and 101 left.
     */
    public boolean checkAbilityRemove(long rangeId, NumbersInputDto numbersDto) {
        List<String> numbers = numbersDto.getNumbers();
        Optional<RangeNumber> rangeNumberOptional = rangeNumberRepository.findById(rangeId);
        if (rangeNumberOptional.isEmpty() || numbers.isEmpty()) return false;
        RangeNumber rangeNumber = rangeNumberOptional.get();
        Set<String> numbersInRange = rangeNumber.getNumbers().stream().map(Number::getNumber).collect(Collectors.toSet());
        if (!numbersInRange.containsAll(numbers)) return false;
        // Membership is tested per range number, so duplicate entries in the request do not change
        // the partition.
        Map<Boolean, List<Number>> numbersPartitioned = rangeNumber.getNumbers().stream()
                .collect(Collectors.partitioningBy(number -> numbers.contains(number.getNumber())));
        List<Number> numbersToRemove = numbersPartitioned.get(true);
        List<Number> numbersLeft = numbersPartitioned.get(false);
        if (numbersLeft.isEmpty() || numbersToRemove.isEmpty()) return false;
        if (numbersToRemove.stream().map(Number::getStatus).distinct().count() != 1L) return false;
        Number probeNumber = numbersToRemove.get(0);
        // All numbers to remove share one status at this point, so only the first is run through
        // numberStatusChanger with deactivate, and its status is replaced by the result.
        probeNumber.setStatus(numberStatusChanger.updateStatus(probeNumber.getNumber(), probeNumber.getStatus(), Action.deactivate));
        if (numbersToRemove.stream().map(Number::getNature).anyMatch(Nature.MAIN::equals)) return false;
        return ProcessUtils.isContinuousAfterOperation(rangeNumber, numbersInRange, numbers, false);
    }
}
