/*
 * Fetches one available MSISDN from the TABS web service, and only when the "epic" profile is
 * active. getAvailableMsisdn passes the configured URI to AbstractConnector's getResponseEntity
 * and takes the first element of the returned array. A non-OK status, a null body or an empty
 * array each raise ExternalConnectorException with the same message key.
 */
package mc.monacotelecom.tecrep.resources.connectors;

import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.connectors.AbstractConnector;
import mc.monacotelecom.inventory.common.connectors.exceptions.ExternalConnectorException;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.connectors.dto.TABSNumberResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@Profile("epic")
@RequiredArgsConstructor
public class TabsConnector implements AbstractConnector {
  private final LocalizedMessageBuilder localizedMessageBuilder;

  /**
   * Filled from tabs.webservice.uri; it is public and non-final, so it is not a constructor
   * argument.
   */
  @Value("${tabs.webservice.uri}")
  public String tabsUri;

  public TABSNumberResponse getAvailableMsisdn() {
    log.info("Retrieve random msisdn from {} ", tabsUri);
    ResponseEntity<TABSNumberResponse[]> response = getResponseEntity(tabsUri, TABSNumberResponse[].class);
    if (response.getStatusCode() == HttpStatus.OK) {
      TABSNumberResponse[] body = response.getBody();
      if (Objects.nonNull(body) && body.length > 0) {
        // Only the first number is used; with three returned, the other two are ignored.
        TABSNumberResponse availableNumber = body[0];
        log.info("Request Successful - msisdn {} ", availableNumber.getMsisdn());
        return availableNumber;
      } else {
        throw new ExternalConnectorException(this.localizedMessageBuilder, "tecrep.resource.tabs.available.msisdn.not.found");
      }
    } else {
      log.error("Request Failed - {} ", response.getStatusCode());
      throw new ExternalConnectorException(this.localizedMessageBuilder, "tecrep.resource.tabs.available.msisdn.not.found");
    }
  }
}
