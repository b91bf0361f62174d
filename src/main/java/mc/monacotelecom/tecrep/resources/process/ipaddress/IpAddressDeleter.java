/*
 * Deletes an IP address looked up by its address text. It throws RscNotFoundException when none
 * matches and RscValidationException when the status is neither DEACTIVATED nor AVAILABLE.
 */
package mc.monacotelecom.tecrep.resources.process.ipaddress;

import java.util.List;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.repository.IpAddressRepository;

import org.springframework.stereotype.Component;

import static mc.monacotelecom.tecrep.resources.enums.IpAddressStatus.AVAILABLE;
import static mc.monacotelecom.tecrep.resources.enums.IpAddressStatus.DEACTIVATED;

@Component
@RequiredArgsConstructor
public class IpAddressDeleter {
    private final IpAddressRepository ipAddressRepository;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    public void delete(String ipAddress) {

        var ipAddressEntity = ipAddressRepository.findByIpAddress(ipAddress)
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.ipaddress.not.found.address", ipAddress));

        // Only DEACTIVATED or AVAILABLE addresses may be removed. For example, an ASSIGNED address
        // is refused with its status in the message and stays stored.
        Lambdas.verifyOrThrow.test(!(List.of(DEACTIVATED, AVAILABLE).contains(ipAddressEntity.getStatus())),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.ipaddress.delete.not.valid.status",
                        ipAddressEntity.getStatus()));

        ipAddressRepository.delete(ipAddressEntity);
    }
}
