package mc.monacotelecom.tecrep.resources.operator;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Class to configure some environment-specific properties depending on the
 * active spring profiles
 */
@Component
public class OperatorService {

    /**
     * The spring.profiles.active environment property
     */
    @Value("${spring.profiles.active:}")
    private String activeProfiles;

    /**
     * @return true if and only if the active profiles contain the "eir" profile,
     *         enabling the operator-specific modules and/or business logic
     */
    public boolean isEir() {
        // The empty default makes this false when no profile is set. The check is a substring test
        // on the raw property value.
        return activeProfiles.contains("eir");
    }
}
