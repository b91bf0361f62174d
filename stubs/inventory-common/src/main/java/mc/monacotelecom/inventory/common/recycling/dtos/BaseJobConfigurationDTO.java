// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.recycling.dtos;

import lombok.Data;

/**
 * A stored recycling job configuration.
 */
@Data
public class BaseJobConfigurationDTO<O> {

    private Long id;
    private O operation;
    private Integer days;
    private Boolean enabled;
}
