package mc.monacotelecom.tecrep.resources.dto.request;

import java.util.List;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Action;

/**
 * Creates a range and books or ports in its numbers, given as a list or, for a continuous range, by first and last number.
 */
@Data
public class CreateRangeWithNumbersDTO {

    private Action action;
    private boolean continuousRange;
    private boolean extendedRange;
    private String mainNumber;
    private String orderId;
    private String firstNumber;
    private String lastNumber;
    private List<String> numbers;
}
