/*
 * Deletes a number found by its full or its local phone number. It refuses numbers whose interval
 * is flagged as system, and numbers whose status is not DEACTIVATED, AVAILABLE or PORTEDIN. Both
 * entry points load the entity, run the removal checks, delete it and log the value used for the
 * lookup. Only delete returns a DTO, built from the entity after it has been removed.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2;

import static mc.monacotelecom.tecrep.resources.enums.NumberStatus.AVAILABLE;
import static mc.monacotelecom.tecrep.resources.enums.NumberStatus.DEACTIVATED;
import static mc.monacotelecom.tecrep.resources.enums.NumberStatus.PORTEDIN;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
@Slf4j
public class NumberDeleter {

    private final NumberRepository numberRepository;
    private final LocalizedMessageBuilder localizedMessageBuilder;
    private final NumberMapper numberMapper;

    /**
     * A missing number raises not found before any other check is made.
     */
    public NumberDto delete(String phoneNumber) {
        Number number = numberRepository.findByNumber(phoneNumber).orElseThrow(
                () -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.phoneNumber", phoneNumber));

        boolean hasValidStatus = List.of(DEACTIVATED, AVAILABLE, PORTEDIN).contains(number.getStatus());
        Lambdas.verifyOrThrow.test(number.getIntervalNumber().isSystem(),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.not.deletable.system"));
        Lambdas.verifyOrThrow.test(!hasValidStatus,
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.not.deletable.status"));

        checkNumberRemoval(number);
        numberRepository.delete(number);
        log.info("Deleted number with phone number =  " + phoneNumber);
        // The entity is still held in memory after the delete, so the returned DTO describes the
        // number as it was just before removal.
        return numberMapper.toDtoV1(number);
    }

    /**
     * Runs the same removal checks as delete, but the lookup is by local phone number and nothing
     * is returned.
     */
    public void deleteLocalNumber(String localPhoneNumber) {
        Number number = numberRepository.findByLocalPhoneNumber(localPhoneNumber).orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.local.phone.number", localPhoneNumber));
        checkNumberRemoval(number);
        numberRepository.delete(number);
        log.info("Deleted number with local number =  " + localPhoneNumber);
    }

    /**
     * Checks the system flag of the number's interval first and the status second, so the first
     * rule that fails decides which error is raised. The number's interval is dereferenced
     * directly, so the number must have one.
     */
    private void checkNumberRemoval(Number number) {
        boolean isSystem = number.getIntervalNumber().isSystem();
        boolean hasValidStatus = List.of(DEACTIVATED, AVAILABLE, PORTEDIN).contains(number.getStatus());

        Lambdas.verifyOrThrow.test(isSystem,
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.not.deletable.system"));
        Lambdas.verifyOrThrow.test(!hasValidStatus,
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.not.deletable.status"));
    }

}
