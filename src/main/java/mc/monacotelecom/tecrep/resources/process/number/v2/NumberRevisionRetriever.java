/*
 * Reads the audit history of a number as pages of revision DTOs, keyed by database id, full number
 * or local number. It also records an audit revision for the numbers paired through a batch. The
 * phone-number variants first resolve the entity to get its id, then run the same revision query
 * as the id variant.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.NumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.process.RevisionProcess;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class NumberRevisionRetriever {
    private final NumberRepository numberRepository;
    private final NumberMapper numberMapper;
    private final LocalizedMessageBuilder localizedMessageBuilder;
    private final RevisionProcess revisionProcess;

    /**
     * No existence check is made here, so an unknown id simply yields whatever findRevisions
     * returns, while the other two variants raise not found.
     */
    public Page<RevisionDTO<NumberDtoV2>> getNumberRevisionsById(Long id, Pageable pageable) {
        return numberRepository.findRevisions(id, pageable).map(numberMapper::toRevisionDto);
    }

    public Page<RevisionDTO<NumberDtoV2>> getNumberRevisionsByPhoneNumber(String phoneNumber, Pageable pageable) {
        Number number = numberRepository.findByNumber(phoneNumber).orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.phoneNumber", phoneNumber));
        return numberRepository.findRevisions(number.getNumberId(), pageable).map(numberMapper::toRevisionDto);
    }

    public Page<RevisionDTO<NumberDtoV2>> getNumberRevisionsByLocalPhoneNumber(String localPhoneNumber, Pageable pageable) {
        Number number = numberRepository.findByLocalPhoneNumber(localPhoneNumber).orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.not.found.local.phone.number", localPhoneNumber));
        return numberRepository.findRevisions(number.getNumberId(), pageable).map(numberMapper::toRevisionDto);
    }

    /**
     * Order matters here. Pairing runs first, then a fresh revision is created and its id is
     * passed to auditNumbersByBatch, so the audit rows for the batch's numbers are written under
     * that revision after the pairing update. The same batch number drives both repository calls.
     */
    public void pairNumbersWithBatch(String batchNumber) {
        numberRepository.pairNumbersByBatchNumber(batchNumber);
        //Record a new audit revision for the numbers of the batch
        AuditEnversInfo revision = revisionProcess.createNewRevision();
        numberRepository.auditNumbersByBatch(revision.getId(), batchNumber);
    }

}
