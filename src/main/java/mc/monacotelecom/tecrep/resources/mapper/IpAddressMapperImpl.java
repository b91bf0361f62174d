/*
 * Converts between IpAddress entities and their DTOs as a Spring component, filling each target
 * field by field from getters, and wraps an audited revision of an IpAddress into a RevisionDTO.
 * Every method returns null for a null input instead of throwing. toRevisionDto reuses toDto for
 * the entity part and takes the date and author from getDate and getAuthor, which it inherits from
 * IpAddressMapper.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import mc.monacotelecom.tecrep.resources.dto.IpAddressDTO;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateIpAddressDTO;
import mc.monacotelecom.tecrep.resources.entity.IpAddress;

import org.springframework.data.history.Revision;
import org.springframework.stereotype.Component;

@Component
public class IpAddressMapperImpl extends IpAddressMapper {

    /**
     * Copies the id along with every other field, so an id set in the DTO carries over to the
     * entity, and any null DTO field becomes null on the entity.
     */
    @Override
    public IpAddress toEntity(IpAddressDTO ipAddressDTO) {
        if ( ipAddressDTO == null ) {
            return null;
        }

        IpAddress ipAddress = new IpAddress();

        ipAddress.setId( ipAddressDTO.getId() );
        ipAddress.setIpAddress( ipAddressDTO.getIpAddress() );
        ipAddress.setPort( ipAddressDTO.getPort() );
        ipAddress.setStatus( ipAddressDTO.getStatus() );
        ipAddress.setActivity( ipAddressDTO.getActivity() );
        ipAddress.setServiceId( ipAddressDTO.getServiceId() );
        ipAddress.setOrderId( ipAddressDTO.getOrderId() );
        ipAddress.setComment( ipAddressDTO.getComment() );
        ipAddress.setOfferType( ipAddressDTO.getOfferType() );
        ipAddress.setDomain( ipAddressDTO.getDomain() );

        return ipAddress;
    }

    /**
     * Creation path: the id, serviceId and orderId are not read from the request DTO, so they stay
     * at whatever a new IpAddress holds by default.
     */
    @Override
    public IpAddress toEntity(CreateIpAddressDTO createIpAddressDTO) {
        if ( createIpAddressDTO == null ) {
            return null;
        }

        IpAddress ipAddress = new IpAddress();

        ipAddress.setIpAddress( createIpAddressDTO.getIpAddress() );
        ipAddress.setPort( createIpAddressDTO.getPort() );
        ipAddress.setStatus( createIpAddressDTO.getStatus() );
        ipAddress.setActivity( createIpAddressDTO.getActivity() );
        ipAddress.setComment( createIpAddressDTO.getComment() );
        ipAddress.setOfferType( createIpAddressDTO.getOfferType() );
        ipAddress.setDomain( createIpAddressDTO.getDomain() );

        return ipAddress;
    }

    @Override
    public IpAddressDTO toDto(IpAddress ipAddress) {
        if ( ipAddress == null ) {
            return null;
        }

        IpAddressDTO ipAddressDTO = new IpAddressDTO();

        // The id is copied only when the entity has one, so for an unsaved entity the DTO keeps
        // its own default id instead of being given null.
        if ( ipAddress.getId() != null ) {
            ipAddressDTO.setId( ipAddress.getId() );
        }
        ipAddressDTO.setIpAddress( ipAddress.getIpAddress() );
        ipAddressDTO.setPort( ipAddress.getPort() );
        ipAddressDTO.setStatus( ipAddress.getStatus() );
        ipAddressDTO.setActivity( ipAddress.getActivity() );
        ipAddressDTO.setServiceId( ipAddress.getServiceId() );
        ipAddressDTO.setOrderId( ipAddress.getOrderId() );
        ipAddressDTO.setOfferType( ipAddress.getOfferType() );
        ipAddressDTO.setDomain( ipAddress.getDomain() );
        ipAddressDTO.setComment( ipAddress.getComment() );

        return ipAddressDTO;
    }

    @Override
    public RevisionDTO<IpAddressDTO> toRevisionDto(Revision<Integer, IpAddress> revision) {
        if ( revision == null ) {
            return null;
        }

        RevisionDTO<IpAddressDTO> revisionDTO = new RevisionDTO<IpAddressDTO>();

        // Date and author come from the revision through the inherited helpers, and the entity
        // snapshot goes through toDto, so a null snapshot leaves the entity field null.
        revisionDTO.setDate( getDate( revision ) );
        revisionDTO.setAuthor( getAuthor( revision ) );
        revisionDTO.setEntity( toDto( (IpAddress) revision.getEntity() ) );

        return revisionDTO;
    }
}
