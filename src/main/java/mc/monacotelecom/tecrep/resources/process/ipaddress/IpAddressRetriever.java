/*
 * Reads one IP address by its database id, throwing RscNotFoundException when the id is unknown.
 * It also pages through an address's revision history, mapping each revision to a RevisionDTO.
 */
package mc.monacotelecom.tecrep.resources.process.ipaddress;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.IpAddressDTO;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.entity.IpAddress;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.IpAddressMapper;
import mc.monacotelecom.tecrep.resources.repository.IpAddressRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class IpAddressRetriever {

    private final IpAddressRepository ipAddressRepository;

    private final LocalizedMessageBuilder localizedMessageBuilder;

    private final IpAddressMapper ipAddressMapper;

    public IpAddressDTO getById(long id) {
        IpAddress ipAddress = ipAddressRepository.findById(id)
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.ipaddress.not.found.id", id));
        return ipAddressMapper.toDto(ipAddress);
    }

    public Page<RevisionDTO<IpAddressDTO>> getRevisionById(long ipAddressId, Pageable pageable) {
        // Unlike getById, this makes no existence check, so an unknown id gets whatever page
        // findRevisions returns. Paging and any sorting come from the caller's Pageable.
        return ipAddressRepository.findRevisions(ipAddressId, pageable).map(ipAddressMapper::toRevisionDto);
    }
}
