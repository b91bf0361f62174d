/*
 * Editable IP address fields. The address and its status are absent, so this form cannot change
 * them.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.Activity;

@Data
public class UpdateIpAddressDTO {

    private Long serviceId;
    private String orderId;
    private Activity activity;
    private String comment;
    private String offerType;
    private String domain;
    private Integer port;
}
