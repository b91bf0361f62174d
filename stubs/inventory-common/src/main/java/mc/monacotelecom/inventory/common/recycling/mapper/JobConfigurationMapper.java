// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.recycling.mapper;

import mc.monacotelecom.inventory.common.recycling.dtos.BaseAddJobConfigurationDTO;
import mc.monacotelecom.inventory.common.recycling.dtos.BaseJobConfigurationDTO;

/**
 * Maps recycling job configurations between the entity E and its DTOs.
 */
public interface JobConfigurationMapper<O, E, D extends BaseJobConfigurationDTO<O>, A extends BaseAddJobConfigurationDTO<O>> {

    E toEntity(D dto);

    D toDto(E entity);

    E toEntity(A dto);
}
