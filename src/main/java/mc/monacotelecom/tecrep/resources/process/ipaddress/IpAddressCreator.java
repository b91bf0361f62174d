/*
 * Creates an IP address after three checks, each throwing a localized RscValidationException. The
 * address must not already exist, the requested status must be AVAILABLE or PORTEDIN, and the
 * domain must pass IpAddressValidator. Only then is the DTO mapped to an entity and saved, and the
 * saved entity is mapped back to a DTO.
 */
package mc.monacotelecom.tecrep.resources.process.ipaddress;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.IpAddressDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateIpAddressDTO;
import mc.monacotelecom.tecrep.resources.entity.IpAddress;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.IpAddressMapper;
import mc.monacotelecom.tecrep.resources.repository.IpAddressRepository;

import org.springframework.stereotype.Component;

import static mc.monacotelecom.tecrep.resources.enums.IpAddressStatus.AVAILABLE;
import static mc.monacotelecom.tecrep.resources.enums.IpAddressStatus.PORTEDIN;

@Slf4j
@Component
@RequiredArgsConstructor
public class IpAddressCreator {
    private final IpAddressRepository ipAddressRepository;
    private final IpAddressMapper ipAddressMapper;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    public IpAddressDTO create(CreateIpAddressDTO createIpAddressDTO) {
        Optional<IpAddress> ipAddressOption = ipAddressRepository.findByIpAddress(createIpAddressDTO.getIpAddress());

        // verifyOrThrow refuses when its condition is true, so a lookup that finds something means
        // the address already exists.
        Lambdas.verifyOrThrow.test(ipAddressOption.isPresent(),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.ipaddress.create.present",
                        createIpAddressDTO.getIpAddress()));

        // Only AVAILABLE and PORTEDIN are accepted as starting statuses; any other status is
        // refused before the domain is looked at.
        Lambdas.verifyOrThrow.test(!(List.of(AVAILABLE, PORTEDIN).contains(createIpAddressDTO.getStatus())),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.ipaddress.create.not.valid.status",
                        createIpAddressDTO.getStatus()));

        // invalidDomain is true for a non-blank value that does not match its pattern, and true is
        // refused here. A null or blank domain is therefore accepted.
        Lambdas.verifyOrThrow.test(IpAddressValidator.invalidDomain.test(createIpAddressDTO.getDomain()),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.ipaddress.not.valid.domain",
                        createIpAddressDTO.getDomain()));

        // The DTO returned is built from the save result, not from the request.
        return ipAddressMapper.toDto(ipAddressRepository.save(ipAddressMapper.toEntity(createIpAddressDTO)));
    }
}
