/*
 * Editable number fields. The number string and status are absent. Boxed and String fields stay
 * null when omitted.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

@Data
public class UpdateNumberDto {

    private Long serviceId;
    private String orderId;
    /**
     * Uses the same activityService name as NumberDto.
     */
    private Activity activityService;
    private Nature nature;
    private VanityCategory vanityCategory;
    private String inventoryPoolCode;
    private String comment;
    private String packId;
    private String offerType;
}
