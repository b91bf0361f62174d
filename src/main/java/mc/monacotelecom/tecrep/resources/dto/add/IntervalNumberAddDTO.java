package mc.monacotelecom.tecrep.resources.dto.add;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;

/**
 * Request to add an interval to a block; the pool code and offer type go to the numbers a system interval generates.
 */
@Data
public class IntervalNumberAddDTO {

    private Long blockId;
    private Long firstNumber;
    private Long lastNumber;
    private Activity activity;
    private Boolean portability;
    private Boolean system;
    private String inventoryPoolCode;
    private String offerType;
}
