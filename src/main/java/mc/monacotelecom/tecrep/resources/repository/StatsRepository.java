/*
 * Counts numbers per status for statistics through a single JPQL group-by query.
 */
package mc.monacotelecom.tecrep.resources.repository;

import java.util.List;

import mc.monacotelecom.tecrep.resources.entity.Number;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.Repository;

/**
 * Extends the bare Repository, so only the declared query is exposed. Statuses held by no number
 * yield no row.
 */
public interface StatsRepository extends Repository<Number, Long> {

    /**
     * One row (status, count) per number status.
     */
    @Query("select n.status, count(n) from Number n group by n.status")
    List<Object[]> statusOfNumbers();
}
