/*
 * Configures the Spring state machine factory for phone number statuses. It declares ten statuses
 * with AVAILABLE as the initial one, the Action events that move a number between them, and a
 * listener that logs each state change. The shape matches the IP address configuration, but it
 * adds PAIRED and PORTEDOUT, and several of its transitions differ, for example around PORTEDIN.
 * Machines from this factory are not started on creation.
 */
package mc.monacotelecom.tecrep.resources.config;

import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;

import org.springframework.context.annotation.Configuration;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;
import org.springframework.statemachine.listener.StateMachineListenerAdapter;
import org.springframework.statemachine.state.State;

/**
 * The factory bean is named numberStateMachineConfiguration. Because contextEvents is off, its
 * machines raise no Spring application events, so the listener configured below is the only
 * observer wired here.
 */
@Slf4j
@Configuration
@EnableStateMachineFactory(name = "numberStateMachineConfiguration", contextEvents = false)
public class StateMachineNumberConfiguration extends StateMachineConfigurerAdapter<NumberStatus, Action> {

    @Override
    public void configure(StateMachineConfigurationConfigurer<NumberStatus, Action> config) throws Exception {
        // Only stateChanged is overridden, so events that are not accepted produce no log line.
        // Each change logs both State objects through their toString at info level.
        StateMachineListenerAdapter<NumberStatus, Action> adapter = new StateMachineListenerAdapter<NumberStatus, Action>() {
            @Override
            public void stateChanged(State<NumberStatus, Action> from, State<NumberStatus, Action> to) {
                log.info(String.format("State changed(from: %s, to: %s)", from, to));
            }
        };
        // autoStartup is off, so a machine taken from the factory must be started by its user
        // before it handles events.
        config.withConfiguration().autoStartup(false).listener(adapter);
    }

    @Override
    public void configure(StateMachineStateConfigurer<NumberStatus, Action> states) throws Exception {
        // Every machine begins in AVAILABLE. As a worked path, book, assign, activate, deactivate
        // and available take a number through BOOKED, ASSIGNED, ACTIVATED and DEACTIVATED back to
        // AVAILABLE. No status is declared final, and each of the ten has at least one outgoing
        // transition below.
        states.withStates().initial(NumberStatus.AVAILABLE).state(NumberStatus.BOOKED)
                .state(NumberStatus.LOCKEDOPERATOR).state(NumberStatus.ASSIGNED)
                .state(NumberStatus.PORTEDOUT).state(NumberStatus.ACTIVATED)
                .state(NumberStatus.LOCKEDUSER).state(NumberStatus.PAIRED).state(NumberStatus.PORTEDIN)
                .state(NumberStatus.DEACTIVATED);
    }

