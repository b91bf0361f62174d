// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.importer.process.pipeline;

import mc.monacotelecom.inventory.common.importer.process.ImporterResolver;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;

/**
 * Builds import pipelines for entities of type T; subclasses choose the persist stage.
 */
public abstract class PipelineFactory<T> {

    protected final ImporterResolver importerResolver;
    protected final LocalizedMessageBuilder localizedMessageBuilder;

    protected PipelineFactory(ImporterResolver importerResolver, LocalizedMessageBuilder localizedMessageBuilder) {
        this.importerResolver = importerResolver;
        this.localizedMessageBuilder = localizedMessageBuilder;
    }

    protected abstract PersistStage<T> resolvePersistStageForType(Class type);
}
