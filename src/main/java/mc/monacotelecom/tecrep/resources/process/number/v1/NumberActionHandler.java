/*
 * Applies v1 lifecycle actions to stored phone numbers and adds to number DTOs the actions their
 * current status allows. setActionOnNumberV1 loads the number by its value, asks the v2 status
 * changer for the next status, rewrites the number's fields for the action through
 * updateNumberAccordingToActionV1, and saves. That field step calls the v1 and v2 validators,
 * calls updateRangeIfPresent to attach range links, and calls the revision retriever to restore
 * fields on rollbacks. The mapping methods look each number up by id, so every DTO they decorate
 * must carry an id that is stored.
 */
package mc.monacotelecom.tecrep.resources.process.number.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeNumberStateDTO;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberStatusChanger;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;

import org.springframework.hateoas.PagedModel;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

@Component("numberActionHandlerV1")
@Deprecated(since = "2.5", forRemoval = true)
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor
public class NumberActionHandler {

    NumberRepository numberRepository;
    RangeNumberRepository rangeNumberRepository;
    LocalizedMessageBuilder localizedMessageBuilder;
    NumberStatusChanger numberStatusChanger;
    NumberMapper numberMapper;
    NumberRevisionRetriever numberRevisionRetriever;
    NumberValidator numberValidatorV1;
    mc.monacotelecom.tecrep.resources.process.number.v2.NumberValidator numberValidatorV2;

    @Deprecated(since = "2.5.0", forRemoval = true)
    public Collection<Action> findActionsForStatusV1(Long id) {
        // An unknown id gives 400 Bad Request here, whereas setActionOnNumberV1 raises
        // RscNotFoundException for a missing number.
        var number = numberRepository.findById(id).orElseThrow(() -> new ResponseStatusException(HttpStatus.BAD_REQUEST, "Number " + id + " not found"));
        // The allowed actions depend only on the stored status, passed together with the id as a
        // string key.
        return numberStatusChanger.getAvailableEventsWithId(String.valueOf(id), number.getStatus());
    }

    @Deprecated(since = "2.5.0", forRemoval = true)
    public PagedModel<NumberDto> mapWithAction(PagedModel<NumberDto> numbers) {
        // The page's DTOs are changed in place and the same page is returned. Null entries are
        // skipped. Each entry costs one repository lookup, and one unknown id makes the whole call
        // fail with 400.
        numbers.iterator().forEachRemaining(numberDto -> {
            if (Objects.nonNull(numberDto)) {
                // Copied into an ArrayList so that the DTO always receives a List, whatever
                // Collection type the status changer returns.
                List<Action> actions = new ArrayList<>(findActionsForStatusV1(numberDto.getNumberId()));
                numberDto.setEvents(actions);
            }
        });
        return numbers;
    }

    @Deprecated(since = "2.5.0", forRemoval = true)
    public NumberDto mapWithActions(NumberDto numberDto) {
        // Unlike the page variant, there is no null check here, so numberDto must not be null.
        List<Action> actions = new ArrayList<>(findActionsForStatusV1(numberDto.getNumberId()));
        numberDto.setEvents(actions);
        return numberDto;
    }

    /**
     * Updates the status of the number for the given action, then applies the changes of the action to the number.
     *
     * @return modified Number (NumberMapper.toDtoV1())
     */
    @Deprecated(since = "2.5.0", forRemoval = true)
    public NumberDto setActionOnNumberV1(String number, Action action, ChangeNumberStateDTO changeNumberStateDTO, Long rangeId, Nature nature) {
        mc.monacotelecom.tecrep.resources.entity.Number numberToUpdate = numberRepository.findByNumber(number)
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.phoneNumber", number));
        // book, portIn and lockOperator always go ahead, whatever the number's range link is.
        var checkBookPortInLockOperator = List.of(Action.book, Action.portIn, Action.lockOperator).contains(action);
        // The remaining actions go ahead only when the request's rangeId and the number's range
        // link agree: both present or both absent. Only presence is compared, not the range id
        // itself. Example: the number is linked to a range, rangeId is null and the action is
        // assign; nothing is changed or saved.
        var isControlledByRangeNumber = Objects.nonNull(numberToUpdate.getRangeNumber()) && Objects.nonNull(rangeId);
        var isControlledByNumber = Objects.isNull(numberToUpdate.getRangeNumber()) && Objects.isNull(rangeId);
        if (checkBookPortInLockOperator || isControlledByNumber || isControlledByRangeNumber) {
            // The status transition is computed from the current status before any field changes,
            // and the save comes last, so an exception in either step leaves nothing saved.
            numberToUpdate.setStatus(numberStatusChanger.updateStatus(numberToUpdate.getNumber(), numberToUpdate.getStatus(), action));
            updateNumberAccordingToActionV1(numberToUpdate, action, changeNumberStateDTO, rangeId, nature);
            numberRepository.save(numberToUpdate);
        }
        // The number is returned even when the action was skipped, so the caller then sees the
        // state as stored.
        return numberMapper.toDtoV1(numberToUpdate);
    }

