// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.nls;

/**
 * A runtime exception whose message is the resolved text of a message key.
 */
public class LocalizedException extends RuntimeException {

    public LocalizedException(LocalizedMessageBuilder messageBuilder, String messageKey, Object... args) {
        super(messageBuilder.getMessage(messageKey, args));
    }
}
