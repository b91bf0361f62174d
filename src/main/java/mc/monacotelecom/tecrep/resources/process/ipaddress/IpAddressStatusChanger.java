/*
 * Adapts the Spring state machine factory picked by the ipAddressStateMachineConfiguration
 * qualifier to the StatusChanger interface for IP address statuses and actions. updateStatus turns
 * a refused transition into a localized RscValidationException. getAvailableEventsWithId lists the
 * actions allowed from a given status.
 */
package mc.monacotelecom.tecrep.resources.process.ipaddress;

import java.util.Collection;
import java.util.Objects;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.inventory.common.sm.StatusChanger;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.statemachine.config.StateMachineFactory;
import org.springframework.stereotype.Component;

@Component
public class IpAddressStatusChanger implements StatusChanger<IpAddressStatus, Action> {
    private final StateMachineFactory<IpAddressStatus, Action> stateMachineFactory;

    private final LocalizedMessageBuilder localizedMessageBuilder;


    public IpAddressStatusChanger(@Qualifier("ipAddressStateMachineConfiguration") StateMachineFactory<IpAddressStatus, Action> stateMachineFactory
            , LocalizedMessageBuilder localizedMessageBuilder) {
        this.stateMachineFactory = stateMachineFactory;
        this.localizedMessageBuilder = localizedMessageBuilder;
    }

    @Override
    public IpAddressStatus updateStatus(String id, IpAddressStatus status, Action action) {
        var updatedStatus = changeStatus(stateMachineFactory, id, status, action);

        // A null result from changeStatus means the action is not allowed from this status; the
        // message carries the action, the status and the id.
        Lambdas.verifyOrThrow.test(Objects.isNull(updatedStatus)
                , new RscValidationException(localizedMessageBuilder, "tecrep.resource.ipaddress.not.valid.action", action, status, id));

        return updatedStatus;
    }

    @Override
    public Collection<Action> getAvailableEventsWithId(String id, IpAddressStatus status) {
        // Each call asks the factory for a machine under the given id and reads the allowed events
        // from it for the status passed in.
        return getAvailableEvents(stateMachineFactory.getStateMachine(id), status);

    }
}
