/*
 * Request body for a new IP address, including its first status. The entity requires ipAddress to
 * be non-null and unique.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;

@Data
public class CreateIpAddressDTO {

    private String ipAddress;
    private Integer port;
    private IpAddressStatus status;
    private Activity activity;
    private String comment;
    private String offerType;
    private String domain;
}
