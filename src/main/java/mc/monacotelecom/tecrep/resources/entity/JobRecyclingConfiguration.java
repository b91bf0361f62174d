/*
 * One recycling rule per row: the inventory pool, activity and offer type it applies to, the
 * operation, a number of days and an on/off flag. It is not audited.
 */
package mc.monacotelecom.tecrep.resources.entity;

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
import mc.monacotelecom.tecrep.resources.enums.RecyclingOperation;

/**
 * When and how the numbers of an inventory pool are recycled.
 */
@Entity
@Table(name = "job_recycling_configuration")
@Getter
@Setter
public class JobRecyclingConfiguration {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String inventoryPool;

    /**
     * Stored by name, like operation below.
     */
    @Enumerated(EnumType.STRING)
    private Activity activity;

    private String offerType;

    @Enumerated(EnumType.STRING)
    private RecyclingOperation operation;

    /**
     * A primitive int, so a rule saved without days stores 0.
     */
    private int days;
    /**
     * A primitive, so a new rule is disabled unless it is set.
     */
    private boolean enabled;
}
