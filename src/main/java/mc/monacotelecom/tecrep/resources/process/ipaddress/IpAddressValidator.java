/*
 * Holds a static domain check that is true for non-blank values failing its pattern; null and
 * blank values pass.
 */
package mc.monacotelecom.tecrep.resources.process.ipaddress;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class IpAddressValidator {
    private IpAddressValidator(){}

    public static final Predicate<String> invalidDomain = domain ->
            StringUtils.isNotBlank(domain) && !Pattern.matches("^\\w*.[\\w -]*.\\w{2,3}$", domain);
}
