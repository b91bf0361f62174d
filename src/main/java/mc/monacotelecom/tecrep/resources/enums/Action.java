package mc.monacotelecom.tecrep.resources.enums;

/**
 * Events of the number, range and IP address state machines. The names are the action names of the API.
 */
public enum Action {
    book, free, lockOperator, unlockOperator, lockUser, unlockUser, assign, unassign, activate, rollbackActivate, deactivate, rollbackDeactivate, portIn, portOut, repatriate, available, pair, unpair
}
