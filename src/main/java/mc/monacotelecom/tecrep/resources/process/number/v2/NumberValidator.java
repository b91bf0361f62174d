/*
 * Holds the checks that NumberUpdater and other number flows run before changing a Number, and
 * some of these checks also fill in missing data. checkAndSetAdd prepares a new number: it sets
 * defaults, attaches the system interval that contains the number, and limits the starting status.
 * checkBeforeUpdate compares the stored status and serviceId with the update dto, with separate
 * rules for full and partial updates. validationAssignOrActivateOrLockUser checks serviceId before
 * a state change, but only for numbers with no range number. The exceptions are built before
 * verifyOrThrow is called, so each localized message is created even when the check passes.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2;

import static mc.monacotelecom.inventory.common.CommonFunctions.areAllValid;
import static mc.monacotelecom.inventory.common.Lambdas.verifyOrThrow;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeNumberStateDTO;
import mc.monacotelecom.tecrep.resources.dto.request.UpdateNumberDto;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.operator.OperatorService;
import mc.monacotelecom.tecrep.resources.repository.IntervalNumberRepository;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("numberValidatorV2")
@RequiredArgsConstructor
public class NumberValidator {

  private final IntervalNumberRepository intervalNumberRepository;
  private final RangeNumberRepository rangeNumberRepository;
  private final LocalizedMessageBuilder localizedMessageBuilder;
  private final OperatorService operatorService;

  /**
   * Fills in vanity category and nature, then interval, activity and local number, in that order,
   * because the later values are derived from the interval found here.
   */
  public void checkAndSetAdd(final Number number) {
    if (Objects.isNull(number.getVanityCategory())) {
      number.setVanityCategory(VanityCategory.STANDARD);
    }

    if (Objects.isNull(number.getNature())) {
      number.setNature(Nature.MAIN);
    }

    // Long.parseLong throws NumberFormatException on a value that is not numeric. Example:
    // 37799123 matches an interval with firstNumber 37799000 and lastNumber 37799999, with both
    // bounds inclusive.
    final String numberValue = number.getNumber();
    final IntervalNumber intervalNumber =
        intervalNumberRepository
            .findByFirstNumberLessThanEqualAndLastNumberGreaterThanEqual(
                Long.parseLong(numberValue), Long.parseLong(numberValue))
            .orElseThrow(
                () ->
                    new RscValidationException(
                        localizedMessageBuilder,
                        "tecrep.resource.number.interval.not.found",
                        numberValue));

    // The outcome depends on the interval's isSystem flag, and the error carries the number value
    // for the message.
    Lambdas.verifyOrThrow.test(
        intervalNumber.isSystem(),
        new RscValidationException(
            localizedMessageBuilder,
            "tecrep.resource.number.interval.not.system",
            numberValue));

    // The interval is attached before activity and local number are derived, because both of them
    // read from it.
    number.setIntervalNumber(intervalNumber);

    if (Objects.isNull(number.getActivity())) {
      number.setActivity(intervalNumber.getActivity());
    }

    // A local phone number supplied by the caller is kept, and only a blank one is computed from
    // the interval.
    if (StringUtils.isBlank(number.getLocalPhoneNumber())) {
      number.setLocalPhoneNumber(
          NumberMapper.computeLocalPhoneNumber(intervalNumber, numberValue));
    }

    // Only these four statuses are allowed when adding. Any other status is rejected after the
    // defaults and the interval have already been written onto the entity.
    switch (number.getStatus()) {
      case AVAILABLE, DEACTIVATED, PORTEDIN, LOCKEDOPERATOR -> {}

      default -> throw new RscValidationException(
          localizedMessageBuilder, "tecrep.resource.number.not.allowed.status");
    }
  }

  /**
   * Nature to use when freeing the number: MAIN if the given range exists, otherwise the
   * number's current nature.
   */
  public Nature validationAndUpdateFree(final Number number, final Long rangeId) {
    if (rangeId != null) {
      final Optional<RangeNumber> rangeNumberOptional =
          this.rangeNumberRepository.findById(rangeId);
      // Only the existence of the range matters here; none of the found range's fields are read.
      if (rangeNumberOptional.isPresent()) {
        return Nature.MAIN;
      }
    }

    return number.getNature();
  }

  /***
   * Validation avant mis à jour de numéro
   */
  public void checkBeforeUpdate(
      final Number number, final UpdateNumberDto updateNumberDto, final boolean isPartial) {
    // isBooked and isAssignedActivateLockedUser come from the stored entity, while the serviceId
    // and orderId flags come from the incoming dto.
    final boolean isBooked = NumberStatus.BOOKED.equals(number.getStatus());
    final boolean isAssignedActivateLockedUser =
        List.of(NumberStatus.ASSIGNED, NumberStatus.ACTIVATED, NumberStatus.LOCKEDUSER)
            .contains(number.getStatus());
    final boolean isServiceIdNull = Objects.isNull(updateNumberDto.getServiceId());
    final boolean isOrderIdNull = Objects.isNull(updateNumberDto.getOrderId());
    // This is true only when a serviceId is stored and the dto's serviceId differs from it,
    // including when the dto's is null. Example: stored 10 and dto 11 give true, and stored null
    // gives false.
    final boolean serviceIdsNotSame =
        Objects.nonNull(number.getServiceId())
            && !number.getServiceId().equals(updateNumberDto.getServiceId());

    // This check applies to both put and patch: it tests an orderId sent for a number that is not
    // BOOKED.
    verifyOrThrow.test(
        !isOrderIdNull && !isBooked,
        new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.orderId.not.book"));

    // A full update tests the ASSIGNED/ACTIVATED/LOCKEDUSER group against a missing serviceId. It
    // then tests the flags passed to areAllValid: the number is outside that group, a serviceId is
    // given, and it differs from the stored one.
    if (!isPartial) {
      verifyOrThrow.test(
          isAssignedActivateLockedUser && isServiceIdNull,
          new RscValidationException(
              localizedMessageBuilder, "tecrep.resource.number.serviceId.empty"));

      verifyOrThrow.test(
          areAllValid(!isAssignedActivateLockedUser, !isServiceIdNull, serviceIdsNotSame),
          new RscValidationException(
              localizedMessageBuilder, "tecrep.resource.number.serviceId.not.empty"));

    } else {
      // A partial update skips the missing-serviceId case and tests only a serviceId sent for a
      // number outside the status group.
      verifyOrThrow.test(
          !isServiceIdNull && !isAssignedActivateLockedUser,
          new RscValidationException(
              localizedMessageBuilder, "tecrep.resource.number.serviceId.empty"));
    }
  }

  public void validationAssignOrActivateOrLockUser(final Number number, final ChangeNumberStateDTO changeNumberStateDTO) {
    final Long inputServiceId = changeNumberStateDTO.getServiceId();
    final Long numberServiceId = number.getServiceId();

    final boolean isInputServiceNull = Objects.isNull(inputServiceId);
    final boolean isNumberServiceNull = Objects.isNull(numberServiceId);

    // When the number has a range number, neither check runs and the method does nothing.
    if (number.getRangeNumber() == null) {
      // The null test comes first and short-circuits, so the Long is unboxed for the zero
      // comparison only when it is present. An input of 0 is treated the same as null, and the
      // result also depends on operatorService.isEir().
      verifyOrThrow.test(
          (isInputServiceNull || inputServiceId == 0L) && isNumberServiceNull
              && !operatorService.isEir(),
          new RscValidationException(
              localizedMessageBuilder, "tecrep.resource.number.null.serviceId"));

      // equals returns false for a null input, so a stored serviceId with no input counts as
      // different. Example: stored 42 and input 42 make this condition false.
      verifyOrThrow.test(
          !isNumberServiceNull && !numberServiceId.equals(inputServiceId),
          new RscValidationException(
              localizedMessageBuilder,
              "tecrep.resource.number.serviceId.notSame",
              inputServiceId,
              numberServiceId));
    }
  }
}
