/*
 * Editable range fields. The main range is referenced by id and the main number as a string.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import lombok.Data;

@Data
public class RangeNumberUpdateDTO {

    private Long serviceId;
    private String orderId;
    private Boolean extendedRange;
    private Long mainRangeId;
    private String mainNumber;
}
