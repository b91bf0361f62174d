/*
 * Builds the JPA specification for range number searches from a SearchRangeNumberDTO, adding a
 * RangeNumberSpecifications clause for each field that is set. It also offers a separate
 * specification for looking up a range by main number.
 */
package mc.monacotelecom.tecrep.resources.specification;

import io.micrometer.core.instrument.util.StringUtils;

import java.util.Objects;

import mc.monacotelecom.inventory.common.CommonFunctions;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchRangeNumberDTO;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.repository.specifications.RangeNumberSpecifications;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Component
public class RangeNumberSpecificationHandler {

    /**
     * Returns null when no field is set, and RangeNumberSearcher passes that result straight to
     * the repository. Only a status filter starts the chain with Specification.where. Later
     * clauses go through CommonFunctions.addSpecification, which receives null first when status
     * is absent.
     */
    public Specification<RangeNumber> prepareSpecification(SearchRangeNumberDTO searchRangeNumberDTO) {
        Specification<RangeNumber> specification = null;

        specification = Objects.nonNull(searchRangeNumberDTO.getStatus()) ? Specification.where(RangeNumberSpecifications.hasStatus(searchRangeNumberDTO.getStatus())) : specification;
        // orderId and number are tested with Micrometer's StringUtils.isNotBlank, not the Commons
        // Lang version that NumberSpecificationHandler uses.
        specification = StringUtils.isNotBlank(searchRangeNumberDTO.getOrderId()) ? CommonFunctions.addSpecification(specification, RangeNumberSpecifications.hasOrderId(searchRangeNumberDTO.getOrderId())) : specification;
        specification = Objects.nonNull(searchRangeNumberDTO.getServiceId()) ? CommonFunctions.addSpecification(specification, RangeNumberSpecifications.hasServiceId(searchRangeNumberDTO.getServiceId())) : specification;
        specification = Objects.nonNull(searchRangeNumberDTO.getMainRangeId()) ? CommonFunctions.addSpecification(specification, RangeNumberSpecifications.hasMainRange(searchRangeNumberDTO.getMainRangeId())) : specification;
        specification = Objects.nonNull(searchRangeNumberDTO.getExtendedRange()) ? CommonFunctions.addSpecification(specification, RangeNumberSpecifications.isExtendedRange(searchRangeNumberDTO.getExtendedRange())) : specification;
        specification = Objects.nonNull(searchRangeNumberDTO.getContinuousRange()) ? CommonFunctions.addSpecification(specification, RangeNumberSpecifications.isContinuousRange(searchRangeNumberDTO.getContinuousRange())) : specification;
        // The raw number goes to numberInListOfNumbers without the wildcard replacement that
        // NumberSpecificationHandler applies to numbers.
        specification = StringUtils.isNotBlank(searchRangeNumberDTO.getNumber()) ? CommonFunctions.addSpecification(specification, RangeNumberSpecifications.numberInListOfNumbers(searchRangeNumberDTO.getNumber())) : specification;

        return specification;
    }

    /**
     * Works apart from prepareSpecification: it builds a one-clause specification by main number
     * and is not combined with any search criteria.
     */
    public Specification<RangeNumber> hasMainNumber(String mainNumber){
        return Specification.where(RangeNumberSpecifications.hasMainNumber(mainNumber));
    }
}
