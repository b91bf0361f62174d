/*
 * Makes the shared import strategy factory available as a Spring bean, with no added behaviour.
 */
package mc.monacotelecom.tecrep.resources.utils;

import mc.monacotelecom.inventory.common.importer.process.strategy.CommonImportStrategyFactory;

import org.springframework.stereotype.Component;

@Component
public class ImporterStrategy extends CommonImportStrategyFactory {
}
