package mc.monacotelecom.tecrep.resources.enums;

/**
 * The kind of service a resource serves.
 */
public enum Activity {
    MOBILE, FIXED
}
