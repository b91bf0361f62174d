package mc.monacotelecom.tecrep.resources.enums;

/**
 * What a recycling job does to the resources it picks.
 */
public enum RecyclingOperation {
    AVAILABLE, DELETE
}
