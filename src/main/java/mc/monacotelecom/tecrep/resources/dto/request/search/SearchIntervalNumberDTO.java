/*
 * Interval search filters. The boxed types let system stay null here, unlike the primitive flag on
 * IntervalNumber.
 */
package mc.monacotelecom.tecrep.resources.dto.request.search;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;

@Data
public class SearchIntervalNumberDTO {

    private Long firstNumber;
    private Long blockNumberId;
    private Activity activity;
    private Boolean portability;
    private Boolean system;
}
