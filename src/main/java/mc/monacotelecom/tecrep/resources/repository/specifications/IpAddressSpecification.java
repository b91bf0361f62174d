/*
 * Builds IP address filters for each searchable field by delegating to CommonSpecifications.equal.
 * A null argument contributes no predicate, so a search combines only the fields a caller sets.
 * All filters compare exact values; none match partially.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.equal;

import mc.monacotelecom.tecrep.resources.entity.IpAddress;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;

import org.springframework.data.jpa.domain.Specification;

public final class IpAddressSpecification {

    private IpAddressSpecification() {
    }

    public static Specification<IpAddress> hasIpAddress(String ipAddress) {
        return equal("ipAddress", ipAddress);
    }

    public static Specification<IpAddress> hasPort(Integer port) {
        // Integer rather than int, so a missing port leaves the port unfiltered.
        return equal("port", port);
    }

    public static Specification<IpAddress> hasStatus(IpAddressStatus status) {
        return equal("status", status);
    }

    public static Specification<IpAddress> hasActivity(Activity activity) {
        return equal("activity", activity);
    }

    public static Specification<IpAddress> hasServiceId(Long serviceId) {
        return equal("serviceId", serviceId);
    }

    public static Specification<IpAddress> hasOrderId(String orderId) {
        // The order id is matched as exact text.
        return equal("orderId", orderId);
    }

    public static Specification<IpAddress> hasOfferType(String offerType) {
        return equal("offerType", offerType);
    }

    public static Specification<IpAddress> hasDomain(String domain) {
        // Exact text match; no wildcard or suffix matching.
        return equal("domain", domain);
    }
}
