/*
 * Extra data sent with an IP address state change: the service, order, activity, offer type and
 * comment to record.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;

@Data
public class ChangeIpAddressStateDTO {

    private Long serviceId;
    private String orderId;
    private Activity activity;
    private String offerType;
    private String comment;
}
