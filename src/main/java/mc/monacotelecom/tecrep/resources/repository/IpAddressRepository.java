/*
 * Spring Data access to IP addresses, with specification search, Envers revision history keyed by
 * Integer revision numbers, and lookup by address.
 */
package mc.monacotelecom.tecrep.resources.repository;

import java.util.Optional;

import mc.monacotelecom.tecrep.resources.entity.IpAddress;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IpAddressRepository extends JpaRepository<IpAddress, Long>, JpaSpecificationExecutor<IpAddress>,
        org.springframework.data.repository.history.RevisionRepository<IpAddress, Long, Integer> {

    /**
     * Empty when no row has this exact text; several matches make Spring Data throw.
     */
    Optional<IpAddress> findByIpAddress(String ipAddress);
}
