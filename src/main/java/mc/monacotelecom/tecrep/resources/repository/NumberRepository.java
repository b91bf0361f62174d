/*
 * Reads and writes Number entities through derived lookups, Envers revision history and bulk
 * statements that bypass Hibernate. Because Envers does not see those bulk writes, two native
 * inserts copy AUDITED_COLUMNS from the number table into number_aud under a revision id the
 * caller supplies. initializeAuditNumbers splits large lists before auditing them. streamAll turns
 * a specification into an ordered criteria query read as a stream. Modifying queries need a
 * running transaction and leave already loaded entities stale.
 */
package mc.monacotelecom.tecrep.resources.repository;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import mc.monacotelecom.tecrep.resources.entity.Number;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface NumberRepository extends JpaRepository<Number, Long>, JpaSpecificationExecutor<Number>,
        org.springframework.data.repository.history.RevisionRepository<Number, Long, Integer> {

    /**
     * The audited columns of a number, in the same order in the number table and its audit table.
     */
    String AUDITED_COLUMNS = "number_id, number, local_phone_number, status, vanity_category, nature, activity, interval_id, "
            + "range_id, service_id, order_id, inventory_pool_code, swap_reason, pack_id, batch_number, offer_type, comment";

    /**
     * Numbers audited by one statement, well under the parameter cap of the PostgreSQL driver.
     */
    int AUDIT_STATEMENT_SIZE = 10000;

    Optional<Number> findByNumber(String number);

    Optional<Number> findByLocalPhoneNumber(String localPhoneNumber);

    List<Number> findAllByNumberIn(List<String> numbers);

    List<Number> findByBatchNumber(String batchNumber);

    /**
     * The number is text, so both bounds compare lexically; only numbers of equal length compare
     * as their numeric value.
     */
    List<Number> findAllByNumberGreaterThanEqualAndNumberLessThanEqual(String firstNumber, String lastNumber);

    /**
     * Writes the creation audit rows of numbers inserted outside Hibernate, under the given
     * revision.
     */
    default void initializeAuditNumbers(int revisionId, List<String> numbers) {
        // Lists.partition gives consecutive sublists of at most AUDIT_STATEMENT_SIZE, so 25000
        // numbers run three inserts of 10000, 10000 and 5000. An empty list runs none.
        Lists.partition(numbers, AUDIT_STATEMENT_SIZE).forEach(part -> insertCreationAudit(revisionId, part));
    }

    /**
     * Revtype 0 is the Envers creation type. The same column list on both sides copies each row as
     * currently stored. Numbers absent from the table produce no audit row.
     */
    @Modifying
    @Query(value = "insert into number_aud (rev, revtype, " + AUDITED_COLUMNS + ") select :revisionId, 0, " + AUDITED_COLUMNS
            + " from number where number in (:numbers)", nativeQuery = true)
    void insertCreationAudit(@Param("revisionId") int revisionId, @Param("numbers") List<String> numbers);

    /**
     * Writes the audit rows of the numbers of a batch changed outside Hibernate, under the given
     * revision.
     */
    @Modifying
    @Query(value = "insert into number_aud (rev, revtype, " + AUDITED_COLUMNS + ") select :revisionId, 1, " + AUDITED_COLUMNS
            + " from number where batch_number = :batchNumber", nativeQuery = true)
    void auditNumbersByBatch(@Param("revisionId") int revisionId, @Param("batchNumber") String batchNumber);

    /**
     * A JPQL bulk update: no entity listener runs, so no audit row is written and loaded Number
     * entities keep their old status.
     */
    @Modifying
    @Query("update Number n set n.status = mc.monacotelecom.tecrep.resources.enums.NumberStatus.PAIRED where n.batchNumber = :batchNumber")
    void pairNumbersByBatchNumber(@Param("batchNumber") String batchNumber);

    /**
     * Detaches numbers from the listed ranges without deleting them, directly in SQL with no audit
     * row.
     */
    @Modifying
    @Query(value = "update number set range_id = null where range_id in (:rangeIds)", nativeQuery = true)
    void removeRangeAssociations(@Param("rangeIds") List<Long> rangeIds);

    /**
     * Deletes every number of the interval in SQL, bypassing entity cascades and auditing.
     */
    @Modifying
    @Query(value = "delete from number where interval_id = :intervalId", nativeQuery = true)
    void deleteByIntervalId(@Param("intervalId") Long intervalId);

    /**
     * The matching numbers as a stream, in ascending number order.
     */
    default Stream<Number> streamAll(Specification<Number> specification, EntityManager entityManager) {
        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Number> query = builder.createQuery(Number.class);
        Root<Number> root = query.from(Number.class);
        // Ordering is on the text column, so "37760000009" sorts before "3776000001" because the
        // tenth characters compare '0' < '1'.
        query.where(specification.toPredicate(root, query, builder)).orderBy(builder.asc(root.get("number")));
        // The stream holds query resources; callers close it and read it while the entity manager
        // is open.
        return entityManager.createQuery(query).getResultStream();
    }
}
