/*
 * Turns a search DTO into a JPA Specification and runs a paged query with it, mapping each
 * IpAddress found to a DTO. Each filter field that is set adds one criterion through
 * CommonFunctions.addSpecification, building on the specification made so far.
 */
package mc.monacotelecom.tecrep.resources.process.ipaddress;

import io.micrometer.core.instrument.util.StringUtils;

import java.util.Objects;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.CommonFunctions;
import mc.monacotelecom.tecrep.resources.dto.IpAddressDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchIpAddressDTO;
import mc.monacotelecom.tecrep.resources.entity.IpAddress;
import mc.monacotelecom.tecrep.resources.mapper.IpAddressMapper;
import mc.monacotelecom.tecrep.resources.repository.IpAddressRepository;
import mc.monacotelecom.tecrep.resources.repository.specifications.IpAddressSpecification;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class IpAddressSearcher {
    private final IpAddressRepository ipAddressRepository;
    private final IpAddressMapper ipAddressMapper;

    public Page<IpAddressDTO> search(SearchIpAddressDTO searchIpAddressDTO, Pageable pageable) {
        Specification<IpAddress> specification = prepareSpecification(searchIpAddressDTO);
        return ipAddressRepository.findAll(specification, pageable).map(ipAddressMapper::toDto);
    }

    public Specification<IpAddress> prepareSpecification(SearchIpAddressDTO searchIpAddressDTO) {
        Specification<IpAddress> specification = null;

        // Text filters use isNotBlank, so a null, empty or whitespace-only value adds nothing.
        // Port, status, activity and service id only need to be non-null.
        specification = StringUtils.isNotBlank(searchIpAddressDTO.getIpAddress())
                ? CommonFunctions.addSpecification(specification, IpAddressSpecification.hasIpAddress(searchIpAddressDTO.getIpAddress())) : specification;

        specification = Objects.nonNull(searchIpAddressDTO.getPort())
                ? CommonFunctions.addSpecification(specification, IpAddressSpecification.hasPort(searchIpAddressDTO.getPort())) : specification;

        specification = Objects.nonNull(searchIpAddressDTO.getStatus())
                ? CommonFunctions.addSpecification(specification, IpAddressSpecification.hasStatus(searchIpAddressDTO.getStatus())) : specification;

        specification = Objects.nonNull(searchIpAddressDTO.getActivity())
                ? CommonFunctions.addSpecification(specification, IpAddressSpecification.hasActivity(searchIpAddressDTO.getActivity())) : specification;

        specification = Objects.nonNull(searchIpAddressDTO.getServiceId())
                ? CommonFunctions.addSpecification(specification, IpAddressSpecification.hasServiceId(searchIpAddressDTO.getServiceId())) : specification;

        // Order id is treated as text and skipped when blank, unlike service id, which is checked
        // only for null.
        specification = StringUtils.isNotBlank(searchIpAddressDTO.getOrderId())
                ? CommonFunctions.addSpecification(specification, IpAddressSpecification.hasOrderId(searchIpAddressDTO.getOrderId())) : specification;

        specification = StringUtils.isNotBlank(searchIpAddressDTO.getOfferType())
                ? CommonFunctions.addSpecification(specification, IpAddressSpecification.hasOfferType(searchIpAddressDTO.getOfferType())) : specification;

        specification = StringUtils.isNotBlank(searchIpAddressDTO.getDomain())
                ? CommonFunctions.addSpecification(specification, IpAddressSpecification.hasDomain(searchIpAddressDTO.getDomain())) : specification;

        return specification;
    }
}
