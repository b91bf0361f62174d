/*
 * Range creation flags. They are primitives, so omitted flags read false.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import lombok.Data;

@Data
public class CreateRangeNumberDTO {

    private boolean continuousRange;
    private boolean extendedRange;
    private Long mainRangeId;
}
