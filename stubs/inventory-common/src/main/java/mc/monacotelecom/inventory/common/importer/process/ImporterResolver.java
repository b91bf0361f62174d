// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.importer.process;

import org.springframework.stereotype.Component;

/**
 * Resolves the importers of the import pipelines. No import runs in this service.
 */
@Component
public class ImporterResolver {
}
