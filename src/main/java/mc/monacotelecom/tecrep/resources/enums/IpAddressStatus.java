package mc.monacotelecom.tecrep.resources.enums;

/**
 * States of the IP address state machine.
 */
public enum IpAddressStatus {
    AVAILABLE, BOOKED, LOCKEDOPERATOR, ASSIGNED, ACTIVATED, LOCKEDUSER, PORTEDIN, DEACTIVATED
}
