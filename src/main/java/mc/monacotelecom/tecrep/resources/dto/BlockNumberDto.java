package mc.monacotelecom.tecrep.resources.dto;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;

/**
 * Version 1 of a block, which also carries the portability and activity of an interval.
 */
@Data
public class BlockNumberDto {

    private Long blockId;
    private Long blockPrefix;
    private Integer countryCode;
    private Integer localPrefix;
    private Integer length;
    private String operator;
    private Boolean portability;
    private Activity activity;
}
