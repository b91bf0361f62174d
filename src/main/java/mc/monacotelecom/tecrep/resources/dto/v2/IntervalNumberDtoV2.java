/*
 * Interval view that carries activity, portability and system on the interval itself.
 */
package mc.monacotelecom.tecrep.resources.dto.v2;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;

@Data
public class IntervalNumberDtoV2 {

    private Long intervalId;
    private Long firstNumber;
    private Long lastNumber;
    private Activity activity;
    private BlockNumberDtoV2 blockNumber;
    private Boolean portability;
    private Boolean system;
}
