package mc.monacotelecom.tecrep.resources.enums;

/**
 * States of the range number state machine.
 */
public enum RangeNumberStatus {
    AVAILABLE, BOOKED, LOCKEDOPERATOR, ASSIGNED, ACTIVATED, LOCKEDUSER, PORTEDIN, DEACTIVATED
}