    /**
     * No event leads straight from PORTEDIN to AVAILABLE, because available loops back to
     * PORTEDIN. A number there returns through assign then unassign, lockUser then unlockUser, or
     * lockOperator then unlockOperator. ACTIVATED has no direct route to AVAILABLE either: it goes
     * through deactivate then available, or rollbackActivate then free. assign is accepted in six
     * statuses and leads to ASSIGNED from all of them except LOCKEDUSER. ASSIGNED itself does not
     * accept assign. activate is accepted in BOOKED, LOCKEDUSER, ASSIGNED, DEACTIVATED and
     * PORTEDOUT, but not in ACTIVATED.
     */
    @Override
    public void configure(StateMachineTransitionConfigurer<NumberStatus, Action> transitions) throws Exception {
        // Only the listed source and event pairs are accepted. Any other event leaves the number's
        // status unchanged. Four external self-transitions accept an event without changing the
        // status: available and portIn on PORTEDIN, assign on LOCKEDUSER and deactivate on
        // DEACTIVATED. Each of these exits and re-enters its state. PORTEDIN is entered from another state only
        // through portIn on ASSIGNED. pair leads to PAIRED from AVAILABLE or ASSIGNED, and from
        // there assign goes to ASSIGNED and unpair to AVAILABLE. PORTEDOUT is reached through
        // portOut from AVAILABLE, ASSIGNED or ACTIVATED. It leaves through assign, activate or
        // lockUser, or through repatriate back to AVAILABLE. DEACTIVATED returns to ACTIVATED
        // through either rollbackDeactivate or activate. rollbackActivate always leads to BOOKED,
        // even when ACTIVATED was reached from ASSIGNED, LOCKEDUSER, DEACTIVATED or PORTEDOUT.
        // Adding a status means adding it to the state list as well as to a transition here.
        transitions.withExternal().source(NumberStatus.AVAILABLE).target(NumberStatus.BOOKED).event(Action.book)
                .and().withExternal().source(NumberStatus.AVAILABLE).target(NumberStatus.LOCKEDOPERATOR)
                .event(Action.lockOperator).and().withExternal().source(NumberStatus.AVAILABLE)
                .target(NumberStatus.PORTEDOUT).event(Action.portOut).and().withExternal()
                .source(NumberStatus.AVAILABLE).target(NumberStatus.PAIRED).event(Action.pair).and()
                .withExternal().source(NumberStatus.PAIRED).target(NumberStatus.ASSIGNED).event(Action.assign)
                .and().withExternal().source(NumberStatus.PAIRED).target(NumberStatus.AVAILABLE)
                .event(Action.unpair).and().withExternal().source(NumberStatus.BOOKED)
                .target(NumberStatus.AVAILABLE).event(Action.free).and().withExternal()
                .source(NumberStatus.BOOKED).target(NumberStatus.LOCKEDUSER).event(Action.lockUser).and()
                .withExternal().source(NumberStatus.BOOKED).target(NumberStatus.ACTIVATED)
                .event(Action.activate).and().withExternal().source(NumberStatus.BOOKED)
                .target(NumberStatus.ASSIGNED).event(Action.assign).and().withExternal()
                .source(NumberStatus.PORTEDIN).target(NumberStatus.ASSIGNED).event(Action.assign).and()
                .withExternal().source(NumberStatus.PORTEDIN).target(NumberStatus.PORTEDIN)
                .event(Action.available).and().withExternal().source(NumberStatus.PORTEDIN).target(NumberStatus.PORTEDIN)
                .event(Action.portIn).and().withExternal().source(NumberStatus.PORTEDIN)
                .target(NumberStatus.LOCKEDUSER).event(Action.lockUser).and().withExternal()
                .source(NumberStatus.PORTEDIN).target(NumberStatus.LOCKEDOPERATOR)
                .event(Action.lockOperator).and().withExternal().source(NumberStatus.LOCKEDOPERATOR)
                .target(NumberStatus.AVAILABLE).event(Action.unlockOperator).and().withExternal()
                .source(NumberStatus.LOCKEDOPERATOR).target(NumberStatus.ASSIGNED).event(Action.assign).and()
                .withExternal().source(NumberStatus.LOCKEDUSER).target(NumberStatus.AVAILABLE)
                .event(Action.unlockUser).and().withExternal().source(NumberStatus.LOCKEDUSER)
                .target(NumberStatus.ACTIVATED).event(Action.activate).and().withExternal()
                .source(NumberStatus.LOCKEDUSER).target(NumberStatus.LOCKEDUSER).event(Action.assign)
                .and().withExternal().source(NumberStatus.ASSIGNED).target(NumberStatus.AVAILABLE)
                .event(Action.unassign).and().withExternal().source(NumberStatus.ASSIGNED)
                .target(NumberStatus.ACTIVATED).event(Action.activate).and().withExternal()
                .source(NumberStatus.ASSIGNED).target(NumberStatus.PORTEDOUT).event(Action.portOut).and()
                .withExternal().source(NumberStatus.ASSIGNED).target(NumberStatus.DEACTIVATED)
                .event(Action.deactivate).and().withExternal().source(NumberStatus.ASSIGNED)
                .target(NumberStatus.PAIRED).event(Action.pair).and().withExternal()
                .source(NumberStatus.ASSIGNED).target(NumberStatus.PORTEDIN).event(Action.portIn).and()
                .withExternal().source(NumberStatus.ACTIVATED).target(NumberStatus.DEACTIVATED)
                .event(Action.deactivate).and().withExternal().source(NumberStatus.ACTIVATED)
                .target(NumberStatus.PORTEDOUT).event(Action.portOut).and().withExternal()
                .source(NumberStatus.ACTIVATED).target(NumberStatus.BOOKED)
                .event(Action.rollbackActivate).and().withExternal().source(NumberStatus.DEACTIVATED)
                .target(NumberStatus.ACTIVATED).event(Action.rollbackDeactivate).and().withExternal()
                .source(NumberStatus.DEACTIVATED).target(NumberStatus.AVAILABLE).event(Action.available)
                .and().withExternal().source(NumberStatus.DEACTIVATED).target(NumberStatus.DEACTIVATED)
                .event(Action.deactivate).and().withExternal().source(NumberStatus.DEACTIVATED)
                .target(NumberStatus.ACTIVATED).event(Action.activate).and().withExternal()
                .source(NumberStatus.PORTEDOUT).target(NumberStatus.ASSIGNED).event(Action.assign).and()
                .withExternal().source(NumberStatus.PORTEDOUT).target(NumberStatus.AVAILABLE)
                .event(Action.repatriate).and().withExternal().source(NumberStatus.PORTEDOUT)
                .target(NumberStatus.ACTIVATED).event(Action.activate).and().withExternal()
                .source(NumberStatus.PORTEDOUT).target(NumberStatus.LOCKEDUSER).event(Action.lockUser);
    }


}
