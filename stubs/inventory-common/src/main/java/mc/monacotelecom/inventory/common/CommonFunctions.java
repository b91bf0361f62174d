// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common;

import org.springframework.data.jpa.domain.Specification;

public final class CommonFunctions {

    private CommonFunctions() {
    }

    /**
     * Joins the filter to the specification built so far with AND; a null specification starts a
     * new one.
     */
    public static <T> Specification<T> addSpecification(Specification<T> specification, Specification<T> filter) {
        return specification == null ? Specification.where(filter) : specification.and(filter);
    }

    /**
     * Adds the first filter when the check is true, the second one otherwise.
     */
    public static <T> Specification<T> addSpecificationWithCheck(Specification<T> specification, Specification<T> whenTrue,
                                                                 Specification<T> whenFalse, boolean check) {
        return addSpecification(specification, check ? whenTrue : whenFalse);
    }

    /**
     * True when every value is true.
     */
    public static boolean areAllValid(boolean... values) {
        for (boolean value : values) {
            if (!value) {
                return false;
            }
        }
        return true;
    }
}
