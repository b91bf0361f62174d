/*
 * Dashboard payload: a count of numbers for each status.
 */
package mc.monacotelecom.tecrep.resources.dto;

import java.util.Map;

import lombok.Data;

import mc.monacotelecom.tecrep.resources.enums.NumberStatus;

@Data
public class ResourcesStatsDto {

    private Map<NumberStatus, Long> statusOfNumbers;
}
