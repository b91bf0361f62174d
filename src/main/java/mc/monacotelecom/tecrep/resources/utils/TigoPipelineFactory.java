/*
 * Spring-managed pipeline factory for Number entities. It passes the importer resolver and message
 * builder to the shared PipelineFactory. Its persist-stage lookup returns null for every type.
 */
package mc.monacotelecom.tecrep.resources.utils;

import mc.monacotelecom.inventory.common.importer.process.ImporterResolver;
import mc.monacotelecom.inventory.common.importer.process.pipeline.PersistStage;
import mc.monacotelecom.inventory.common.importer.process.pipeline.PipelineFactory;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;

import org.springframework.stereotype.Component;

@Component
public class TigoPipelineFactory extends PipelineFactory<mc.monacotelecom.tecrep.resources.entity.Number> {

    public TigoPipelineFactory(ImporterResolver importerResolver, LocalizedMessageBuilder localizedMessageBuilder) {
        super(importerResolver, localizedMessageBuilder);
    }

    @Override
    protected PersistStage<mc.monacotelecom.tecrep.resources.entity.Number> resolvePersistStageForType(Class type) {
        return null;
    }
}
