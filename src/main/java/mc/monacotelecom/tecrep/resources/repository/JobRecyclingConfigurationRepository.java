/*
 * Stores job recycling configurations and pages through those matching a search DTO. The query
 * joins four CommonSpecifications.equal filters, and each applies only when its DTO field is set.
 */
package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.equal;

import mc.monacotelecom.tecrep.resources.dto.JobConfigurationSearchDTO;
import mc.monacotelecom.tecrep.resources.entity.JobRecyclingConfiguration;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface JobRecyclingConfigurationRepository extends JpaRepository<JobRecyclingConfiguration, Long>,
        JpaSpecificationExecutor<JobRecyclingConfiguration> {

    /**
     * The configurations that match every search field that is set.
     */
    default Page<JobRecyclingConfiguration> search(JobConfigurationSearchDTO search, Pageable pageable) {
        // Each equal yields no predicate for a null field, so only set fields narrow the search.
        // For example, activity set with the other three null filters on activity alone, and an
        // all-null search pages through every configuration.
        return findAll(Specification.<JobRecyclingConfiguration>where(equal("activity", search.getActivity()))
                .and(equal("offerType", search.getOfferType()))
                .and(equal("operation", search.getOperation()))
                .and(equal("enabled", search.getEnabled())), pageable);
    }
}
