/*
 * Models the lifecycle of a range number as a Spring State Machine factory, with RangeNumberStatus
 * values as states and Action values as events. Machines built from the factory named
 * rangeNumberMachineConfiguration begin in AVAILABLE, must be started by the caller, and log every
 * state change. The transition table decides which Action is legal in each status, and the same
 * event can lead to different targets depending on the source. No end state is declared, so a
 * number can keep cycling, for example back to AVAILABLE.
 */
package mc.monacotelecom.tecrep.resources.config;

import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

import org.springframework.context.annotation.Configuration;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;
import org.springframework.statemachine.listener.StateMachineListenerAdapter;
import org.springframework.statemachine.state.State;

@Slf4j
@Configuration
@EnableStateMachineFactory(name = "rangeNumberMachineConfiguration", contextEvents = false)
public class StateMachineRangeConfiguration extends StateMachineConfigurerAdapter<RangeNumberStatus, Action> {

  @Override
  public void configure(StateMachineConfigurationConfigurer<RangeNumberStatus, Action> config) throws Exception {
    // The listener is attached to every machine the factory builds, so all machines share this
    // logging.
    StateMachineListenerAdapter<RangeNumberStatus, Action> adapter = new StateMachineListenerAdapter<RangeNumberStatus, Action>() {
      @Override
      public void stateChanged(State<RangeNumberStatus, Action> from, State<RangeNumberStatus, Action> to) {
        // from is null on the very first entry into AVAILABLE, so the log then shows "from: null".
        log.info(String.format("stateChanged(from: %s, to: %s)", from, to));
      }
    };
    config
        .withConfiguration()
        .autoStartup(false)
        .listener(adapter);
  }

  @Override
  public void configure(StateMachineStateConfigurer<RangeNumberStatus, Action> states) throws Exception {
    // Only AVAILABLE is initial; a machine restored to another status has to be reset to it
    // explicitly.
    states
        .withStates()
        .initial(RangeNumberStatus.AVAILABLE)
        .state(RangeNumberStatus.BOOKED)
        .state(RangeNumberStatus.LOCKEDOPERATOR)
        .state(RangeNumberStatus.ASSIGNED)
        .state(RangeNumberStatus.ACTIVATED)
        .state(RangeNumberStatus.LOCKEDUSER)
        .state(RangeNumberStatus.PORTEDIN)
        .state(RangeNumberStatus.DEACTIVATED)
    ;
  }

  @Override
  public void configure(StateMachineTransitionConfigurer<RangeNumberStatus, Action> transitions) throws Exception {
    // An event with no row for the current source is not accepted and the status stays unchanged.
    // For example, assign moves LOCKEDOPERATOR, BOOKED or PORTEDIN to ASSIGNED, but leaves
    // LOCKEDUSER in LOCKEDUSER through an external self-transition.
    transitions
        .withExternal()
        .source(RangeNumberStatus.AVAILABLE).target(RangeNumberStatus.BOOKED).event(Action.book).and()
        .withExternal()
        .source(RangeNumberStatus.BOOKED).target(RangeNumberStatus.AVAILABLE).event(Action.free).and()
        .withExternal()
        .source(RangeNumberStatus.AVAILABLE).target(RangeNumberStatus.LOCKEDOPERATOR).event(Action.lockOperator).and()
        .withExternal()
        .source(RangeNumberStatus.LOCKEDOPERATOR).target(RangeNumberStatus.AVAILABLE).event(Action.unlockOperator).and()
        .withExternal()
        .source(RangeNumberStatus.LOCKEDOPERATOR).target(RangeNumberStatus.ASSIGNED).event(Action.assign).and()
        .withExternal()
        .source(RangeNumberStatus.ASSIGNED).target(RangeNumberStatus.AVAILABLE).event(Action.unassign).and()
        .withExternal()
        .source(RangeNumberStatus.ASSIGNED).target(RangeNumberStatus.DEACTIVATED).event(Action.deactivate).and()
        .withExternal()
        .source(RangeNumberStatus.ASSIGNED).target(RangeNumberStatus.PORTEDIN).event(Action.portIn).and()
        .withExternal()
        .source(RangeNumberStatus.PORTEDIN).target(RangeNumberStatus.ASSIGNED).event(Action.assign).and()
        .withExternal()
        .source(RangeNumberStatus.ASSIGNED).target(RangeNumberStatus.ACTIVATED).event(Action.activate).and()
        .withExternal()
        .source(RangeNumberStatus.ACTIVATED).target(RangeNumberStatus.DEACTIVATED).event(Action.deactivate).and()
        .withExternal()
        .source(RangeNumberStatus.DEACTIVATED).target(RangeNumberStatus.ACTIVATED).event(Action.rollbackDeactivate).and()
        .withExternal()
        .source(RangeNumberStatus.BOOKED).target(RangeNumberStatus.LOCKEDUSER).event(Action.lockUser).and()
        .withExternal()
        .source(RangeNumberStatus.BOOKED).target(RangeNumberStatus.ASSIGNED).event(Action.assign).and()
        .withExternal()
        .source(RangeNumberStatus.BOOKED).target(RangeNumberStatus.ACTIVATED).event(Action.activate).and()
        .withExternal()
        .source(RangeNumberStatus.ACTIVATED).target(RangeNumberStatus.BOOKED).event(Action.rollbackActivate).and()
        .withExternal()
        .source(RangeNumberStatus.LOCKEDUSER).target(RangeNumberStatus.AVAILABLE).event(Action.unlockUser).and()
        .withExternal()
        .source(RangeNumberStatus.LOCKEDUSER).target(RangeNumberStatus.LOCKEDUSER).event(Action.assign).and()
        .withExternal()
        .source(RangeNumberStatus.LOCKEDUSER).target(RangeNumberStatus.ACTIVATED).event(Action.activate).and()
        .withExternal()
        .source(RangeNumberStatus.AVAILABLE).target(RangeNumberStatus.PORTEDIN).event(Action.portIn).and()
        .withExternal()
        .source(RangeNumberStatus.PORTEDIN).target(RangeNumberStatus.AVAILABLE).event(Action.available).and()
        .withExternal()
        .source(RangeNumberStatus.DEACTIVATED).target(RangeNumberStatus.AVAILABLE).event(Action.available)
    ;
  }
}
