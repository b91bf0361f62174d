/*
 * Spring Data access to blocks: CRUD and paging, specification-based queries, and Envers revision
 * history keyed by Integer revision numbers.
 */
package mc.monacotelecom.tecrep.resources.repository;

import mc.monacotelecom.tecrep.resources.entity.BlockNumber;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface BlockNumberRepository extends JpaRepository<BlockNumber, Long>, JpaSpecificationExecutor<BlockNumber>,
        org.springframework.data.repository.history.RevisionRepository<BlockNumber, Long, Integer> {
}
