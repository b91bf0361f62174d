// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.importer.process.pipeline;

/**
 * The stage of an import pipeline that stores the imported entities of type T.
 */
public interface PersistStage<T> {
}
