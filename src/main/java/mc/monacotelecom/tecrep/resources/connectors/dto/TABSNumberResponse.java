/*
 * Carries one msisdn; TabsConnector reads it from the first array element.
 */
package mc.monacotelecom.tecrep.resources.connectors.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class TABSNumberResponse {
  private String msisdn;

}
