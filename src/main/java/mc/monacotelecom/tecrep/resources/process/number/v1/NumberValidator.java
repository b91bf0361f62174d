/*
 * Holds the checks run before a number is created, has its state changed, or is updated through
 * the older API. checkBeforeAddV1 also fills defaults and links the number to the system interval
 * containing it, so it changes its argument. The other two checks only read, and
 * checkBeforeUpdateV1 returns the entity it loads so the caller can change and save that same
 * instance. Most rules are passed to Lambdas.verifyOrThrow as a condition paired with a localized
 * RscValidationException. Java evaluates arguments first, so each exception, message arguments
 * included, is built even when its condition does not hold.
 */
package mc.monacotelecom.tecrep.resources.process.number.v1;

import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.CommonFunctions;
import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeNumberStateDTO;
import mc.monacotelecom.tecrep.resources.dto.request.UpdateNumberDto;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.operator.OperatorService;
import mc.monacotelecom.tecrep.resources.repository.IntervalNumberRepository;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.utils.ProcessUtils;

import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("java:S1192")
@RequiredArgsConstructor
@Deprecated(since = "2.5", forRemoval = true)
public class NumberValidator
{
    private final NumberRepository numberRepository;
    private final IntervalNumberRepository intervalNumberRepository;
    private final LocalizedMessageBuilder localizedMessageBuilder;
    private final OperatorService operatorService;

