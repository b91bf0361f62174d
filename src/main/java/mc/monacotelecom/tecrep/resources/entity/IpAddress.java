/*
 * Audited IP address entity. Envers records a revision for each change, and status and activity
 * are stored by enum name.
 */
package mc.monacotelecom.tecrep.resources.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "ip_address")
@Audited
@Getter
@Setter
public class IpAddress {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Unique and non-null in the schema, so saving a duplicate address fails with a constraint
     * error.
     */
    @Column(unique = true, nullable = false)
    private String ipAddress;

    private Integer port;

    /**
     * Stored by name, so renaming an IpAddressStatus constant breaks existing rows, while
     * reordering the constants does not.
     */
    @Enumerated(EnumType.STRING)
    private IpAddressStatus status;

    @Enumerated(EnumType.STRING)
    private Activity activity;

    private Long serviceId;
    private String orderId;
    private String comment;
    private String offerType;
    private String domain;
}
