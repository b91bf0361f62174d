/*
 * Creates the number records of an interval by walking every value from its first to its last
 * number inclusive and passing them to NumberGenerator in batches. One audit revision is created
 * up front through RevisionProcess, and each batch records its numbers' audit rows under that same
 * revision id through the number repository. The batch size comes from
 * number.generation.batch.size, 50000 when unset.
 */
package mc.monacotelecom.tecrep.resources.process;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.tecrep.resources.dto.add.IntervalNumberAddDTO;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.utils.NumberGenerator;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@AllArgsConstructor
@Component
@Slf4j
public class NumberGenerationProcess {

    private final NumberGenerator numberGenerator;
    private final NumberRepository numberRepository;
    private final RevisionProcess revisionProcess;

    @Value("${number.generation.batch.size:50000}")
    public int numberGenerationBatchSize;

    public void generateNumbersForInterval(IntervalNumber intervalNumber, IntervalNumberAddDTO intervalNumberAddDTO) {
        Long firstNumber = intervalNumber.getFirstNumber();
        Long lastNumber = intervalNumber.getLastNumber();
        String inventoryPoolCode = intervalNumberAddDTO.getInventoryPoolCode();
        String offerType = intervalNumberAddDTO.getOfferType();

        log.info(String.format("Generating all numbers in interval between %s and %s", firstNumber, lastNumber));

        // All generated interval number are created in the same audit revision
        AuditEnversInfo revision = revisionProcess.createNewRevision();

        // generation could be huge so split it in batches and generate per batch
        List<String> numberBatch = new ArrayList<>();
        // With batch size 50000, first 100 and last 120099 give 120000 numbers: two full batches
        // flushed inside the loop and a final batch of 20000 after it. If first is above last the
        // loop never runs and only the revision is created.
        for (long phoneNumber = firstNumber; phoneNumber <= lastNumber; phoneNumber++) {
            numberBatch.add(String.valueOf(phoneNumber));
            if (numberBatch.size() >= numberGenerationBatchSize) {
                generateNumbers(numberBatch, intervalNumber, revision, inventoryPoolCode, offerType);
                numberBatch = new ArrayList<>();
            }
            // Without this stop, incrementing past Long.MAX_VALUE wraps to a negative value that
            // is still not above lastNumber, so the loop would never end.
            if (phoneNumber == Long.MAX_VALUE) {
                break;
            }
        }
        if (!numberBatch.isEmpty()) {
            generateNumbers(numberBatch, intervalNumber, revision, inventoryPoolCode, offerType);
        }
    }

    public void generateNumbers(List<String> phoneNumbers, IntervalNumber intervalNumber, AuditEnversInfo revision, String inventoryPoolCode, String offerType) {
        // The list must be non-empty, since its first and last entries are read for the log; both
        // callers pass only filled batches.
        log.info(String.format("Generating numbers between %s and %s", phoneNumbers.get(0), phoneNumbers.get(phoneNumbers.size() - 1)));
        numberGenerator.generateNumbers(phoneNumbers, intervalNumber, inventoryPoolCode, offerType);
        // Audit rows are written after the numbers, keyed by the shared revision id and the same
        // number strings.
        numberRepository.initializeAuditNumbers(revision.getId(), phoneNumbers);
    }
}
