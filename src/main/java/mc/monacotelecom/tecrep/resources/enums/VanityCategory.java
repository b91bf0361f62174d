package mc.monacotelecom.tecrep.resources.enums;

/**
 * How easy a number is to remember; STANDARD numbers have nothing special.
 */
public enum VanityCategory {
    STANDARD, SILVER, GOLD
}
