/*
 * Spring Data access to ranges of numbers with revision history. Spring picks up the saveAndUpdate
 * implementation from RangeNumberRepositoryImpl by its Impl suffix.
 */
package mc.monacotelecom.tecrep.resources.repository;

import java.util.List;
import java.util.Optional;

import mc.monacotelecom.tecrep.resources.entity.RangeNumber;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface RangeNumberRepository extends JpaRepository<RangeNumber, Long>, JpaSpecificationExecutor<RangeNumber>,
        org.springframework.data.repository.history.RevisionRepository<RangeNumber, Long, Integer>, RangeNumberRepositoryCustom {

    /**
     * A derived delete loads each matching range and then removes it.
     */
    void deleteByRangeIdIn(List<Long> rangeIds);

    /**
     * True when any range has this range as its main range.
     */
    boolean existsByMainRangeRangeId(Long rangeId);

    /**
     * Several matches make Spring Data throw.
     */
    Optional<RangeNumber> findByServiceIdAndExtendedRange(Long serviceId, boolean extendedRange);
}
