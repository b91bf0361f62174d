/*
 * Holds an interval's id, its bounds as numbers, and its nested block.
 */
package mc.monacotelecom.tecrep.resources.dto;

import lombok.Data;

/**
 * Version 1 of an interval.
 */
@Data
public class IntervalNumberDto {

    private Long intervalId;
    private Long firstNumber;
    private Long lastNumber;
    private BlockNumberDto blockNumber;
}
