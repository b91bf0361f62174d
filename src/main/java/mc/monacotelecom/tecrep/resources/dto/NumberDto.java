/*
 * Response form of a number, with its interval and range nested. It extends RepresentationModel,
 * so it carries HATEOAS links, and callSuper=true makes equals and hashCode also compare those
 * links.
 */
package mc.monacotelecom.tecrep.resources.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

import org.springframework.hateoas.RepresentationModel;

/**
 * Version 1 of a number, as a HATEOAS model.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class NumberDto extends RepresentationModel<NumberDto> {

    private Long numberId;
    private String number;
    private NumberStatus status;
    private VanityCategory vanityCategory;
    private Nature nature;
    /**
     * Named activityService here, while the Number entity field is called activity.
     */
    private Activity activityService;
    private String inventoryPoolCode;
    private IntervalNumberDto intervalNumber;
    /**
     * The partial range type has no numbers list, so a range is not nested back into each of its
     * numbers.
     */
    private RangeNumberPartialDTO rangeNumber;
    private Long serviceId;
    private String orderId;
    private String swapReason;
    private String packId;
    private List<Action> events;
}
