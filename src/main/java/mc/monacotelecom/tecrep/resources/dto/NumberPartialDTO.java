/*
 * Compact number view used for range bounds and number lists. It can be built with the Lombok
 * builder or either constructor.
 */
package mc.monacotelecom.tecrep.resources.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

/**
 * A number as shown inside a range.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NumberPartialDTO {

    /**
     * A primitive, so it defaults to 0 when built without an id.
     */
    private long numberId;
    private String number;
    private String localPhoneNumber;
    private VanityCategory vanityCategory;
}
