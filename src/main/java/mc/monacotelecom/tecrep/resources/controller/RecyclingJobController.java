/*
 * Serves REST endpoints to create, read, replace and page through recycling job configurations.
 * JobMapper converts between the request and response DTOs and the JobRecyclingConfiguration
 * entity. The class-level @Transactional runs each request in one transaction. getById and update
 * both look the row up through findById, which throws RscNotFoundException with a localized
 * message for an unknown id, so update cannot create a new row.
 */
package mc.monacotelecom.tecrep.resources.controller;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.AddJobConfigurationDTO;
import mc.monacotelecom.tecrep.resources.dto.JobConfigurationDTO;
import mc.monacotelecom.tecrep.resources.dto.JobConfigurationSearchDTO;
import mc.monacotelecom.tecrep.resources.entity.JobRecyclingConfiguration;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.JobMapper;
import mc.monacotelecom.tecrep.resources.repository.JobRecyclingConfigurationRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stores the configurations of the number recycling jobs.
 */
@RestController
@RequestMapping("/api/v2/recycling-jobs")
@RequiredArgsConstructor
@Transactional
public class RecyclingJobController {

    private final JobRecyclingConfigurationRepository jobRecyclingConfigurationRepository;
    private final JobMapper jobMapper;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    /**
     * Answers 201 Created. The body is mapped to an entity and saved, and the saved entity is
     * mapped back, so the response shows what was stored.
     */
    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public JobConfigurationDTO add(@RequestBody AddJobConfigurationDTO addJobConfigurationDTO) {
        return jobMapper.toDto(jobRecyclingConfigurationRepository.save(jobMapper.toEntity(addJobConfigurationDTO)));
    }

    @GetMapping("/{id}")
    public JobConfigurationDTO getById(@PathVariable Long id) {
        return jobMapper.toDto(findById(id));
    }

    @PutMapping("/{id}")
    public JobConfigurationDTO update(@PathVariable Long id, @RequestBody JobConfigurationDTO jobConfigurationDTO) {
        // Called only to throw RscNotFoundException when the id is unknown; the loaded entity is
        // not used.
        findById(id);
        // The path id wins over any id in the body, so a PUT to /7 with body id 9 still writes row
        // 7.
        jobConfigurationDTO.setId(id);
        // The saved entity is built from the body alone, not merged with the row checked above.
        return jobMapper.toDto(jobRecyclingConfigurationRepository.save(jobMapper.toEntity(jobConfigurationDTO)));
    }

    @GetMapping("/search")
    public Page<JobConfigurationDTO> search(JobConfigurationSearchDTO jobConfigurationSearchDTO, Pageable pageable) {
        // Query parameters bind into the search DTO; page metadata is kept and only the content is
        // mapped.
        return jobRecyclingConfigurationRepository.search(jobConfigurationSearchDTO, pageable).map(jobMapper::toDto);
    }

    private JobRecyclingConfiguration findById(Long id) {
        return jobRecyclingConfigurationRepository.findById(id)
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.recycling.job.not.found", id));
    }
}
