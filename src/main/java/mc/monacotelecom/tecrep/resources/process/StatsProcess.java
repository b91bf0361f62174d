/*
 * Builds dashboard statistics holding the count of numbers for each status, read as rows from
 * StatsRepository.
 */
package mc.monacotelecom.tecrep.resources.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mc.monacotelecom.tecrep.resources.dto.ResourcesStatsDto;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.repository.StatsRepository;

import org.springframework.stereotype.Component;

@Component
public class StatsProcess {

    private final StatsRepository statsRepository;

    public StatsProcess(final StatsRepository statsRepository) {
        this.statsRepository = statsRepository;
    }

    public ResourcesStatsDto getDashboard() {
        ResourcesStatsDto stats = new ResourcesStatsDto();

        Map<NumberStatus, Long> statusOfNumbers = new ConcurrentHashMap<>();
        // Each row holds a status name in its first cell and a count in its second, both read
        // through toString, so a row of a constant's name and 42 maps that NumberStatus to 42L. A
        // name matching no constant makes valueOf throw, and a repeated status keeps the last
        // count.
        statsRepository.statusOfNumbers().forEach(line ->
                statusOfNumbers.put(NumberStatus.valueOf(line[0].toString()), Long.valueOf(line[1].toString())));
        stats.setStatusOfNumbers(statusOfNumbers);

        return stats;
    }
}
