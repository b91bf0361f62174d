// Stand-in for the shared inventory library (mc.monacotelecom.inventory.common), which no registry serves.
package mc.monacotelecom.inventory.common.sm;

import java.util.Collection;
import java.util.stream.Collectors;

import org.springframework.messaging.support.MessageBuilder;
import org.springframework.statemachine.StateMachine;
import org.springframework.statemachine.StateMachineEventResult;
import org.springframework.statemachine.config.StateMachineFactory;
import org.springframework.statemachine.support.DefaultStateMachineContext;

import reactor.core.publisher.Mono;

/**
 * Moves a status of type S through the state machine with an event of type E.
 */
public interface StatusChanger<S, E> {

    S updateStatus(String id, S status, E event);

    Collection<E> getAvailableEventsWithId(String id, S status);

    /**
     * Sets a machine of the factory to the given status and sends the event. Returns the state
     * reached, or null when the event is not accepted from that status.
     */
    default S changeStatus(StateMachineFactory<S, E> factory, String id, S status, E event) {
        StateMachine<S, E> machine = factory.getStateMachine(id);
        machine.getStateMachineAccessor().doWithAllRegions(access ->
                access.resetStateMachineReactively(new DefaultStateMachineContext<>(status, null, null, null)).block());
        machine.startReactively().block();
        try {
            StateMachineEventResult<S, E> result = machine.sendEvent(Mono.just(MessageBuilder.withPayload(event).build())).blockFirst();
            boolean accepted = result != null && result.getResultType() == StateMachineEventResult.ResultType.ACCEPTED;
            return accepted ? machine.getState().getId() : null;
        } finally {
            machine.stopReactively().block();
        }
    }

    /**
     * The events of the transitions that leave the given status.
     */
    default Collection<E> getAvailableEvents(StateMachine<S, E> machine, S status) {
        return machine.getTransitions().stream()
                .filter(transition -> transition.getSource().getId().equals(status))
                .map(transition -> transition.getTrigger().getEvent())
                .distinct()
                .collect(Collectors.toList());
    }
}
