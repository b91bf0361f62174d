/*
 * Data for a range status change. The numbers are given as strings: a main number, first and last
 * bounds, and a list.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import java.util.List;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;

@Data
public class ChangeRangeNumberStatusDTO {

    private Long serviceId;
    private String orderId;
    private Activity activity;
    private String mainNumber;
    private String firstNumber;
    private String lastNumber;
    private List<String> numbers;
}
