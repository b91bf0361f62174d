// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.recycling.dtos;

import lombok.Data;

/**
 * Recycling job creation request: the operation to run, after how many days, and whether the job
 * is enabled.
 */
@Data
public class BaseAddJobConfigurationDTO<O> {

    private O operation;
    private Integer days;
    private boolean enabled;
}
