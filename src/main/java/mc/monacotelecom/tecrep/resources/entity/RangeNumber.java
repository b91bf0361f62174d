/*
 * Range entity that can point to a main range of the same type and lists its numbers sorted by
 * number string. It writes its status, order, service, flags and mainRange. Numbers are linked
 * from the Number side, and the formula fields are read-only values from SQL subqueries.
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
import javax.persistence.OrderBy;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

import org.hibernate.annotations.Formula;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * A range of numbers sold together. Its first number, last number and capacity are computed by
 * the database from the numbers linked to it.
 */
@Entity
@Table(name = "range_number")
@Audited
@Getter
@Setter
public class RangeNumber {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long rangeId;

    @Enumerated(EnumType.STRING)
    private RangeNumberStatus status;

    private String orderId;
    private Long serviceId;
    private Boolean continuousRange;
    private Boolean extendedRange;

    /**
     * Self-reference: the main range is another row of range_number.
     */
    @ManyToOne
    @JoinColumn(name = "main_range_id")
    private RangeNumber mainRange;

    /**
     * Sorted by the number column as text. This matches numeric order only when the numbers have
     * equal length.
     */
    @OneToMany(mappedBy = "rangeNumber")
    @OrderBy("number")
    private List<Number> numbers = new ArrayList<>();

    /**
     * min over strings is also text order, so for 999 and 1009 it gives 1009. Formula values are
     * read when the entity loads, so they do not change in the same session after numbers are
     * linked.
     */
    @NotAudited
    @Formula("(select min(n.number) from number n where n.range_id = range_id)")
    private String firstNumber;

    @NotAudited
    @Formula("(select max(n.number) from number n where n.range_id = range_id)")
    private String lastNumber;

    /**
     * Counts number rows, so an empty range has capacity 0, while its firstNumber and lastNumber
     * come back null.
     */
    @NotAudited
    @Formula("(select count(n.number_id) from number n where n.range_id = range_id)")
    private Long capacity;
}
