/*
 * Moves a range number from one status to another by applying an Action through a state machine
 * from the injected factory. updateStatus delegates to changeStatus inherited from StatusChanger
 * and turns a null result into a localized validation error. getAvailableEventsWithId builds the
 * machine for the given id and asks which actions the given status allows.
 */
package mc.monacotelecom.tecrep.resources.process.rangenumber;

import java.util.Collection;
import java.util.Objects;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.inventory.common.sm.StatusChanger;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.statemachine.config.StateMachineFactory;
import org.springframework.stereotype.Component;

@Component
public class RangeNumberStatusChanger implements StatusChanger<RangeNumberStatus, Action> {

    private final StateMachineFactory<RangeNumberStatus, Action> stateMachineFactory;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    /**
     * The qualifier selects the state machine factory bean named rangeNumberMachineConfiguration;
     * without it the wrong factory could be injected.
     */
    public RangeNumberStatusChanger(
            @Qualifier("rangeNumberMachineConfiguration") StateMachineFactory<RangeNumberStatus, Action> stateMachineFactory,
            LocalizedMessageBuilder localizedMessageBuilder) {
        this.stateMachineFactory = stateMachineFactory;
        this.localizedMessageBuilder = localizedMessageBuilder;
    }

    @Override
    public RangeNumberStatus updateStatus(String id, RangeNumberStatus initialStatus, Action action) {
        var updatedStatus = changeStatus(stateMachineFactory, id, initialStatus, action);
        // A null status from changeStatus is treated as a rejected action; the error message
        // receives the action, the initial status and the id, in that order.
        Lambdas.verifyOrThrow.test(Objects.isNull(updatedStatus),new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangenumber.not.valid.action",action, initialStatus, id));
        return updatedStatus;
    }

    @Override
    public Collection<Action> getAvailableEventsWithId(String id, RangeNumberStatus status) {
        return getAvailableEvents(stateMachineFactory.getStateMachine(id), status);
    }
}
