/*
 * Block view with BlockNumberDto's fields minus portability and activity.
 */
package mc.monacotelecom.tecrep.resources.dto.v2;

import lombok.Data;

@Data
public class BlockNumberDtoV2 {

    private Long blockId;
    private Long blockPrefix;
    private Integer countryCode;
    private Integer localPrefix;
    private Integer length;
    private String operator;
}
