// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common;

import java.util.function.BiPredicate;

public final class Lambdas {

    private Lambdas() {
    }

    /**
     * Throws the given exception when the condition is true; otherwise returns true.
     */
    public static final BiPredicate<Boolean, RuntimeException> verifyOrThrow = (condition, exception) -> {
        if (Boolean.TRUE.equals(condition)) {
            throw exception;
        }
        return true;
    };
}
