/*
 * Interval entity that links a block to its numbers. It is not @Audited; Number records its link
 * to an interval without auditing IntervalNumber.
 */
package mc.monacotelecom.tecrep.resources.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import mc.monacotelecom.tecrep.resources.enums.Activity;

/**
 * An interval of numbers inside a block, bounds included. The numbers of a system interval are
 * generated when it is added.
 */
@Entity
@Table(name = "interval_number")
@Getter
@Setter
public class IntervalNumber {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long intervalId;

    private Long firstNumber;
    private Long lastNumber;

    @Enumerated(EnumType.STRING)
    private Activity activity;

    private Boolean portability;

    /**
     * A primitive, so a new interval defaults to false.
     */
    private boolean system;

    /**
     * Owning side of the block link. BlockNumber.intervalNumbers is mapped by this field, so
     * block_id follows this reference, not that list.
     */
    @ManyToOne
    @JoinColumn(name = "block_id")
    private BlockNumber blockNumber;

    /**
     * Inverse side. Number.intervalNumber owns interval_id, so adding a number to this list alone
     * does not link it.
     */
    @OneToMany(mappedBy = "intervalNumber")
    private List<Number> numberList = new ArrayList<>();
}
