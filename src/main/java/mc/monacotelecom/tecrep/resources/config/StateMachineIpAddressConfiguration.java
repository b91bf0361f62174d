/*
 * Configures the Spring state machine factory that governs IP address statuses. It declares eight
 * statuses, with AVAILABLE as the initial one, the Action events that move an address between
 * them, and a listener that logs each change. Machines built from this factory are not started
 * automatically.
 */
package mc.monacotelecom.tecrep.resources.config;

import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.IpAddressStatus;

import org.springframework.context.annotation.Configuration;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;
import org.springframework.statemachine.listener.StateMachineListenerAdapter;
import org.springframework.statemachine.state.State;

/**
 * The factory is registered under the bean name ipAddressStateMachineConfiguration. With
 * contextEvents off, its machines publish no Spring application events, which leaves the listener
 * below as the only observer set up here.
 */
@Slf4j
@Configuration
@EnableStateMachineFactory(name = "ipAddressStateMachineConfiguration", contextEvents = false)
public class StateMachineIpAddressConfiguration extends StateMachineConfigurerAdapter<IpAddressStatus, Action> {

    @Override
    public void configure(StateMachineConfigurationConfigurer<IpAddressStatus, Action> config) throws Exception {
        // Only stateChanged is overridden, so the adapter's other callbacks, such as those for
        // events that are not accepted, do nothing. Each State is logged at info level through its
        // toString.
        StateMachineListenerAdapter<IpAddressStatus, Action> adapter = new StateMachineListenerAdapter<IpAddressStatus, Action>() {
            @Override
            public void stateChanged(State<IpAddressStatus, Action> from, State<IpAddressStatus, Action> to) {
                log.info(String.format("State changed(from: %s, to: %s)", from, to));
            }
        };
        // With autoStartup off, a machine obtained from the factory is not running when created,
        // so whoever obtains it has to start it before sending events.
        config.withConfiguration().autoStartup(false).listener(adapter);
    }

    @Override
    public void configure(StateMachineStateConfigurer<IpAddressStatus, Action> states) throws Exception {
        // No status is declared as an end state, and each of the eight has at least one outgoing
        // transition below, so an address can always move on.
        states.withStates().initial(IpAddressStatus.AVAILABLE).state(IpAddressStatus.BOOKED)
                .state(IpAddressStatus.LOCKEDOPERATOR).state(IpAddressStatus.ASSIGNED)
                .state(IpAddressStatus.ACTIVATED).state(IpAddressStatus.LOCKEDUSER)
                .state(IpAddressStatus.PORTEDIN).state(IpAddressStatus.DEACTIVATED);
    }

    /**
     * Only the listed source and event pairs are accepted. Any other event leaves the status
     * unchanged; free while ASSIGNED is one example. As a worked path, book, assign, activate,
     * deactivate and available take an address from AVAILABLE through BOOKED, ASSIGNED, ACTIVATED
     * and DEACTIVATED back to AVAILABLE.
     */
    @Override
    public void configure(StateMachineTransitionConfigurer<IpAddressStatus, Action> transitions) throws Exception {
        // AVAILABLE leaves through book, portIn or lockOperator. ACTIVATED is reached through
        // activate from BOOKED, ASSIGNED or LOCKEDUSER, and through rollbackDeactivate from
        // DEACTIVATED. It leaves only through deactivate or rollbackActivate, and the latter
        // always goes to BOOKED. DEACTIVATED, reached from ASSIGNED or ACTIVATED, goes back to
        // AVAILABLE through available. PORTEDIN is entered from AVAILABLE or ASSIGNED and leaves
        // through available or assign. assign on LOCKEDUSER is an external self-transition that
        // exits and re-enters the state without changing the status.
        transitions
                .withExternal().source(IpAddressStatus.AVAILABLE).target(IpAddressStatus.BOOKED)
                .event(Action.book).and()
                .withExternal().source(IpAddressStatus.AVAILABLE).target(IpAddressStatus.PORTEDIN)
                .event(Action.portIn).and()
                .withExternal().source(IpAddressStatus.BOOKED).target(IpAddressStatus.AVAILABLE)
                .event(Action.free).and()
                .withExternal().source(IpAddressStatus.AVAILABLE).target(IpAddressStatus.LOCKEDOPERATOR)
                .event(Action.lockOperator).and()
                .withExternal().source(IpAddressStatus.LOCKEDOPERATOR).target(IpAddressStatus.AVAILABLE)
                .event(Action.unlockOperator).and()
                .withExternal().source(IpAddressStatus.AVAILABLE).target(IpAddressStatus.PORTEDIN)
                .event(Action.portIn).and()
                .withExternal().source(IpAddressStatus.PORTEDIN).target(IpAddressStatus.AVAILABLE)
                .event(Action.available).and()
                .withExternal().source(IpAddressStatus.BOOKED).target(IpAddressStatus.LOCKEDUSER)
                .event(Action.lockUser).and()
                .withExternal().source(IpAddressStatus.BOOKED).target(IpAddressStatus.ACTIVATED)
                .event(Action.activate).and()
                .withExternal().source(IpAddressStatus.ACTIVATED).target(IpAddressStatus.BOOKED)
                .event(Action.rollbackActivate).and()
                .withExternal().source(IpAddressStatus.BOOKED).target(IpAddressStatus.ASSIGNED)
                .event(Action.assign).and()
                .withExternal().source(IpAddressStatus.ASSIGNED).target(IpAddressStatus.ACTIVATED)
                .event(Action.activate).and()
                .withExternal().source(IpAddressStatus.ASSIGNED).target(IpAddressStatus.DEACTIVATED)
                .event(Action.deactivate).and()
                .withExternal().source(IpAddressStatus.ASSIGNED).target(IpAddressStatus.AVAILABLE)
                .event(Action.unassign).and()
                .withExternal().source(IpAddressStatus.ASSIGNED).target(IpAddressStatus.PORTEDIN)
                .event(Action.portIn).and()
                .withExternal().source(IpAddressStatus.PORTEDIN).target(IpAddressStatus.ASSIGNED)
                .event(Action.assign).and()
                .withExternal().source(IpAddressStatus.LOCKEDOPERATOR).target(IpAddressStatus.ASSIGNED)
                .event(Action.assign).and()
                .withExternal().source(IpAddressStatus.LOCKEDUSER).target(IpAddressStatus.ACTIVATED)
                .event(Action.activate).and()
                .withExternal().source(IpAddressStatus.LOCKEDUSER).target(IpAddressStatus.AVAILABLE)
                .event(Action.unlockUser).and()
                .withExternal().source(IpAddressStatus.LOCKEDUSER).target(IpAddressStatus.LOCKEDUSER)
                .event(Action.assign).and()
                .withExternal().source(IpAddressStatus.ACTIVATED).target(IpAddressStatus.DEACTIVATED)
                .event(Action.deactivate).and()
                .withExternal().source(IpAddressStatus.DEACTIVATED).target(IpAddressStatus.ACTIVATED)
                .event(Action.rollbackDeactivate).and()
                .withExternal().source(IpAddressStatus.DEACTIVATED).target(IpAddressStatus.AVAILABLE)
                .event(Action.available);
    }

}
