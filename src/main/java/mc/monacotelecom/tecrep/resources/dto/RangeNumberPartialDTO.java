/*
 * Mirrors RangeNumberDTO without mainNumber, numbers or events. NumberDto and NumberDtoV2 embed it
 * in each number.
 */
package mc.monacotelecom.tecrep.resources.dto;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

/**
 * A range without its numbers.
 */
@Data
public class RangeNumberPartialDTO {

    private Long rangeId;
    private RangeNumberStatus status;
    private String orderId;
    private Long serviceId;
    private Boolean continuousRange;
    private Boolean extendedRange;
    private NumberPartialDTO firstNumber;
    private NumberPartialDTO lastNumber;
    private Long capacity;
    /**
     * The main range is also partial, so nesting never pulls in a number list at any depth.
     */
    private RangeNumberPartialDTO mainRange;
}
