/*
 * Full response form of a range, including its main number, its numbers and its events.
 */
package mc.monacotelecom.tecrep.resources.dto;

import java.util.List;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

@Data
public class RangeNumberDTO {

    private Long rangeId;
    private RangeNumberStatus status;
    private String orderId;
    private Long serviceId;
    private Boolean continuousRange;
    private Boolean extendedRange;
    private NumberPartialDTO firstNumber;
    private NumberPartialDTO lastNumber;
    private NumberPartialDTO mainNumber;
    private Long capacity;
    /**
     * Recursive: the main range is itself a full RangeNumberDTO, with its own number list.
     */
    private RangeNumberDTO mainRange;
    private List<NumberPartialDTO> numbers;
    private List<Action> events;
}
