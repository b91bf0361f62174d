/*
 * Builds number filters for searches, mostly one-line delegations to CommonSpecifications. Filters
 * taking a value vanish when it is null. Those without arguments, such as hasService or
 * hasNoOrder, always apply. Several filters reach through the interval or its block with dotted
 * paths. retrieveRandomly adds no filter, only a random ordering.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.equal;
import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.greaterThanOrEqualTo;
import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.in;
import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.isNotNull;
import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.isNull;
import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.lessThanOrEqualTo;
import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.like;

import java.util.List;

import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

import org.springframework.data.jpa.domain.Specification;

public final class NumberSpecifications {

    private NumberSpecifications() {
    }

    public static Specification<Number> hasVanityCategory(VanityCategory vanityCategory) {
        return equal("vanityCategory", vanityCategory);
    }

    public static Specification<Number> vanityCategoryIn(List<VanityCategory> vanityCategories) {
        // An empty list is not null, so it still adds an IN condition.
        return in("vanityCategory", vanityCategories);
    }

    public static Specification<Number> hasInventoryPool(String inventoryPoolCode) {
        return equal("inventoryPoolCode", inventoryPoolCode);
    }

    public static Specification<Number> hasBlockPrefix(Long blockPrefix) {
        // Follows number to interval to block, so only numbers linked to an interval can match.
        return equal("intervalNumber.blockNumber.blockPrefix", blockPrefix);
    }

    public static Specification<Number> hasOperator(String operator) {
        return equal("intervalNumber.blockNumber.operator", operator);
    }

    public static Specification<Number> hasStatus(NumberStatus status) {
        return equal("status", status);
    }

    public static Specification<Number> hasNature(Nature nature) {
        return equal("nature", nature);
    }

    public static Specification<Number> hasActivity(Activity activity) {
        return equal("activity", activity);
    }

    public static Specification<Number> hasIntervalActivity(Activity activity) {
        // Filters on the activity of the number's interval, not the number's own activity as
        // hasActivity does.
        return equal("intervalNumber.activity", activity);
    }

    public static Specification<Number> hasServiceId(Long serviceId) {
        return equal("serviceId", serviceId);
    }

    public static Specification<Number> hasService() {
        // Takes no argument, so it always constrains the query, unlike hasServiceId with null.
        return isNotNull("serviceId");
    }

    public static Specification<Number> hasNoService() {
        return isNull("serviceId");
    }

    public static Specification<Number> hasOrderId(String orderId) {
        return equal("orderId", orderId);
    }

    public static Specification<Number> hasOrder() {
        return isNotNull("orderId");
    }

    public static Specification<Number> hasNoOrder() {
        return isNull("orderId");
    }

    public static Specification<Number> hasIntervalId(Long intervalId) {
        // Goes through the interval relation; numbers without an interval never match.
        return equal("intervalNumber.intervalId", intervalId);
    }

    public static Specification<Number> hasPackId(String packId) {
        return equal("packId", packId);
    }

    public static Specification<Number> hasRangeId(Long rangeId) {
        // Goes through the range relation; numbers without a range never match.
        return equal("rangeNumber.rangeId", rangeId);
    }

    public static Specification<Number> hasNoBatchNumber() {
        return isNull("batchNumber");
    }

    public static Specification<Number> numberLike(String pattern) {
        // The caller supplies any % or _ wildcards in the pattern.
        return like("number", pattern);
    }

    public static Specification<Number> localPhoneNumberLike(String pattern) {
        return like("localPhoneNumber", pattern);
    }

    public static Specification<Number> isPortability(Boolean portability) {
        // Reads the interval's portability, so numbers inherit it from their interval.
        return equal("intervalNumber.portability", portability);
    }

    public static Specification<Number> isSystem(Boolean system) {
        return equal("intervalNumber.system", system);
    }

    public static Specification<Number> hasOfferType(String offerType) {
        return equal("offerType", offerType);
    }

    public static Specification<Number> hasPhoneNumberLessThanOrEqualTo(String number) {
        // Number is text, so the bound compares lexically and is reliable only against numbers of
        // the same length.
        return lessThanOrEqualTo("number", number);
    }

    public static Specification<Number> hasPhoneNumberGreaterThanOrEqualTo(String number) {
        return greaterThanOrEqualTo("number", number);
    }

    public static Specification<Number> hasLocalPhoneNumberLessThanOrEqualTo(String localPhoneNumber) {
        return lessThanOrEqualTo("localPhoneNumber", localPhoneNumber);
    }

    public static Specification<Number> hasLocalPhoneNumberGreaterThanOrEqualTo(String localPhoneNumber) {
        // Lexical, like the number bounds above; equal lengths keep it numeric in effect.
        return greaterThanOrEqualTo("localPhoneNumber", localPhoneNumber);
    }

    /**
     * Orders the numbers at random; the count query of a page is left unordered.
     */
    public static Specification<Number> retrieveRandomly() {
        return (root, query, builder) -> {
            // A paged search also runs a count query whose result type is Long. Ordering there is
            // skipped because a count needs no order.
            if (!Long.class.equals(query.getResultType())) {
                // Calls the database function named random by name. orderBy replaces any ordering
                // already set on this query.
                query.orderBy(builder.asc(builder.function("random", Double.class)));
            }
            // No predicate, so the specification orders results without filtering them.
            return null;
        };
    }
}
