/*
 * Adapts the shared StatusChanger contract to numbers, driving transitions with the state machine
 * factory chosen by the numberStateMachineConfiguration qualifier. updateStatus turns a null
 * result from the inherited changeStatus into a validation error. getAvailableEventsWithId lists
 * the actions that the machine for a given id accepts from a given status.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2;

import java.util.Collection;
import java.util.Objects;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.inventory.common.sm.StatusChanger;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.statemachine.config.StateMachineFactory;
import org.springframework.stereotype.Component;

@Component
public class NumberStatusChanger implements StatusChanger<NumberStatus, Action> {

    private final StateMachineFactory<NumberStatus, Action> stateMachineFactory;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    public NumberStatusChanger(
            @Qualifier("numberStateMachineConfiguration") StateMachineFactory<NumberStatus, Action> stateMachineFactory,
            LocalizedMessageBuilder localizedMessageBuilder) {
        this.stateMachineFactory = stateMachineFactory;
        this.localizedMessageBuilder = localizedMessageBuilder;
    }

    /**
     * A null result means the action is not allowed from initialNumberStatus. The error names the
     * action, the starting status and the id, so callers never receive null.
     */
    @Override
    public NumberStatus updateStatus(String id, NumberStatus initialNumberStatus, Action action) {
        NumberStatus updatedNumberStatus = changeStatus(stateMachineFactory, id, initialNumberStatus, action);
        Lambdas.verifyOrThrow.test(Objects.isNull(updatedNumberStatus),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.not.valid.action", action,
                        initialNumberStatus, id));
        return updatedNumberStatus;
    }

    /**
     * On each call, a machine for this id is requested from the factory and passed, with the
     * status, to the inherited getAvailableEvents.
     */
    @Override
    public Collection<Action> getAvailableEventsWithId(String id, NumberStatus numberStatus) {
        return getAvailableEvents(stateMachineFactory.getStateMachine(id), numberStatus);
    }
}
