/*
 * Extends the shared job configuration search base DTO, typed by RecyclingOperation, with activity
 * and offer type filters but no pool.
 */
package mc.monacotelecom.tecrep.resources.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import mc.monacotelecom.inventory.common.recycling.dtos.BaseJobConfigurationSearchDTO;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.RecyclingOperation;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
public class JobConfigurationSearchDTO extends BaseJobConfigurationSearchDTO<RecyclingOperation> {

  private Activity activity;
  private String offerType;
}
