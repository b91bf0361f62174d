/*
 * Response form of an IP address, with the IpAddress entity's fields plus a list of events.
 */
package mc.monacotelecom.tecrep.resources.dto;

import java.util.List;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;

@Data
public class IpAddressDTO {

    /**
     * A primitive long, so an unset id reads 0 rather than null.
     */
    private long id;
    private String ipAddress;
    private Integer port;
    private IpAddressStatus status;
    private Activity activity;
    private Long serviceId;
    private String orderId;
    private String offerType;
    private String domain;
    private String comment;
    private List<Action> events;
}
