/*
 * Handles IP address records under /api/v2/ip-addresses, with one component per operation:
 * creator, searcher, retriever, updater, deleter and action handler. Each endpoint that yields a
 * single address runs it through withActions, which asks the action handler for the actions that
 * fit the address's id and status and stores them as the DTO's events. Reads by id and revision
 * reads use the numeric id, while patch, delete and action calls identify the record by its IP
 * address string. The class-level @Transactional keeps the write and the action lookup in one
 * transaction per request.
 */
package mc.monacotelecom.tecrep.resources.controller;

import java.util.ArrayList;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.tecrep.resources.dto.IpAddressDTO;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeIpAddressStateDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateIpAddressDTO;
import mc.monacotelecom.tecrep.resources.dto.request.UpdateIpAddressDTO;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchIpAddressDTO;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.process.ipaddress.IpAddressActionHandler;
import mc.monacotelecom.tecrep.resources.process.ipaddress.IpAddressCreator;
import mc.monacotelecom.tecrep.resources.process.ipaddress.IpAddressDeleter;
import mc.monacotelecom.tecrep.resources.process.ipaddress.IpAddressRetriever;
import mc.monacotelecom.tecrep.resources.process.ipaddress.IpAddressSearcher;
import mc.monacotelecom.tecrep.resources.process.ipaddress.IpAddressUpdater;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/ip-addresses")
@RequiredArgsConstructor
@Transactional
public class IpAddressController {

    private final IpAddressCreator ipAddressCreator;
    private final IpAddressSearcher ipAddressSearcher;
    private final IpAddressRetriever ipAddressRetriever;
    private final IpAddressUpdater ipAddressUpdater;
    private final IpAddressDeleter ipAddressDeleter;
    /**
     * Used after each result that holds a single address and on search pages, so the events are
     * computed after the operation has run.
     */
    private final IpAddressActionHandler ipAddressActionHandler;

    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public IpAddressDTO create(@RequestBody CreateIpAddressDTO createIpAddressDTO) {
        return withActions(ipAddressCreator.create(createIpAddressDTO));
    }

    @GetMapping("/search")
    public Page<IpAddressDTO> search(SearchIpAddressDTO searchIpAddressDTO, Pageable pageable) {
        // Criteria bind from query parameters, and Spring prefers the literal /search over /{id}.
        Page<IpAddressDTO> page = ipAddressSearcher.search(searchIpAddressDTO, pageable);
        // Any return value of this call is unused, and the same page object is returned, so the
        // events on the page come from what the handler does to the DTOs inside it.
        ipAddressActionHandler.findAllIpAddressAction(page);
        return page;
    }

    /**
     * The path variable is a primitive long, so a non-numeric id fails conversion before this
     * method runs.
     */
    @GetMapping("/{id}")
    public IpAddressDTO getById(@PathVariable long id) {
        return withActions(ipAddressRetriever.getById(id));
    }

    @GetMapping("/{id}/revisions")
    public Page<RevisionDTO<IpAddressDTO>> getRevisions(@PathVariable long id, Pageable pageable) {
        // Revisions are returned as the retriever builds them, without the events that withActions
        // adds.
        return ipAddressRetriever.getRevisionById(id, pageable);
    }

    @PatchMapping("/{ipAddress}")
    public IpAddressDTO patch(@PathVariable String ipAddress, @RequestBody UpdateIpAddressDTO updateIpAddressDTO) {
        return withActions(ipAddressUpdater.patch(ipAddress, updateIpAddressDTO));
    }

    @DeleteMapping("/{ipAddress}")
    public void delete(@PathVariable String ipAddress) {
        ipAddressDeleter.delete(ipAddress);
    }

    /**
     * Spring converts the action segment to the Action enum by constant name, so an unknown name
     * is rejected before the handler is called.
     */
    @PatchMapping("/{ipAddress}/actions/{action}")
    public IpAddressDTO setAction(@PathVariable String ipAddress, @PathVariable Action action,
                                  @RequestBody ChangeIpAddressStateDTO changeIpAddressStateDTO) {
        return withActions(ipAddressActionHandler.setActionOnIpAddress(ipAddress, action, changeIpAddressStateDTO));
    }

    /**
     * Looks up the actions for the DTO's id and status and replaces the DTO's events with a new
     * ArrayList copy of that result. The same DTO instance is changed and returned.
     */
    private IpAddressDTO withActions(IpAddressDTO ipAddressDTO) {
        ipAddressDTO.setEvents(new ArrayList<>(ipAddressActionHandler.findActionsForStatus(ipAddressDTO.getId(), ipAddressDTO.getStatus())));
        return ipAddressDTO;
    }
}
