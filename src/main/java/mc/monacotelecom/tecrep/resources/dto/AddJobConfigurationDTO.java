/*
 * Extends the shared add-job base DTO, typed by RecyclingOperation, with an inventory pool, an
 * activity and an offer type, all with Lombok accessors.
 */
package mc.monacotelecom.tecrep.resources.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import mc.monacotelecom.inventory.common.recycling.dtos.BaseAddJobConfigurationDTO;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.RecyclingOperation;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
public class AddJobConfigurationDTO extends BaseAddJobConfigurationDTO<RecyclingOperation> {

  private String inventoryPool;
  private Activity activity;
  private String offerType;
}
