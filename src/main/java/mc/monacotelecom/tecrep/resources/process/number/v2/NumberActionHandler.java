/*
 * Applies lifecycle actions to phone numbers and reports which actions a number may take next. The
 * lookup methods find a number by its international or local form and pass it to
 * setActionOnNumberCommon. That method asks NumberStatusChanger for the new status, calls
 * updateNumberAccordingToAction to rewrite the fields tied to the action, and saves the entity.
 * Range, order, service, nature and comment fields are set or cleared per action, and rollbacks
 * restore values from the repository's revision history. The mapWithActions methods convert
 * entities to DTOs and attach the actions the status changer reports for each number's id and
 * status.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeNumberStateDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.NumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.history.Revision;
import org.springframework.data.history.Revisions;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class NumberActionHandler {

  private final NumberRepository numberRepository;
  private final RangeNumberRepository rangeNumberRepository;
  private final NumberMapper numberMapper;
  private final LocalizedMessageBuilder localizedMessageBuilder;
  private final NumberStatusChanger numberStatusChanger;
  private final NumberValidator numberValidator;

  public NumberDtoV2 mapWithActions(Number number) {
    NumberDtoV2 numberDto = numberMapper.toDto(number);
    // The events are a fresh ArrayList copied from whatever collection the status changer returns.
    List<Action> actions = new ArrayList<>(getAvailableActions(number.getNumberId(), number.getStatus()));
    numberDto.setEvents(actions);
    return numberDto;
  }
  public Page<NumberDtoV2> mapWithActions(Page<Number> numbers) {
    // Page.map builds the DTO page first. The loop then mutates each DTO in place, so the returned
    // page carries the events.
    Page<NumberDtoV2> numberDtos = numbers.map(numberMapper::toDto);
    numberDtos.iterator().forEachRemaining(numberDto -> {
            List<Action> actions = new ArrayList<>(getAvailableActions(numberDto.getNumberId(), numberDto.getStatus()));
            numberDto.setEvents(actions);
    });
    return numberDtos;
  }
  /**
   * Throws RscNotFoundException when no number has this international form.
   */
  public Collection<Action> getAvailableActions(String phoneNumber) {
    Number number = numberRepository
            .findByNumber(phoneNumber).orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.phoneNumber", phoneNumber));
    return getAvailableActions(number.getNumberId(), number.getStatus());
  }

  public Collection<Action> getAvailableActions(Long numberId, NumberStatus numberStatus) {
    // The numeric id is passed to the status changer as text.
    return numberStatusChanger.getAvailableEventsWithId(String.valueOf(numberId), numberStatus);
  }

  public Number setActionOnLocalNumber(String localPhoneNumber, Action action, ChangeNumberStateDTO changeNumberStateDTO, Long rangeId, Nature nature) {
    // Looks up the number by its local form. A missing number throws RscNotFoundException before
    // any change is made.
    Number numberToUpdate = numberRepository
            .findByLocalPhoneNumber(localPhoneNumber).orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.local.phone.number", localPhoneNumber));
    return setActionOnNumberCommon(action, changeNumberStateDTO, rangeId, nature, numberToUpdate);
  }

  public Number setActionOnInternationalNumber(String phoneNumber, Action action, ChangeNumberStateDTO changeNumberStateDTO, Long rangeId, Nature nature) {
    Number numberToUpdate = numberRepository
            .findByNumber(phoneNumber).orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.phoneNumber", phoneNumber));
    return setActionOnNumberCommon(action, changeNumberStateDTO, rangeId, nature, numberToUpdate);
  }
  public Number setActionOnNumberCommon(Action action, ChangeNumberStateDTO changeNumberStateDTO, Long rangeId, Nature nature, Number numberToUpdate) {
    /*Book, Port In, Lock Operator and Assign on number No matter controlledBy Number or Range*/
    boolean checkBookPortInLockOperatorAssign = List.of(Action.book, Action.portIn, Action.lockOperator, Action.assign).contains(action);
    boolean isControlledByRangeNumber = nonNull(numberToUpdate.getRangeNumber()) && nonNull(rangeId);
    boolean isControlledByNumber = isNull(numberToUpdate.getRangeNumber()) && isNull(rangeId);
    if (checkBookPortInLockOperatorAssign || isControlledByNumber || isControlledByRangeNumber) {
      // The status changes before the field updates and the save, so the saved entity holds both.
      numberToUpdate.setStatus(numberStatusChanger.updateStatus(numberToUpdate.getNumber(), numberToUpdate.getStatus(), action));
      updateNumberAccordingToAction(numberToUpdate, action, changeNumberStateDTO, rangeId, nature);
      numberRepository.save(numberToUpdate);
    }
    return numberToUpdate;
  }

  public void updateNumberForAssignAndActivateAndLockUser(Number number, ChangeNumberStateDTO changeNumberStateDTO) {
    // Validation runs before any field changes. serviceId is copied even when it is null and
    // orderId is always cleared, while activity and offer type change only when the request
    // supplies them.
    numberValidator.validationAssignOrActivateOrLockUser(number, changeNumberStateDTO);
    number.setServiceId(changeNumberStateDTO.getServiceId());
    number.setOrderId(null);
    if (nonNull(changeNumberStateDTO.getActivityService())) {
      number.setActivity(changeNumberStateDTO.getActivityService());
    }
    if (StringUtils.isNotBlank(changeNumberStateDTO.getOfferType())) {
      number.setOfferType(changeNumberStateDTO.getOfferType());
    }
  }

  public void updateNumberAccordingToAction(Number number, Action action, ChangeNumberStateDTO changeNumberStateDTO, Long rangeId, Nature nature) {
    // A null comment leaves the existing comment in place.
    Optional.ofNullable(changeNumberStateDTO.getComment()).ifPresent(number::setComment);
    switch (action) {
      case assign:
      case activate:
      case lockUser:
        // The range is attached before validation, so the validator sees the new range and nature.
        updateRangeIfPresent(number, rangeId, nature);
        updateNumberForAssignAndActivateAndLockUser(number, changeNumberStateDTO);
        break;
      case book:
        setNumberOrder(number, changeNumberStateDTO);
        updateRangeIfPresent(number, rangeId, nature);
        break;
      case lockOperator:
        updateRangeIfPresent(number, rangeId, nature);
        setNumberOrder(number, changeNumberStateDTO);
        break;
      case portIn:
        updateRangeIfPresent(number, rangeId, nature);
        number.setServiceId(null);
        break;
      case available:
        // setNumberNature must run before the range is cleared, because it sets MAIN only while a
        // range is still attached.
        setNumberNature(number);
        number.setRangeNumber(null);
        number.setServiceId(null);
        number.setOrderId(null);
        number.setSwapReason(null);
        number.setPackId(null);
        number.setBatchNumber(null);
        break;
      case unlockOperator:
        setNumberNature(number);
        number.setRangeNumber(null);
        break;
      case unassign:
      case unlockUser:
        setNumberNature(number);
        number.setRangeNumber(null);
        // Unlike the other cases, orderId is overwritten with the request's value even when that
        // value is null.
        number.setOrderId(changeNumberStateDTO.getOrderId());
        number.setServiceId(null);
        number.setOfferType(null);
        break;
      case portOut:
      case deactivate:
        // This case has no nature change, so a number leaving its range keeps its current nature.
        setNumberOrder(number, changeNumberStateDTO);
        number.setServiceId(null);
        number.setRangeNumber(null);
        break;
      case free:
        // The validator supplies the new nature and may use rangeId. The range link is cleared
        // afterwards in every case.
        Nature newNature = numberValidator.validationAndUpdateFree(number, rangeId);
        number.setNature(newNature);
        number.setPackId(null);
        number.setSwapReason(null);
        number.setOrderId(null);
        number.setRangeNumber(null);
        break;
      case repatriate:
        // Pack and swap reason are cleared, and activity changes only when the request supplies
        // it.
        number.setPackId(null);
        number.setSwapReason(null);
        setNumberService(number, changeNumberStateDTO);
        break;
      case rollbackActivate:
      case rollbackDeactivate:
        if (rangeId == null) { // restore from revision history only when no range is given
          rollBackNumber(number, action);
        }
        // Activity is applied after any rollback, so a supplied activity overrides a restored one.
        setNumberService(number, changeNumberStateDTO);
        break;
      default:
        setNumberService(number, changeNumberStateDTO);
        break;
    }
  }

  /**
   * Both setters below change their field only when the request supplies a value, and otherwise
   * leave the current value in place.
   */
  private void setNumberService (Number number, ChangeNumberStateDTO changeNumberStateDTO) {
    if (nonNull(changeNumberStateDTO.getActivityService()))  {
      number.setActivity(changeNumberStateDTO.getActivityService());
    }
  }

  private void setNumberOrder (Number number, ChangeNumberStateDTO changeNumberStateDTO) {
    if (nonNull(changeNumberStateDTO.getOrderId())) {
      number.setOrderId(changeNumberStateDTO.getOrderId());
    }
  }

  /**
   * Numbers outside a range keep their nature unchanged.
   */
  private void setNumberNature(Number number) {
    Optional.ofNullable(number.getRangeNumber())
            .ifPresent(rangeNumber -> number.setNature(Nature.MAIN));
  }

  public void updateRangeIfPresent(Number number, Long rangeId, Nature nature) {
    // A null rangeId changes nothing. Otherwise the range must exist, and the given nature is
    // written as is, even when it is null.
    if (nonNull(rangeId)) {
      RangeNumber rangeNumber = rangeNumberRepository
              .findById(rangeId)
              .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", rangeId));
      number.setNature(nature);
      number.setRangeNumber(rangeNumber);
    }
  }

  private void rollBackNumber(Number number, Action action) {
    // Spring Data returns revisions in ascending revision order, so after the matches are reversed
    // the first one is the most recent.
    Revisions<Integer, Number> revisions = numberRepository.findRevisions(number.getNumberId());
    List<Revision<Integer, Number>> data = revisions.getContent();
    List<Revision<Integer, Number>> matchingRevisions = new ArrayList<>();
    for (Revision<Integer, Number> datum : data) {
      // rollbackActivate keeps revisions that carry an order id, and rollbackDeactivate keeps
      // those that carry a service id.
      if (Action.rollbackActivate.equals(action)) {
        if (datum.getEntity().getOrderId() != null) {
          matchingRevisions.add(datum);
        }
      } else if (datum.getEntity().getServiceId() != null) {
        matchingRevisions.add(datum);
      }
    }
    if (!matchingRevisions.isEmpty()) {
      // For example, revisions with orders A, none and B give the matches A and B. Reversed, B
      // comes first, so order B is restored.
      matchingRevisions = Lists.reverse(matchingRevisions);
      Number historyNumber = matchingRevisions.get(0).getEntity();
      if (Action.rollbackActivate.equals(action)) {
        number.setOrderId(historyNumber.getOrderId());
      } else {
        number.setServiceId(historyNumber.getServiceId());
        number.setOfferType(historyNumber.getOfferType());
        // Deactivate rollback restores the range link and nature together with the service and
        // offer type from the same revision.
        number.setRangeNumber(historyNumber.getRangeNumber());
        number.setNature(historyNumber.getNature());
      }
    }
    // Service and offer type are cleared on rollbackActivate even when no matching revision
    // exists.
    if (action.equals(Action.rollbackActivate)) {
      number.setServiceId(null);
      number.setOfferType(null);
    }
  }

}
