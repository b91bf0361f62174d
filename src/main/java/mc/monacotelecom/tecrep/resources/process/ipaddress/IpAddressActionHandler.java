/*
 * Works out which actions an IP address may take and applies one. findAllIpAddressAction and
 * findActionsForStatus ask IpAddressStatusChanger for the events allowed from a status.
 * setActionOnIpAddress loads the entity by its address text, moves its status through the state
 * machine, then validates and rewrites service id, order id and other fields for that action, and
 * saves. The rollback actions read the entity's revision history through the repository to restore
 * an earlier order id or service id.
 */
package mc.monacotelecom.tecrep.resources.process.ipaddress;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.IpAddressDTO;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeIpAddressStateDTO;
import mc.monacotelecom.tecrep.resources.entity.IpAddress;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.IpAddressMapper;
import mc.monacotelecom.tecrep.resources.repository.IpAddressRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.history.Revision;
import org.springframework.stereotype.Component;

import static java.util.Arrays.asList;
import static java.util.Optional.ofNullable;
import static mc.monacotelecom.tecrep.resources.enums.Action.activate;
import static mc.monacotelecom.tecrep.resources.enums.Action.assign;

@Component
@RequiredArgsConstructor
public class IpAddressActionHandler {
    private final IpAddressRepository ipAddressRepository;
    private final IpAddressMapper ipAddressMapper;
    private final LocalizedMessageBuilder localizedMessageBuilder;
    private final IpAddressStatusChanger ipAddressStatusChanger;

    /**
     * Fills each DTO of the page in place with its allowed actions, using the DTO id as the state
     * machine id; nothing is returned, so callers read the changed DTOs. Each events list is a
     * fresh ArrayList copy of the collection the changer returns.
     */
    public void findAllIpAddressAction(Page<IpAddressDTO> page) {
        page.iterator().forEachRemaining(
                ipAddressDTO -> {
                    var actions = new ArrayList<>(findActionsForStatus(ipAddressDTO.getId(), ipAddressDTO.getStatus()));
                    ipAddressDTO.setEvents(actions);
                }
        );
    }

    public Collection<Action> findActionsForStatus(Long id, IpAddressStatus status) {
        return ipAddressStatusChanger.getAvailableEventsWithId(String.valueOf(id), status);
    }

    public IpAddressDTO setActionOnIpAddress(String ipAddress, Action action, ChangeIpAddressStateDTO changeIpAddressStateDTO) {
        var ipAddressEntity = ipAddressRepository.findByIpAddress(ipAddress)
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.ipaddress.not.found.address", ipAddress));
        // The status changes first, so an action not allowed from the current status throws here,
        // before any field check. If a later check throws, save is never reached and the new
        // status stays only on the loaded entity.
        ipAddressEntity.setStatus(ipAddressStatusChanger.updateStatus(String.valueOf(ipAddressEntity.getId()), ipAddressEntity.getStatus(), action));
        var ipAddressToUpdate = validateAndUpdateAccordingToAction(ipAddressEntity, action, changeIpAddressStateDTO);
        return ipAddressMapper.toDto(ipAddressRepository.save(ipAddressToUpdate));
    }

    private IpAddress validateAndUpdateAccordingToAction(IpAddress ipAddress, Action action, ChangeIpAddressStateDTO changeIpAddressStateDTO) {
        final var serviceId = changeIpAddressStateDTO.getServiceId();
        final var orderId = changeIpAddressStateDTO.getOrderId();
        // Actions with no case leave every field as it is; only the comment below may still
        // change.
        switch (action) {
            case assign, activate, lockUser -> {
                // With no service bound yet, the request must carry one. Once a service is bound,
                // the request must carry the same value, so a null request service id is refused
                // too. Example: stored S1 with request S2 is refused, while request S1 passes.
                if (Objects.isNull(ipAddress.getServiceId())) {
                    Lambdas.verifyOrThrow.test(Objects.isNull(serviceId)
                            , new RscValidationException(localizedMessageBuilder, "tecrep.resource.ipaddress.change.status.service.not.present"));
                } else {
                    Lambdas.verifyOrThrow.test(!ipAddress.getServiceId().equals(serviceId)
                            , new RscValidationException(localizedMessageBuilder, "tecrep.resource.ipaddress.change.status.service.not.same", ipAddress.getServiceId(), serviceId));
                }
                ipAddress.setServiceId(serviceId);
                // Moving to assign, activate or lockUser drops any booking's order id. The offer
                // type is copied only for assign and activate, never for lockUser.
                ipAddress.setOrderId(null);
                ofNullable(changeIpAddressStateDTO.getActivity()).ifPresent(ipAddress::setActivity);
                if (asList(assign, activate).contains(action) && ofNullable(changeIpAddressStateDTO.getOfferType()).isPresent())
                    ipAddress.setOfferType(changeIpAddressStateDTO.getOfferType());
            }
            case book -> {
                Lambdas.verifyOrThrow.test(Objects.isNull(orderId)
                        , new RscValidationException(localizedMessageBuilder, "tecrep.resource.ipaddress.change.status.order.not.present"));
                ipAddress.setOrderId(orderId);
            }
            case unassign, unlockUser, deactivate -> {
                ipAddress.setServiceId(null);
                ipAddress.setOrderId(null);
            }
            // free clears the order id but keeps the service id.
            case free -> ipAddress.setOrderId(null);
            case rollbackActivate, rollbackDeactivate -> rollBackIpAddress(ipAddress, action);
        }
        // Applies to every action, rollbacks included, whenever the request gives a comment.
        ofNullable(changeIpAddressStateDTO.getComment()).ifPresent(ipAddress::setComment);
        return ipAddress;
    }

    /**
     * Rolls back an activation by restoring the order id of the last revision that had one and clearing the
     * service id, or a deactivation by restoring the service id of the last revision that had one.
     *
     * @param ipAddress the ip address to roll back
     * @param action    the rollback action
     */
    public void rollBackIpAddress(IpAddress ipAddress, Action action) {
        // Loads the revisions of the stored entity, so the status change made in memory by the
        // caller is not among them.
        var revisions = ipAddressRepository.findRevisions(ipAddress.getId());
        final var data = revisions.getContent();
        List<Revision<Integer, IpAddress>> matchingRevisions = new ArrayList<>();
        for (var datum : data) {
            if (Action.rollbackActivate.equals(action)) {
                if (datum.getEntity().getOrderId() != null) matchingRevisions.add(datum);
            } else {
                if (datum.getEntity().getServiceId() != null) matchingRevisions.add(datum);
            }
        }
        if (!matchingRevisions.isEmpty()) {
            // Reversing and taking the first element picks the last matching revision in the order
            // findRevisions returned them. Example: an address booked with order O1 and then
            // activated, which clears the order id, gets O1 back on rollbackActivate from the
            // booked revision.
            matchingRevisions = Lists.reverse(matchingRevisions);
            var historyIpAddress = matchingRevisions.get(0).getEntity();
            if (Action.rollbackActivate.equals(action)) {
                ipAddress.setOrderId(historyIpAddress.getOrderId());
            } else {
                ipAddress.setServiceId(historyIpAddress.getServiceId());
            }
        }
        // rollbackActivate clears the service id even when no revision had an order id, while
        // rollbackDeactivate with no matching revision changes nothing.
        if (Action.rollbackActivate.equals(action)) ipAddress.setServiceId(null);
    }

}
