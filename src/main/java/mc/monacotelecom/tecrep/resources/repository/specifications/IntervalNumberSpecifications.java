/*
 * Builds interval filters on first number, block, activity, portability and system flag by
 * delegating to CommonSpecifications.equal. A null argument adds no condition, so services can
 * pass optional search fields directly.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.equal;

import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.enums.Activity;

import org.springframework.data.jpa.domain.Specification;

public final class IntervalNumberSpecifications {

    private IntervalNumberSpecifications() {
    }

    public static Specification<IntervalNumber> hasFirstNumber(Long firstNumber) {
        return equal("firstNumber", firstNumber);
    }

    public static Specification<IntervalNumber> hasBlockNumber(Long blockId) {
        // Matches on the related block's id through the dotted path rather than on a block entity.
        return equal("blockNumber.blockId", blockId);
    }

    public static Specification<IntervalNumber> hasActivity(Activity activity) {
        return equal("activity", activity);
    }

    public static Specification<IntervalNumber> isPortable(Boolean portability) {
        // Boolean, not boolean, so null means the flag is not filtered.
        return equal("portability", portability);
    }

    public static Specification<IntervalNumber> isSystem(Boolean system) {
        return equal("system", system);
    }
}
