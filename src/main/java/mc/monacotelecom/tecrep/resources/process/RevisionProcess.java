/*
 * Builds and saves one audit revision record stamped with the time from the injected Clock in
 * epoch milliseconds and with the current user's name. When no authentication is present it falls
 * back to the configured technical user id. NumberGenerationProcess calls it once per generation
 * run and tags every generated number with the returned revision's id.
 */
package mc.monacotelecom.tecrep.resources.process;

import java.time.Clock;
import java.time.Instant;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.tecrep.resources.repository.RevisionRepository;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class RevisionProcess {

    private final Clock clock;
    private final RevisionRepository revisionRepository;

    @Value("${auditing.technical.user:technical-user}")
    private String technicalUserId;

    /**
     * Create and save a new revision for changes on entity
     *
     * @return a new revision
     */
    public AuditEnversInfo createNewRevision() {
        AuditEnversInfo revision = new AuditEnversInfo();
        revision.setTimestamp(Instant.now(clock).toEpochMilli());
        // When the security context holds no authentication, the user id comes from
        // auditing.technical.user, technical-user when unset.
        Optional.ofNullable(SecurityContextHolder.getContext().getAuthentication()).ifPresentOrElse(
                authentication -> revision.setUserId(authentication.getName()),
                () -> revision.setUserId(technicalUserId)
        );

        AuditEnversInfo savedRevision = revisionRepository.save(revision);
        log.info(String.format("New revision created '%s' by '%s' ", savedRevision.getId(), savedRevision.getUserId()));

        // The saved instance is returned because callers read its id from it.
        return savedRevision;
    }

}
