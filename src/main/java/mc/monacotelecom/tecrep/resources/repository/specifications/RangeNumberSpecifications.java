/*
 * Builds range filters. Plain attributes delegate to CommonSpecifications.equal and are skipped
 * when null. Two filters join the range's numbers to match on a number value, and those always
 * apply.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.equal;

import javax.persistence.criteria.Join;

import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

import org.springframework.data.jpa.domain.Specification;

public final class RangeNumberSpecifications {

    private RangeNumberSpecifications() {
    }

    public static Specification<RangeNumber> hasStatus(RangeNumberStatus status) {
        return equal("status", status);
    }

    public static Specification<RangeNumber> hasOrderId(String orderId) {
        return equal("orderId", orderId);
    }

    public static Specification<RangeNumber> hasServiceId(Long serviceId) {
        return equal("serviceId", serviceId);
    }

    public static Specification<RangeNumber> hasMainRange(Long mainRangeId) {
        // Matches ranges whose main range has this id, through the dotted path.
        return equal("mainRange.rangeId", mainRangeId);
    }

    public static Specification<RangeNumber> isExtendedRange(Boolean extendedRange) {
        // Boolean, so null leaves the flag unfiltered.
        return equal("extendedRange", extendedRange);
    }

    public static Specification<RangeNumber> isContinuousRange(Boolean continuousRange) {
        return equal("continuousRange", continuousRange);
    }

    /**
     * Ranges that hold the given number.
     */
    public static Specification<RangeNumber> numberInListOfNumbers(String number) {
        // Each call creates its own inner join, so combined with hasMainNumber the two conditions
        // may be met by different numbers of one range.
        return (root, query, builder) -> builder.equal(root.join("numbers").get("number"), number);
    }

    /**
     * Ranges whose MAIN number is the given one.
     */
    public static Specification<RangeNumber> hasMainNumber(String mainNumber) {
        return (root, query, builder) -> {
            // One join serves both conditions, so the same number must carry this value and the
            // MAIN nature.
            Join<RangeNumber, Number> numbers = root.join("numbers");
            return builder.and(builder.equal(numbers.get("number"), mainNumber), builder.equal(numbers.get("nature"), Nature.MAIN));
        };
    }
}
