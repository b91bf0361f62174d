// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.connectors;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Base of the connectors to external services.
 */
public interface AbstractConnector {

    /**
     * Sends an HTTP GET to the URI and reads the body as the given type.
     */
    default <T> ResponseEntity<T> getResponseEntity(String uri, Class<T> type) {
        return new RestTemplate().getForEntity(uri, type);
    }
}
