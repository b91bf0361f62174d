/*
 * Implements JobMapper as a Spring component, copying job recycling configuration fields between
 * the entity, the full DTO and the add-request DTO. Each method returns null for null input. Days
 * and enabled are applied to a new entity only when the DTO has a value, so absent values leave
 * the entity's initial values in place.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import mc.monacotelecom.tecrep.resources.dto.AddJobConfigurationDTO;
import mc.monacotelecom.tecrep.resources.dto.JobConfigurationDTO;
import mc.monacotelecom.tecrep.resources.entity.JobRecyclingConfiguration;
import mc.monacotelecom.tecrep.resources.enums.RecyclingOperation;

import org.springframework.stereotype.Component;

@Component
public class JobMapperImpl implements JobMapper {

    @Override
    public JobRecyclingConfiguration toEntity(JobConfigurationDTO jobConfigurationDTO) {
        if ( jobConfigurationDTO == null ) {
            return null;
        }

        JobRecyclingConfiguration jobConfiguration = new JobRecyclingConfiguration();

        jobConfiguration.setId( jobConfigurationDTO.getId() );
        jobConfiguration.setInventoryPool( jobConfigurationDTO.getInventoryPool() );
        jobConfiguration.setActivity( jobConfigurationDTO.getActivity() );
        jobConfiguration.setOfferType( jobConfigurationDTO.getOfferType() );
        // The operation is cast to RecyclingOperation, so a DTO holding an operation of any other
        // type makes this throw ClassCastException.
        jobConfiguration.setOperation( (RecyclingOperation) jobConfigurationDTO.getOperation() );
        if ( jobConfigurationDTO.getDays() != null ) {
            jobConfiguration.setDays( jobConfigurationDTO.getDays() );
        }
        if ( jobConfigurationDTO.getEnabled() != null ) {
            jobConfiguration.setEnabled( jobConfigurationDTO.getEnabled() );
        }

        return jobConfiguration;
    }

    @Override
    public JobConfigurationDTO toDto(JobRecyclingConfiguration jobConfiguration) {
        if ( jobConfiguration == null ) {
            return null;
        }

        JobConfigurationDTO jobConfigurationDTO = new JobConfigurationDTO();

        jobConfigurationDTO.setId( jobConfiguration.getId() );
        jobConfigurationDTO.setDays( jobConfiguration.getDays() );
        // Enabled is read through the entity's isEnabled accessor, while the full DTO exposes a
        // getEnabled that the reverse mapping checks for null.
        jobConfigurationDTO.setEnabled( jobConfiguration.isEnabled() );
        jobConfigurationDTO.setOperation( jobConfiguration.getOperation() );
        jobConfigurationDTO.setInventoryPool( jobConfiguration.getInventoryPool() );
        jobConfigurationDTO.setActivity( jobConfiguration.getActivity() );
        jobConfigurationDTO.setOfferType( jobConfiguration.getOfferType() );

        return jobConfigurationDTO;
    }

    /**
     * Add-request path: no id is copied, and enabled is always copied while days is skipped when
     * null, keeping the new entity's initial days value.
     */
    @Override
    public JobRecyclingConfiguration toEntity(AddJobConfigurationDTO dto) {
        if ( dto == null ) {
            return null;
        }

        JobRecyclingConfiguration jobConfiguration = new JobRecyclingConfiguration();

        jobConfiguration.setInventoryPool( dto.getInventoryPool() );
        jobConfiguration.setActivity( dto.getActivity() );
        jobConfiguration.setOfferType( dto.getOfferType() );
        jobConfiguration.setOperation( (RecyclingOperation) dto.getOperation() );
        if ( dto.getDays() != null ) {
            jobConfiguration.setDays( dto.getDays() );
        }
        jobConfiguration.setEnabled( dto.isEnabled() );

        return jobConfiguration;
    }
}
