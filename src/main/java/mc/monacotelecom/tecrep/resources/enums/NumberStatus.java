package mc.monacotelecom.tecrep.resources.enums;

/**
 * States of the number state machine.
 */
public enum NumberStatus {
    AVAILABLE, BOOKED, LOCKEDOPERATOR, ASSIGNED, PORTEDOUT, ACTIVATED, LOCKEDUSER, PAIRED, PORTEDIN, DEACTIVATED
}
