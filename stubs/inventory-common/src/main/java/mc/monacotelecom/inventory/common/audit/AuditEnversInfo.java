// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.audit;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.envers.RevisionEntity;
import org.hibernate.envers.RevisionNumber;
import org.hibernate.envers.RevisionTimestamp;

/**
 * The Envers revision entity: who made each audited change, and when.
 */
@Entity
@Table(name = "revinfo")
@RevisionEntity(AuditEnversListener.class)
@Getter
@Setter
public class AuditEnversInfo {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @RevisionNumber
    @Column(name = "rev")
    private int id;

    @RevisionTimestamp
    @Column(name = "revtstmp")
    private long timestamp;

    private String userId;
}
