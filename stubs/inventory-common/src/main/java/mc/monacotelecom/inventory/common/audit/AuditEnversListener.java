// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.audit;

import java.util.Optional;

import org.hibernate.envers.RevisionListener;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Records the authenticated user's name on each new revision, or the technical user when there is
 * none.
 */
public class AuditEnversListener implements RevisionListener {

    @Value("${auditing.technical.user:technical-user}")
    private String technicalUserId;

    @Override
    public void newRevision(Object revisionEntity) {
        ((AuditEnversInfo) revisionEntity).setUserId(Optional.ofNullable(SecurityContextHolder.getContext().getAuthentication())
                .map(Authentication::getName)
                .orElse(technicalUserId));
    }
}
