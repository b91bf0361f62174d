/*
 * IP address search filters matching the IpAddress columns except comment. Each field is a boxed
 * or reference type, so any field can be left null.
 */
package mc.monacotelecom.tecrep.resources.dto.request.search;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;

@Data
public class SearchIpAddressDTO {

    private String ipAddress;
    private Integer port;
    private IpAddressStatus status;
    private Activity activity;
    private Long serviceId;
    private String orderId;
    private String offerType;
    private String domain;
}
