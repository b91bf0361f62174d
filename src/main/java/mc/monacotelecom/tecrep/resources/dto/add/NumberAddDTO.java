/*
 * Request body to create one number, giving its status, vanity category, nature, activity, pool
 * code and offer type.
 */
package mc.monacotelecom.tecrep.resources.dto.add;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

@Data
public class NumberAddDTO {

    private String number;
    private NumberStatus status;
    private VanityCategory vanityCategory;
    private Nature nature;
    /**
     * Named activityService, while the entity field is activity.
     */
    private Activity activityService;
    private String inventoryPoolCode;
    private String offerType;
}
