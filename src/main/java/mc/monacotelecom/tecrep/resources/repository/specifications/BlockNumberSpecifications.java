/*
 * Builds block number filters that compare blockPrefix or countryCode as text against a caller's
 * string. A null argument adds no condition.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import static mc.monacotelecom.tecrep.resources.repository.specifications.CommonSpecifications.equalAsText;

import mc.monacotelecom.tecrep.resources.entity.BlockNumber;

import org.springframework.data.jpa.domain.Specification;

public final class BlockNumberSpecifications {

    private BlockNumberSpecifications() {
    }

    public static Specification<BlockNumber> hasBlockPrefix(String blockPrefix) {
        // Comparing as text lets a string argument match the column whatever its stored type.
        return equalAsText("blockPrefix", blockPrefix);
    }

    public static Specification<BlockNumber> hasCountryCode(String countryCode) {
        return equalAsText("countryCode", countryCode);
    }
}
