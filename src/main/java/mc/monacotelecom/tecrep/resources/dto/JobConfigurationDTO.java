/*
 * Extends the shared job configuration base DTO, typed by RecyclingOperation, with an inventory
 * pool, an activity and an offer type.
 */
package mc.monacotelecom.tecrep.resources.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import mc.monacotelecom.inventory.common.recycling.dtos.BaseJobConfigurationDTO;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.RecyclingOperation;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
public class JobConfigurationDTO extends BaseJobConfigurationDTO<RecyclingOperation> {

  private String inventoryPool;
  private Activity activity;
  private String offerType;
}
