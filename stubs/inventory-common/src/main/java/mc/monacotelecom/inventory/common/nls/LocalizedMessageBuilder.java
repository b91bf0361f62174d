// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.nls;

import java.util.Arrays;

import lombok.RequiredArgsConstructor;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Resolves a message key and its arguments from the service's messages.properties. A key without
 * an entry resolves to the key itself.
 */
@Component
@RequiredArgsConstructor
public class LocalizedMessageBuilder {

    private final MessageSource messageSource;

    public String getMessage(String messageKey, Object... args) {
        // Arguments are rendered as plain text, so ids and numbers keep their digits ungrouped.
        Object[] textArgs = Arrays.stream(args).map(String::valueOf).toArray();
        return messageSource.getMessage(messageKey, textArgs, messageKey, LocaleContextHolder.getLocale());
    }
}
