/*
 * Builds a JPA specification for searching Number entities from a SearchNumberDTO, adding one
 * NumberSpecifications clause for each field that is filled. The fields are tested in a fixed
 * order, and each set field adds its clause to the specification built so far. An unset field
 * leaves the specification unchanged. The handler holds no fields, so calls do not affect each
 * other.
 */
package mc.monacotelecom.tecrep.resources.specification;

import java.util.Objects;

import mc.monacotelecom.inventory.common.CommonFunctions;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchNumberDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications;
import mc.monacotelecom.tecrep.resources.utils.ProcessUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Component
public class NumberSpecificationHandler {

    /**
     * Returns null, not an empty specification, when no field is set, so callers must accept a
     * null result. searchDTO itself must not be null, because its getters are called without a
     * check.
     */
    public Specification<Number>  prepareSpecification(SearchNumberDTO searchDTO) {
        Specification<Number> specification = null;
        // Only this first filter starts the chain with Specification.where. Every later line calls
        // CommonFunctions.addSpecification, which receives null as the current specification when
        // all earlier fields were unset, for example in a search by operator alone.
        specification = Objects.nonNull(searchDTO.getVanityCategory()) ? Specification.where(NumberSpecifications.hasVanityCategory(searchDTO.getVanityCategory())) : specification;
        // String fields are tested with isNotBlank, so null, empty and whitespace-only values such
        // as "  " add no clause. Non-string fields are skipped only when they are null.
        specification = StringUtils.isNotBlank(searchDTO.getInventoryPoolCode()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasInventoryPool(searchDTO.getInventoryPoolCode())) : specification;
        specification = Objects.nonNull(searchDTO.getBlockPrefix()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasBlockPrefix(searchDTO.getBlockPrefix())) : specification;
        specification = StringUtils.isNotBlank(searchDTO.getOperator()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasOperator(searchDTO.getOperator())) : specification;
        specification = Objects.nonNull(searchDTO.getStatus()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasStatus(searchDTO.getStatus())) : specification;
        specification = Objects.nonNull(searchDTO.getNature()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasNature(searchDTO.getNature())) : specification;
        specification = Objects.nonNull(searchDTO.getActivity()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasActivity(searchDTO.getActivity())) : specification;
        specification = Objects.nonNull(searchDTO.getServiceId()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasServiceId(searchDTO.getServiceId())) : specification;
        // Both the hasService and the hasNoService specifications are passed along with the
        // Boolean flag, so a false value is handed on just as true is, and only null skips this
        // step. The order filter below works the same way.
        specification = Objects.nonNull(searchDTO.getService()) ? CommonFunctions.addSpecificationWithCheck(specification, NumberSpecifications.hasService(), NumberSpecifications.hasNoService(), searchDTO.getService()) : specification;
        specification = StringUtils.isNotBlank(searchDTO.getOrderId()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasOrderId(searchDTO.getOrderId())) : specification;
        specification = Objects.nonNull(searchDTO.getOrder()) ? CommonFunctions.addSpecificationWithCheck(specification, NumberSpecifications.hasOrder(), NumberSpecifications.hasNoOrder(), searchDTO.getOrder()) : specification;
        specification = Objects.nonNull(searchDTO.getIntervalId()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasIntervalId(searchDTO.getIntervalId())) : specification;
        specification = StringUtils.isNotBlank(searchDTO.getPackId()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasPackId(searchDTO.getPackId())) : specification;
        specification = Objects.nonNull(searchDTO.getRangeId()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasRangeId(searchDTO.getRangeId())) : specification;
        // The number and local phone number patterns pass through ProcessUtils.replaceWildcards
        // before they reach the like specifications.
        specification = StringUtils.isNotBlank(searchDTO.getNumber()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.numberLike(ProcessUtils.replaceWildcards(searchDTO.getNumber()))) : specification;
        specification = StringUtils.isNotBlank(searchDTO.getLocalPhoneNumber()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.localPhoneNumberLike(ProcessUtils.replaceWildcards(searchDTO.getLocalPhoneNumber()))) : specification;
        specification = Objects.nonNull(searchDTO.getPortability()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.isPortability(searchDTO.getPortability())) : specification;
        specification = Objects.nonNull(searchDTO.getSystem()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.isSystem(searchDTO.getSystem())) : specification;
        // Boolean.TRUE.equals treats both null and false as not set, so retrieveRandomly is added
        // only for an explicit true.
        specification = Boolean.TRUE.equals(searchDTO.getRandom()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.retrieveRandomly()) : specification;
        specification = StringUtils.isNotBlank(searchDTO.getOfferType()) ? CommonFunctions.addSpecification(specification, NumberSpecifications.hasOfferType(searchDTO.getOfferType())) : specification;
        return specification;
    }

}
