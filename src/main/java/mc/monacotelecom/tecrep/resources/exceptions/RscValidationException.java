/*
 * Signals a validation failure as a LocalizedException, whose message the given builder produces
 * from a message key and arguments.
 */
package mc.monacotelecom.tecrep.resources.exceptions;

import mc.monacotelecom.inventory.common.nls.LocalizedException;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;

public class RscValidationException extends LocalizedException {

  public RscValidationException(LocalizedMessageBuilder messageBuilder, String messageKey,
      Object... args) {
    super(messageBuilder, messageKey, args);
  }
}
