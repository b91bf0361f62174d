/*
 * Search criteria with a quantity, a capacity and an optional first number. The boxed counts stay
 * null when omitted.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

@Data
public class NumberContinuousSearchDTO {

    private Integer quantity;
    private Integer capacity;
    private VanityCategory vanityCategory;
    private String firstNumber;
    private Activity activity;
    private String operator;
}
