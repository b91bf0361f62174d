/*
 * Exposes GET /api/v2/stats, which returns the dashboard built by StatsProcess unchanged.
 */
package mc.monacotelecom.tecrep.resources.controller;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.tecrep.resources.dto.ResourcesStatsDto;
import mc.monacotelecom.tecrep.resources.process.StatsProcess;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/stats")
@RequiredArgsConstructor
public class StatsController {

    private final StatsProcess statsProcess;

    @GetMapping
    public ResourcesStatsDto getDashboard() {
        // Takes no parameters; the body is the ResourcesStatsDto as StatsProcess builds it.
        return statsProcess.getDashboard();
    }
}
