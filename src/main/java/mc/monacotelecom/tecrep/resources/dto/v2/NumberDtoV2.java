/*
 * Response form of a number. It adds localPhoneNumber, batchNumber, offerType and comment to what
 * NumberDto has, and nests the V2 interval. Unlike NumberDto it is a plain class with no HATEOAS
 * links.
 */
package mc.monacotelecom.tecrep.resources.dto.v2;

import java.util.List;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.dto.RangeNumberPartialDTO;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

@Data
public class NumberDtoV2 {

    private Long numberId;
    private String number;
    private String localPhoneNumber;
    private NumberStatus status;
    private VanityCategory vanityCategory;
    private Nature nature;
    private Activity activityService;
    private String inventoryPoolCode;
    private IntervalNumberDtoV2 intervalNumber;
    /**
     * Uses the same RangeNumberPartialDTO as NumberDto, so the range looks the same in both views.
     */
    private RangeNumberPartialDTO rangeNumber;
    private Long serviceId;
    private String orderId;
    private String swapReason;
    private String packId;
    private String batchNumber;
    private String offerType;
    private String comment;
    private List<Action> events;
}
