/*
 * Batch request with a batch number, a quantity and filters. quantity and useLocalNumbers are
 * primitives, so omitted values read 0 and false.
 */
package mc.monacotelecom.tecrep.resources.dto.request;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

@Data
public class NumberBatchRequestDTO {

    private String batchNumber;
    private int quantity;
    private VanityCategory vanityCategory;
    private String inventoryPoolCode;
    private NumberStatus status;
    private String firstNumber;
    private String lastNumber;
    private boolean useLocalNumbers;
}
