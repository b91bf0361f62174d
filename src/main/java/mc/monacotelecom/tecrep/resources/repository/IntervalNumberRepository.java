/*
 * Queries intervals of phone numbers. A derived lookup finds the interval that encloses a value.
 * Two JPQL queries over the Number entity take an interval id: one counts the interval's numbers
 * whose status blocks deletion, the other lists the distinct ranges that hold its numbers.
 */
package mc.monacotelecom.tecrep.resources.repository;

import java.util.List;
import java.util.Optional;

import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface IntervalNumberRepository extends JpaRepository<IntervalNumber, Long>, JpaSpecificationExecutor<IntervalNumber> {

    /**
     * Matches firstNumber <= number and lastNumber >= sameNumber, so passing one value twice finds
     * the interval that contains it. If several intervals match, Spring Data throws instead of
     * choosing one.
     */
    Optional<IntervalNumber> findByFirstNumberLessThanEqualAndLastNumberGreaterThanEqual(Long number, Long sameNumber);

    /**
     * The interval's numbers in a status from which a number cannot be deleted.
     */
    @Query("select count(n) from Number n where n.intervalNumber.intervalId = :intervalId and n.status not in ("
            + "mc.monacotelecom.tecrep.resources.enums.NumberStatus.AVAILABLE, "
            + "mc.monacotelecom.tecrep.resources.enums.NumberStatus.DEACTIVATED, "
            + "mc.monacotelecom.tecrep.resources.enums.NumberStatus.PORTEDIN)")
    int countNotDeletableNumbers(@Param("intervalId") Long intervalId);

    /**
     * The ids of the ranges that hold numbers of the interval.
     */
    @Query("select distinct n.rangeNumber.rangeId from Number n where n.intervalNumber.intervalId = :intervalId "
            + "and n.rangeNumber is not null")
    List<Long> getRelatedRangeNumbersId(@Param("intervalId") Long intervalId);
}
