package mc.monacotelecom.tecrep.resources.repository;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Stores the audit revisions created outside Hibernate Envers.
 */
public interface RevisionRepository extends JpaRepository<AuditEnversInfo, Integer> {
}