    /**
     * A null rangeId leaves both nature and range link untouched. When rangeId is set, the range
     * must exist or RscNotFoundException is raised. Nature is only ever set together with the
     * range link.
     */
    public void updateRangeIfPresent(mc.monacotelecom.tecrep.resources.entity.Number number, Long rangeId, Nature nature) {
        if (Objects.nonNull(rangeId)) {
            var rangeNumber = rangeNumberRepository.findById(rangeId)
                    .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", rangeId));
            number.setNature(nature);
            number.setRangeNumber(rangeNumber);
        }
    }

    public void updateNumberAccordingToActionV1(mc.monacotelecom.tecrep.resources.entity.Number number, Action action, ChangeNumberStateDTO changeNumberStateDTO, Long rangeId, Nature nature) {
        switch (action) {
            // Validation runs before any field changes. serviceId is copied even when the
            // request's value is null. Activity is kept when the request leaves it out, and any
            // order id is cleared.
            case assign, activate, lockUser -> {
                numberValidatorV1.validationAssignOrActivateOrLockUserV1(number, changeNumberStateDTO);
                number.setServiceId(changeNumberStateDTO.getServiceId());
                if (Objects.nonNull(changeNumberStateDTO.getActivityService())) {
                    number.setActivity(changeNumberStateDTO.getActivityService());
                }
                number.setOrderId(null);
            }

            case book -> {
                // The order id is taken from the request and may be null. The range link is
                // attached only when rangeId is given.
                number.setOrderId(changeNumberStateDTO.getOrderId());
                updateRangeIfPresent(number, rangeId, nature);
            }

            case lockOperator -> updateRangeIfPresent(number, rangeId, nature);

            case portIn -> {
                updateRangeIfPresent(number, rangeId, nature);
                // portIn drops any service id after the optional range link is set.
                number.setServiceId(null);
            }

            case available -> {
                // Nature falls back to MAIN only when a range link existed, so a number that was
                // never in a range keeps its nature.
                if (number.getRangeNumber() != null) {
                    number.setNature(Nature.MAIN);
                }
                number.setRangeNumber(null);
                number.setServiceId(null);
                number.setOrderId(null);
                number.setInventoryPoolCode(null);
                number.setSwapReason(null);
                number.setPackId(null);
                number.setBatchNumber(null);
            }

            case unlockOperator -> {
                if (number.getRangeNumber() != null) {
                    number.setNature(Nature.MAIN);
                }
                number.setRangeNumber(null);
            }

            case unassign, unlockUser -> {
                if (number.getRangeNumber() != null) {
                    number.setNature(Nature.MAIN);
                }
                number.setRangeNumber(null);
                // The request's order id replaces the stored one, and it may be null.
                number.setOrderId(changeNumberStateDTO.getOrderId());
                number.setServiceId(null);
            }

            case portOut, deactivate -> {
                number.setOrderId(changeNumberStateDTO.getOrderId());
                number.setServiceId(null);
            }

            case free -> {
                // The v2 validator works out the new nature from the number and rangeId before the
                // range link is cleared below, so it still sees the old link.
                Nature newNature = numberValidatorV2.validationAndUpdateFree(number, rangeId);
                number.setNature(newNature);
                number.setPackId(null);
                number.setSwapReason(null);
                number.setOrderId(null);
                number.setRangeNumber(null);
            }

            case repatriate -> {
                number.setPackId(null);
                number.setSwapReason(null);
            }

            case rollbackActivate, rollbackDeactivate -> {
                // Fields are restored from history only when no rangeId is given. With a rangeId,
                // only the status changes.
                if (rangeId == null) {
                    numberRevisionRetriever.rollBackNumber(number, action);
                }
            }

            // Any other action changes the status only.
            default -> {
            }
        }
    }
}
