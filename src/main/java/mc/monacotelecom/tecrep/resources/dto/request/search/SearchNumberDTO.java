/*
 * The filters cover fields held by the number itself, by its interval (intervalId, portability,
 * system), by its block (blockPrefix, operator) and by its range (rangeId). The Boolean service
 * and order fields sit beside serviceId and orderId as separate inputs.
 */
package mc.monacotelecom.tecrep.resources.dto.request.search;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

/**
 * Number search filters; a null field does not filter. With action book the first result is booked.
 */
@Data
public class SearchNumberDTO {

    private String number;
    private String localPhoneNumber;
    private NumberStatus status;
    private VanityCategory vanityCategory;
    private Nature nature;
    /**
     * Named activity here, while NumberDto and NumberAddDTO use activityService.
     */
    private Activity activity;
    private String inventoryPoolCode;
    private Long blockPrefix;
    private String operator;
    private Long intervalId;
    private Long rangeId;
    private Long serviceId;
    private Boolean service;
    private String orderId;
    private Boolean order;
    private String packId;
    private Boolean portability;
    private Boolean system;
    private String offerType;
    private Boolean random;
    private Action action;
}
