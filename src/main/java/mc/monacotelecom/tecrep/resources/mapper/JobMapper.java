/*
 * Declares the three conversions for job recycling configurations, namely entity to DTO, DTO to
 * entity and add-request to entity. It does so by binding the shared JobConfigurationMapper
 * contract to RecyclingOperation and this module's entity and DTO types, and JobMapperImpl
 * supplies the Spring bean that implements them.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import mc.monacotelecom.inventory.common.recycling.mapper.JobConfigurationMapper;
import mc.monacotelecom.tecrep.resources.dto.AddJobConfigurationDTO;
import mc.monacotelecom.tecrep.resources.dto.JobConfigurationDTO;
import mc.monacotelecom.tecrep.resources.entity.JobRecyclingConfiguration;
import mc.monacotelecom.tecrep.resources.enums.RecyclingOperation;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface JobMapper extends
        JobConfigurationMapper<
                        RecyclingOperation,
                        JobRecyclingConfiguration,
                        JobConfigurationDTO,
                        AddJobConfigurationDTO> {

    @Override
    JobRecyclingConfiguration toEntity(JobConfigurationDTO jobConfigurationDTO);

    @Override
    JobConfigurationDTO toDto(JobRecyclingConfiguration jobConfiguration);

    @Override
    JobRecyclingConfiguration toEntity(AddJobConfigurationDTO dto);
}
