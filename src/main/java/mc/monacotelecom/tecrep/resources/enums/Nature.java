package mc.monacotelecom.tecrep.resources.enums;

/**
 * Role of a number in its range: the main number, or a direct inward dialling number.
 */
public enum Nature {
    MAIN, DID
}
