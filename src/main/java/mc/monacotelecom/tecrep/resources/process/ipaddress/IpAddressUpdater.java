/*
 * Applies a partial update to an IP address found by its address text. Service id, order id,
 * activity, comment, offer type and domain change only when the request carries a non-null value.
 * Service id and order id are each allowed only in certain statuses, and the domain is checked by
 * IpAddressValidator. Port is always overwritten. The status itself never changes here, and the
 * entity is saved once at the end.
 */
package mc.monacotelecom.tecrep.resources.process.ipaddress;

import java.util.List;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.IpAddressDTO;
import mc.monacotelecom.tecrep.resources.dto.request.UpdateIpAddressDTO;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.IpAddressMapper;
import mc.monacotelecom.tecrep.resources.repository.IpAddressRepository;

import org.springframework.stereotype.Component;

import static java.util.Optional.ofNullable;
import static mc.monacotelecom.tecrep.resources.enums.IpAddressStatus.ACTIVATED;
import static mc.monacotelecom.tecrep.resources.enums.IpAddressStatus.ASSIGNED;
import static mc.monacotelecom.tecrep.resources.enums.IpAddressStatus.BOOKED;
import static mc.monacotelecom.tecrep.resources.enums.IpAddressStatus.LOCKEDUSER;

@Component
@RequiredArgsConstructor
public class IpAddressUpdater {
    private final IpAddressRepository ipAddressRepository;
    private final IpAddressMapper ipAddressMapper;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    public IpAddressDTO patch(String ipAddress, UpdateIpAddressDTO updateIpAddressDTO) {
        var ipAddressEntity = ipAddressRepository.findByIpAddress(ipAddress)
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder,
                        "tecrep.resource.ipaddress.not.found.address", ipAddress));

        // The status is read once before any change, and nothing below alters it, so every rule
        // tests the stored status.
        var status = ipAddressEntity.getStatus();

        ofNullable(updateIpAddressDTO.getServiceId()).ifPresent(serviceId -> {
            // A service id may be set only while the address is LOCKEDUSER, ASSIGNED or ACTIVATED.
            // For example, a BOOKED address given a new service id is refused, and nothing is
            // saved.
            Lambdas.verifyOrThrow.test(!(List.of(LOCKEDUSER, ASSIGNED, ACTIVATED).contains(status)),
                    new RscValidationException(localizedMessageBuilder,
                            "tecrep.resource.ipaddress.update.service.not.valid.status", status));

            ipAddressEntity.setServiceId(updateIpAddressDTO.getServiceId());
        });

        ofNullable(updateIpAddressDTO.getOrderId()).ifPresent(orderId -> {
            // An order id may be set only while the address is BOOKED; any other status throws
            // with the status in the message.
            Lambdas.verifyOrThrow.test(!BOOKED.equals(status),
                    new RscValidationException(localizedMessageBuilder, "tecrep.resource.ipaddress.update.order.not.valid.status", status));

            ipAddressEntity.setOrderId(updateIpAddressDTO.getOrderId());
        });

        ofNullable(updateIpAddressDTO.getActivity()).ifPresent(ipAddressEntity::setActivity);
        ofNullable(updateIpAddressDTO.getComment()).ifPresent(ipAddressEntity::setComment);
        ofNullable(updateIpAddressDTO.getOfferType()).ifPresent(ipAddressEntity::setOfferType);

        // Same rule as at creation: a value for which invalidDomain is true is refused. A blank
        // value is stored.
        ofNullable(updateIpAddressDTO.getDomain()).ifPresent(domain -> {
            Lambdas.verifyOrThrow.test(IpAddressValidator.invalidDomain.test(domain),
                    new RscValidationException(localizedMessageBuilder, "tecrep.resource.ipaddress.not.valid.domain", domain));

            ipAddressEntity.setDomain(domain);
        });

        // Port is copied even when it is null, so a request without a port clears the stored one.
        ipAddressEntity.setPort(updateIpAddressDTO.getPort());

        return ipAddressMapper.toDto(ipAddressRepository.save(ipAddressEntity));
    }
}
