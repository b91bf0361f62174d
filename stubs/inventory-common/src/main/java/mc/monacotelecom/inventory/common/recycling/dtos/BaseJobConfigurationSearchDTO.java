// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.recycling.dtos;

import lombok.Data;

/**
 * Search filters on recycling job configurations; a null field does not filter.
 */
@Data
public class BaseJobConfigurationSearchDTO<O> {

    private O operation;
    private Boolean enabled;
}
