/*
 * Applies full or partial updates to a range number that the validator has already loaded. Both
 * public methods read the "rangeNumber" entry from the validator's map, failing with not-found if
 * it is empty, and the optional "mainRange" entry. They then change the entity in place and map it
 * to a DTO. A full update overwrites the service id, order id, extended flag and main range. A
 * partial update changes only the fields that are supplied, and changes the service id only for
 * some statuses. Changes to a number's nature go through updateMainNumber, which saves each
 * changed number immediately.
 */
package mc.monacotelecom.tecrep.resources.process.rangenumber;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.RangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.request.RangeNumberUpdateDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.RangeNumberMapper;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class RangeNumberUpdater {

    private final NumberRepository numberRepository;
    private final RangeNumberMapper rangeNumberMapper;
    private final LocalizedMessageBuilder localizedMessageBuilder;
    private final RangeNumberValidator rangeNumberValidator;

    public RangeNumberDTO fullUpdateRangeNumber(final Long rangeNumberId, RangeNumberUpdateDTO rangeNumberUpdateDTO) {
        // The third argument is false here and true on the partial path. The validator returns
        // Optionals keyed by "rangeNumber" and "mainRange".
        final var rangeNumbers = rangeNumberValidator.checkBeforeUpdate(rangeNumberId, rangeNumberUpdateDTO, false);
        final var rangeNumber = rangeNumbers.get("rangeNumber").orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", rangeNumberId));
        // On a full update, a missing main range becomes null, which clears the existing link at
        // the setMainRange step.
        final var mainRange = rangeNumbers.get("mainRange").orElse(null);

        fullUpdateRangeNumber(rangeNumber, mainRange, rangeNumberUpdateDTO);
        return rangeNumberMapper.toDto(rangeNumber);
    }

    public RangeNumberDTO partialUpdateRangeNumber(final Long rangeNumberId, RangeNumberUpdateDTO rangeNumberUpdateDTO) {
        final var rangeNumbers = rangeNumberValidator.checkBeforeUpdate(rangeNumberId, rangeNumberUpdateDTO, true);
        final var rangeNumber = rangeNumbers.get("rangeNumber").orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", rangeNumberId));
        final var mainRange = rangeNumbers.get("mainRange").orElse(null);

        partialUpdateRangeNumber(rangeNumber, mainRange, rangeNumberUpdateDTO);
        return rangeNumberMapper.toDto(rangeNumber);
    }

    private void fullUpdateRangeNumber(RangeNumber rangeNumber, RangeNumber mainRange, RangeNumberUpdateDTO updateDTO) {
        rangeNumber.setServiceId(updateDTO.getServiceId());
        rangeNumber.setOrderId(updateDTO.getOrderId());
        // A null extended flag is stored as false.
        rangeNumber.setExtendedRange(Optional.ofNullable(updateDTO.getExtendedRange()).orElse(false));
        rangeNumber.setMainRange(mainRange);
        // Called even when the DTO has no main number: the current MAIN number is then demoted to
        // DID and nothing is promoted, so the range ends with no main number.
        updateMainNumber(rangeNumber, updateDTO.getMainNumber());
    }

    private void partialUpdateRangeNumber(RangeNumber rangeNumber, RangeNumber mainRange, RangeNumberUpdateDTO updateDTO) {

        // Captured for the fallback below, which decides whether to keep or clear the current main
        // range.
        final var isExtended = updateDTO.getExtendedRange();
        BiConsumer<RangeNumberUpdateDTO, RangeNumber> defaultPatcher =
                (dto, target) -> {
                    Optional.ofNullable(updateDTO.getExtendedRange()).ifPresent(target::setExtendedRange);
                    Optional.ofNullable(updateDTO.getOrderId()).ifPresent(target::setOrderId);
                    // Unlike the full update, a null main number skips updateMainNumber entirely,
                    // so the current main number stays in place.
                    Optional.ofNullable(updateDTO.getMainNumber()).ifPresent(mainNumber -> updateMainNumber(rangeNumber, mainNumber));
                    // With no resolved main range, an explicit extendedRange of false clears the
                    // link. If the flag is null or true, the current main range is kept. For
                    // example, {extendedRange: false} with no main range resolved sets mainRange
                    // to null.
                    Optional.ofNullable(mainRange).
                            ifPresentOrElse(target::setMainRange, () -> target.setMainRange(isExtended != null && !isExtended ? null : rangeNumber.getMainRange()));
                };

        // The service id is only patched for ranges in one of these statuses
        BiConsumer<RangeNumberUpdateDTO, RangeNumber> setServiceId = (dto, target) -> Optional.ofNullable(dto.getServiceId()).ifPresent(target::setServiceId);
        Map<RangeNumberStatus, BiConsumer<RangeNumberUpdateDTO, RangeNumber>> consumerPerStatusMap =
                Map.of(RangeNumberStatus.AVAILABLE, setServiceId, RangeNumberStatus.ASSIGNED, setServiceId, RangeNumberStatus.LOCKEDUSER, setServiceId);

        // The status-specific patcher runs first, then defaultPatcher. Any status not in the map
        // gets a no-op, so a supplied service id is silently ignored for it.
        consumerPerStatusMap.getOrDefault(rangeNumber.getStatus(), (dto, target) -> {
        }).andThen(defaultPatcher).accept(updateDTO, rangeNumber);
    }


    private void updateMainNumber(RangeNumber rangeNumber, String newMainNumber) {

        // Only the first MAIN number found is demoted.
        final var mainNumber = rangeNumber.getNumbers().stream()
                .filter(number -> Nature.MAIN.equals(number.getNature())).findFirst();

        BiConsumer<Number, Nature> updateNumberMain = (number, nature) -> {
            number.setNature(nature);
            // Saved and flushed at once, so each nature change is written before the next lookup
            // or save.
            numberRepository.saveAndFlush(number);
        };

        // The current main number is demoted before the new one, if any, is promoted
        mainNumber.ifPresent(oldMainNumber -> updateNumberMain.accept(oldMainNumber, Nature.DID));

        Consumer<String> findAndUpdateNewMainNumber = newMain -> {
            // Matches on the number string within this range only. If the range holds A (MAIN) and
            // B and the new main is "C", A becomes DID and no number is MAIN.
            var newMainNumberOpt = rangeNumber.getNumbers().stream().filter(number -> newMain.equals(number.getNumber())).findFirst();
            newMainNumberOpt.ifPresent(newMainEntity -> updateNumberMain.accept(newMainEntity, Nature.MAIN));
        };

        Optional.ofNullable(newMainNumber).ifPresent(findAndUpdateNewMainNumber);
    }
}
