/*
 * Extra data sent with a number state change. It can be built with Lombok's builder or either
 * constructor.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import mc.monacotelecom.tecrep.resources.enums.Activity;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ChangeNumberStateDTO {

    private Long serviceId;
    private String orderId;
    /**
     * activityService, the same name as in NumberDto.
     */
    private Activity activityService;
    private String offerType;
    private String comment;
}
