/*
 * Updates an existing phone number record from an UpdateNumberDto, either as a full replacement
 * (put) or a partial change (patch). Each public entry point first loads the Number by full number
 * or by local phone number, then runs NumberValidator.checkBeforeUpdate, then copies fields, then
 * saves. Put passes isPartial false and patch passes true, so the validator is stricter for put.
 * The number's status controls which identifier field is written: orderId is written for BOOKED,
 * and serviceId for ASSIGNED, ACTIVATED and LOCKEDUSER.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2;

import static java.util.Optional.ofNullable;

import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.request.UpdateNumberDto;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class NumberUpdater {

  private final NumberRepository numberRepository;
  private final NumberValidator numberValidator;
  private final LocalizedMessageBuilder localizedMessageBuilder;

  /**
   * Validation runs before any field is changed, so a rejected request leaves the loaded entity
   * untouched. The value returned is the one given back by the repository's save.
   */
  public Number putNumber(final String phoneNumber, final UpdateNumberDto numberDto) {
    final Number number =
        numberRepository
            .findByNumber(phoneNumber)
            .orElseThrow(
                () ->
                    new RscNotFoundException(
                        localizedMessageBuilder,
                        "tecrep.resource.number.not.found.phoneNumber",
                        phoneNumber));

    numberValidator.checkBeforeUpdate(number, numberDto, false);
    updateNumber(number, numberDto);

    return numberRepository.save(number);
  }

  /**
   * Same flow as putNumber, except the number is looked up by its local form and a different
   * message key is used when it is missing.
   */
  public Number putLocalNumber(
      final String localPhoneNumber, final UpdateNumberDto numberDto) {
    final Number number =
        numberRepository
            .findByLocalPhoneNumber(localPhoneNumber)
            .orElseThrow(
                () ->
                    new RscNotFoundException(
                        localizedMessageBuilder,
                        "tecrep.resource.number.not.found.local.phone.number",
                        localPhoneNumber));

    numberValidator.checkBeforeUpdate(number, numberDto, false);
    updateNumber(number, numberDto);

    return numberRepository.save(number);
  }

  /**
   * Passing isPartial true lets the validator accept a missing serviceId on numbers in the
   * ASSIGNED, ACTIVATED or LOCKEDUSER statuses.
   */
  public Number patchNumber(final String phoneNumber, final UpdateNumberDto numberDto) {
    final Number number =
        numberRepository
            .findByNumber(phoneNumber)
            .orElseThrow(
                () ->
                    new RscNotFoundException(
                        localizedMessageBuilder,
                        "tecrep.resource.number.not.found.phoneNumber",
                        phoneNumber));

    numberValidator.checkBeforeUpdate(number, numberDto, true);
    patchNumber(number, numberDto);

    return numberRepository.save(number);
  }

  public Number patchLocalNumber(
      final String localPhoneNumber, final UpdateNumberDto numberDto) {
    final Number number =
        numberRepository
            .findByLocalPhoneNumber(localPhoneNumber)
            .orElseThrow(
                () ->
                    new RscNotFoundException(
                        localizedMessageBuilder,
                        "tecrep.resource.number.not.found.local.phone.number",
                        localPhoneNumber));

    numberValidator.checkBeforeUpdate(number, numberDto, true);
    patchNumber(number, numberDto);

    return numberRepository.save(number);
  }

  public void updateNumber(final Number number, final UpdateNumberDto numberDto) {
    // For any status other than BOOKED the dto's orderId is ignored. A BOOKED number given a null
    // orderId has its stored value cleared.
    if (NumberStatus.BOOKED.equals(number.getStatus())) {
      number.setOrderId(numberDto.getOrderId());
    }

    // Example: with activityService null and the linked interval's activity X, the number gets X,
    // and a non-null dto value always wins.
    final Activity activity =
        Objects.isNull(numberDto.getActivityService())
            ? number.getIntervalNumber().getActivity()
            : numberDto.getActivityService();
    number.setActivity(activity);
    // These copies are unconditional, so a null in the dto clears the stored value. Nature and
    // vanity category are different: when null they fall back to MAIN and STANDARD.
    number.setServiceId(numberDto.getServiceId());
    number.setNature(ofNullable(numberDto.getNature()).orElse(Nature.MAIN));
    number.setVanityCategory(
        ofNullable(numberDto.getVanityCategory()).orElse(VanityCategory.STANDARD));
    number.setInventoryPoolCode(numberDto.getInventoryPoolCode());
    number.setComment(numberDto.getComment());
    number.setPackId(numberDto.getPackId());
    number.setOfferType(numberDto.getOfferType());
  }

  public void patchNumber(final Number number, final UpdateNumberDto numberDto) {
    // Each field is written only when the dto value is non-null, so a patch never clears a field
    // and absent fields keep their current values.
    final BiConsumer<UpdateNumberDto, Number> defaultPatcher =
        (dto, target) -> {
          ofNullable(dto.getNature()).ifPresent(target::setNature);
          ofNullable(dto.getVanityCategory()).ifPresent(target::setVanityCategory);
          ofNullable(dto.getInventoryPoolCode())
              .ifPresent(target::setInventoryPoolCode);
          ofNullable(dto.getComment()).ifPresent(target::setComment);
          ofNullable(dto.getPackId()).ifPresent(target::setPackId);
          ofNullable(dto.getActivityService()).ifPresent(target::setActivity);
          ofNullable(dto.getOfferType()).ifPresent(target::setOfferType);
        };

    final BiConsumer<UpdateNumberDto, Number> setServiceId =
        (dto, target) ->
            ofNullable(dto.getServiceId()).ifPresent(target::setServiceId);
    final BiConsumer<UpdateNumberDto, Number> setOrderId =
        (dto, target) ->
            ofNullable(dto.getOrderId()).ifPresent(target::setOrderId);

    // Statuses not in the map fall back to the no-op consumer below, so serviceId and orderId
    // cannot be changed for them.
    final var consumerPerStatusMap =
        Map.of(
            NumberStatus.ASSIGNED, setServiceId,
            NumberStatus.ACTIVATED, setServiceId,
            NumberStatus.BOOKED, setOrderId,
            NumberStatus.LOCKEDUSER, setServiceId);

    // The status-specific consumer runs first, then defaultPatcher, and the two write different
    // fields. Example: an ASSIGNED number patched with serviceId 5 and orderId 7 gets serviceId 5,
    // and orderId 7 is dropped.
    consumerPerStatusMap
        .getOrDefault(number.getStatus(), (dto, target) -> {})
        .andThen(defaultPatcher)
        .accept(numberDto, number);
  }
}
