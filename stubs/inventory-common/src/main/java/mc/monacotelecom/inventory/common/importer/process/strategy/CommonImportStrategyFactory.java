// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.importer.process.strategy;

/**
 * Chooses the import strategy of a file. No import runs in this service.
 */
public class CommonImportStrategyFactory {
}
