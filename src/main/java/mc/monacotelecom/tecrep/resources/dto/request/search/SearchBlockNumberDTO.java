/*
 * Block search filters: the block prefix and the country code.
 */
package mc.monacotelecom.tecrep.resources.dto.request.search;

import lombok.Data;

@Data
public class SearchBlockNumberDTO {

    private Long blockPrefix;
    private Integer countryCode;
}
