/*
 * Audited number entity. It belongs to an interval and may belong to a range, and its status,
 * vanity category, nature and activity are stored by enum name. Envers records changes to the
 * number and to its range link. The interval link is recorded without auditing IntervalNumber,
 * which has no @Audited mark of its own.
 */
package mc.monacotelecom.tecrep.resources.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

/**
 * A phone number in international form, held by an interval and optionally by a range.
 */
@Entity
@Table(name = "number")
@Audited
@Getter
@Setter
public class Number {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long numberId;

    /**
     * Unique and non-null, so two rows cannot hold the same number string.
     */
    @Column(unique = true, nullable = false)
    private String number;

    private String localPhoneNumber;

    @Enumerated(EnumType.STRING)
    private NumberStatus status;

    @Enumerated(EnumType.STRING)
    private VanityCategory vanityCategory;

    @Enumerated(EnumType.STRING)
    private Nature nature;

    /**
     * The column is named activity, while most DTOs call it activityService.
     */
    @Enumerated(EnumType.STRING)
    private Activity activity;

    /**
     * Owning side of interval_id. NOT_AUDITED target mode lets a revision refer to the interval
     * although IntervalNumber is not audited.
     */
    @ManyToOne
    @JoinColumn(name = "interval_id")
    @Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
    private IntervalNumber intervalNumber;

    /**
     * Owning side of range_id. RangeNumber.numbers and its formula fields read this column, so
     * setting this field is what moves a number into or out of a range.
     */
    @ManyToOne
    @JoinColumn(name = "range_id")
    private RangeNumber rangeNumber;

    private Long serviceId;
    private String orderId;
    private String inventoryPoolCode;
    private String swapReason;
    private String packId;
    private String batchNumber;
    private String offerType;
    private String comment;
}