    @Deprecated(since = "2.5.0", forRemoval = true)
    public void checkBeforeAddV1(final Number number)
    {
        // Missing vanity category and nature default to STANDARD and MAIN before any lookup, so
        // these defaults stay on the entity even if a later check fails.
        if (number.getVanityCategory() == null)
        {
            number.setVanityCategory(VanityCategory.STANDARD);
        }
        if (number.getNature() == null)
        {
            number.setNature(Nature.MAIN);
        }
        final String numberValue = number.getNumber();
        // The number string is parsed as a long, so a non-digit value throws
        // NumberFormatException; the same value serves as both bounds, finding the interval with
        // firstNumber <= n <= lastNumber, e.g. 37761 falls in 37700..37799.
        final IntervalNumber intervalNumber = this.intervalNumberRepository
                .findByFirstNumberLessThanEqualAndLastNumberGreaterThanEqual(Long.parseLong(numberValue), Long.parseLong(numberValue))
                .orElseThrow(() -> new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.interval.not.found", numberValue));
        // The condition handed over is the interval's system flag.
        Lambdas.verifyOrThrow.test(intervalNumber.isSystem(), new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.interval.not.system", numberValue));
        number.setIntervalNumber(intervalNumber);

        // The interval's activity is only a fallback; an activity already set on the number is
        // kept and, for ASSIGNED, is the one validated below.
        if (Objects.isNull(number.getActivity()))
        {
            number.setActivity(intervalNumber.getActivity());
        }

        // Arrow cases do not fall through, and a null status makes the switch itself throw
        // NullPointerException before any case is reached.
        switch (number.getStatus())
        {
            case ASSIGNED -> {
                // An assigned number must arrive with its serviceId; the activity check uses the
                // interval found above.
                if (number.getServiceId() == null)
                {
                    throw new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.serviceId.null.assign");
                }

                if (!ProcessUtils.isValidActivity.test(intervalNumber, number.getActivity()))
                {
                    throw new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.invalid.activity", intervalNumber.getActivity());
                }
            }
            // Free or deactivated numbers cannot keep a service link, so any serviceId sent with
            // them is dropped rather than rejected.
            case AVAILABLE, DEACTIVATED -> number.setServiceId(null);
            case PORTEDIN -> {
                // ported-in numbers are accepted as they are
            }
            // Every other status, such as BOOKED or ACTIVATED, is refused on creation.
            default -> throw new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.not.allowed.status");
        }
    }

    @Deprecated(since = "2.9.0", forRemoval = true)
    public void validationAssignOrActivateOrLockUserV1(final Number number, final ChangeNumberStateDTO changeNumberStateDTO)
    {
        final Long inputServiceId = changeNumberStateDTO.getServiceId();
        final Long numberServiceId = number.getServiceId();

        final boolean isInputServiceNull = inputServiceId == null;
        final boolean isNumberServiceNull = numberServiceId == null;
        // True only when an activity is sent and differs from the interval's; a null input
        // activity short-circuits and never touches the interval.
        final boolean isActivityServiceNotSame = changeNumberStateDTO.getActivityService() != null &&
                                               !changeNumberStateDTO.getActivityService().equals(number.getIntervalNumber().getActivity());

        // Numbers attached to a range skip all three checks.
        if (number.getRangeNumber() == null)
        {
            // A serviceId of 0 counts as missing, just like null; the condition is true when
            // neither the request nor the number has a service and the operator is not Eir.
            Lambdas.verifyOrThrow.test((isInputServiceNull || inputServiceId == 0) && isNumberServiceNull && !this.operatorService.isEir(), new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.null.serviceId"));
            // equals(null) is false, so a number holding service 42 gives a true condition both
            // for input 7 and for no input at all.
            Lambdas.verifyOrThrow.test(!isNumberServiceNull && !numberServiceId.equals(inputServiceId), new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.serviceId.notSame", inputServiceId, numberServiceId));
            // The exception's arguments call getIntervalNumber() unconditionally, so a number
            // without a range must have an interval even when no activity is sent.
            Lambdas.verifyOrThrow.test(!isNumberServiceNull && isActivityServiceNotSame,
                    new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.activity.block.notSame", changeNumberStateDTO.getActivityService(), number.getIntervalNumber().getActivity()));
        }
    }

    /**
     * @deprecated Since 2.5.0.
     */
    @Deprecated(since = "2.5.0", forRemoval = true)
    public Number checkBeforeUpdateV1(final String number, final UpdateNumberDto updateNumberDto, final boolean isPartial)
    {
        final Number numberEntity = this.numberRepository.findByNumber(number)
                .orElseThrow(() -> new RscNotFoundException(this.localizedMessageBuilder, "tecrep.resource.number.not.found.phoneNumber", number));

        final boolean isBooked = NumberStatus.BOOKED.equals(numberEntity.getStatus());
        // These three statuses are treated as in use by a service.
        final boolean isAssignedActivateLockedUser = List.of(NumberStatus.ASSIGNED, NumberStatus.ACTIVATED, NumberStatus.LOCKEDUSER).contains(numberEntity.getStatus());
        final boolean isServiceIdNull = Objects.isNull(updateNumberDto.getServiceId());
        final boolean isOrderIdNull = Objects.isNull(updateNumberDto.getOrderId());
        // True when the entity already has a service and the request carries a different one or
        // none, e.g. stored 5 versus requested 9 or null.
        final boolean serviceIdsNotSame = Objects.nonNull(numberEntity.getServiceId()) && !numberEntity.getServiceId().equals(updateNumberDto.getServiceId());

        // Applies to full and partial updates alike: the condition is true when an orderId is sent
        // for a number that is not BOOKED.
        Lambdas.verifyOrThrow.test(!isOrderIdNull && !isBooked, new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.orderId.not.book"));

        if (!isPartial)
        {
            // Full update: an in-use number must carry a serviceId; the next check compares the
            // request's activityService with the entity's interval, and its message reads the
            // interval's activity eagerly, so the interval must be present.
            Lambdas.verifyOrThrow.test(isAssignedActivateLockedUser && isServiceIdNull, new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.serviceId.empty"));
            Lambdas.verifyOrThrow.test(isAssignedActivateLockedUser && !ProcessUtils.isValidActivity.test(numberEntity.getIntervalNumber(), updateNumberDto.getActivityService()),
                    new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.invalid.activity", numberEntity.getIntervalNumber().getActivity()));
            // For a number not in use, a requested serviceId that differs from the stored one sets
            // all three flags, e.g. AVAILABLE with stored 5 and requested 9; a number with no
            // stored service leaves serviceIdsNotSame false.
            Lambdas.verifyOrThrow.test(CommonFunctions.areAllValid(!isAssignedActivateLockedUser, !isServiceIdNull, serviceIdsNotSame), new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.serviceId.not.empty"));
        }
        else
        {
            // Partial update: the condition is true when a serviceId is sent for a number that is
            // not ASSIGNED, ACTIVATED or LOCKEDUSER; omitting serviceId always leaves it false,
            // and no activity check is made.
            Lambdas.verifyOrThrow.test(!isServiceIdNull && !isAssignedActivateLockedUser, new RscValidationException(this.localizedMessageBuilder, "tecrep.resource.number.serviceId.empty"));
        }

        // Returned unchanged so the caller updates and saves this same loaded instance.
        return numberEntity;
    }
}
