/*
 * Numbers for a range, given as strings, with the activity and order id to record.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import java.util.List;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;

@Data
public class RangeNumberNumbersDTO {

    private List<String> numbers;
    private Activity activity;
    private String orderId;
}
