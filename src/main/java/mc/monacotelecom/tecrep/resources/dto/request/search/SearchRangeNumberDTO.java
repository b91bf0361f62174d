/*
 * Range search filters over RangeNumber columns, plus the main range by id and a number string.
 */
package mc.monacotelecom.tecrep.resources.dto.request.search;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

@Data
public class SearchRangeNumberDTO {

    private RangeNumberStatus status;
    private String orderId;
    private Long serviceId;
    private Long mainRangeId;
    private Boolean extendedRange;
    private Boolean continuousRange;
    private String number;
}
