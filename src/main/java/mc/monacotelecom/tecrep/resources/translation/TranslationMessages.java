/*
 * Collects message keys as String constants, each value a dotted key grouped by prefix: field
 * validation, range numbers, block numbers, numbers, number intervals, the importer and IP
 * addresses. The class is final with a private constructor, so it is reached only through its
 * static fields. These are compile-time constants, so their values are copied into every class
 * that reads them, and a changed value takes effect there only after those classes are recompiled.
 * The key that counts is a constant's value, not its name, and the wording of the two can differ.
 */
package mc.monacotelecom.tecrep.resources.translation;

public final class TranslationMessages {

    /**
     * The only key under the tecrep.svc prefix; all the others start with tecrep.resource or
     * tecrep.resources.
     */
    public static final String FIELD_VALIDATION_ERROR = "tecrep.svc.field.validation.error";

    /**
     * The single key of the tabs group, with msisdn written in lowercase inside its value.
     */
    public static final String TABS_AVAILABLE_MSISDN_NOT_FOUND = "tecrep.resource.tabs.available.msisdn.not.found";

    /**
     * Range number keys use several spellings. Most use rangeNumber, the two action keys below use
     * rangenumber, and four validation keys further down use range.number. Each value is a key
     * that must be matched character for character.
     */
    public static final String RANGE_NUMBER_NOT_FOUND = "tecrep.resource.rangeNumber.not.found";
    public static final String RANGE_NUMBER_NOT_FOUND_NUMBER = "tecrep.resource.rangeNumber.not.found.number";
    public static final String RANGE_NUMBER_NOT_VALID_ACTION = "tecrep.resource.rangenumber.not.valid.action";
    public static final String RANGE_NUMBER_NOT_VALID_ACTION_FOR_CREATION = "tecrep.resource.rangenumber.not.valid.action.creation";
    public static final String RANGE_NUMBER_SYSTEM_ACTION_NOT_VALID = "tecrep.resource.rangeNumber.system.action.not.valid";

    /**
     * In this block the constant names drop words that their values keep. For example,
     * RANGE_NUMBER_NUMBERS_NOT_RANGE_OR_STATUS holds numbers.not.inRange.or.status, and some
     * segments are camelCase, such as notValid and inRange.
     */
    public static final String RANGE_NUMBER_NUMBERS_NOT_IN_RANGE       = "tecrep.resource.rangeNumber.numbers.not.inRange";
    public static final String RANGE_NUMBER_NUMBERS_NOT_RANGE_OR_STATUS = "tecrep.resource.rangeNumber.numbers.not.inRange.or.status";
    public static final String RANGE_NUMBER_NUMBERS_NOT_STATUS          = "tecrep.resource.rangeNumber.numbers.not.status";
    public static final String RANGE_NUMBER_NUMBERS_NOT_SAME_BLOCK      = "tecrep.resource.rangeNumber.numbers.not.same.block";
    public static final String RANGE_NUMBER_NUMBERS_NOT_VALID           = "tecrep.resource.rangeNumber.numbers.notValid";
    public static final String RANGE_NUMBER_NUMBERS_EMPTY               = "tecrep.resource.rangeNumber.numbers.empty";
    public static final String RANGE_NUMBER_NUMBERS_NOT_EMPTY           = "tecrep.resource.rangeNumber.numbers.not.empty";
    public static final String RANGE_NUMBER_NUMBERS_INCLUDED            = "tecrep.resource.rangeNumber.numbers.included";

    public static final String RANGE_NUMBER_MAIN_NUMBER_NOT_IN_LIST = "tecrep.resource.rangeNumber.mainNumber.not.inList";
    public static final String RANGE_NUMBER_MAIN_RANGE_NOT_FOUND    = "tecrep.resource.rangeNumber.mainRange.not.found";

    /**
     * Its value, mainRange.not.found.mainNumber, begins with the whole value of
     * RANGE_NUMBER_MAIN_RANGE_NOT_FOUND above but is a separate, longer key.
     */
    public static final String RANGE_NUMBER_MAIN_RANGE_NOT_FOUND_MAIN_NUMBER = "tecrep.resource.rangeNumber.mainRange.not.found.mainNumber";
    public static final String RANGE_NUMBER_IS_EXTENDED_FALSE                = "tecrep.resource.rangeNumber.isExtended.false";
    public static final String RANGE_NUMBER_NUMBER_HAS_RANGE                 = "tecrep.resource.rangeNumber.number.hasRange";
    public static final String RANGE_NUMBER_NUMBER_ACTIVATED                 = "tecrep.resource.rangeNumber.number.activated";

    public static final String RANGE_NUMBER_CREATE_MAIN_RANGE_MANDATORY  = "tecrep.resource.rangeNumber.create.mainRange.mandatory";
    public static final String RANGE_NUMBER_CREATE_MAIN_RANGE_NULL       = "tecrep.resource.rangeNumber.create.mainRange.null";
    public static final String RANGE_NUMBER_DELETE_NOT_ONE_NUMBER        = "tecrep.resource.rangeNumber.delete.not.oneNumber";
    public static final String RANGE_NUMBER_DELETE_NOT_VALID_STATUS      = "tecrep.resource.rangeNumber.delete.not.valid.status";
    /**
     * Adds a further .activated segment to the delete.not.valid.status key, so the two are
     * distinct keys even though one is a prefix of the other.
     */
    public static final String RANGE_NUMBER_DELETE_NOT_VALID_STATUS_ACTIVATED = "tecrep.resource.rangeNumber.delete.not.valid.status.activated";
    /**
     * The name speaks of ported-in numbers, but the value is rangeNumber.delete.has.numbers, and
     * the value is the key that is matched.
     */
    public static final String RANGE_NUMBER_DELETE_NOT_PORTEDIN_NUMBERS   = "tecrep.resource.rangeNumber.delete.has.numbers";
    public static final String RANGE_NUMBER_DELETE_IS_MAIN_RANGE         = "tecrep.resource.rangeNumber.delete.isMainRange";
    /**
     * Service id keys end in segments such as not.present, inUse and mandatory. The two NOT_EQUAL
     * keys end in serviceId and mainRangeServiceId.
     */
    public static final String RANGE_NUMBER_SERVICE_ID_NOT_PRESENT       = "tecrep.resource.rangeNumber.serviceId.not.present";
    public static final String RANGE_NUMBER_SERVICE_ID_NOT_EQUAL_SERVICE_ID = "tecrep.resource.rangeNumber.serviceId.not.equal.serviceId";
    public static final String RANGE_NUMBER_SERVICE_ID_NOT_EQUAL_MAIN_RANGE_SERVICE_ID = "tecrep.resource.rangeNumber.serviceId.not.equal.mainRangeServiceId";
    public static final String RANGE_NUMBER_SERVICE_ID_IN_USE            = "tecrep.resource.rangeNumber.serviceId.inUse";
    public static final String RANGE_NUMBER_SERVICE_ID_MANDATORY         = "tecrep.resource.rangeNumber.serviceId.mandatory";
    /**
     * These four keys use the range.number spelling and full words such as
     * must.be.linked.to.range, unlike the rangeNumber keys around them.
     */
    public static final String RANGE_NUMBER_MUST_BE_LINKED_TO_RANGE_VALIDATION = "tecrep.resource.range.number.must.be.linked.to.range.validation";
    public static final String RANGE_NUMBER_MUST_NOT_CONTAINS_NUMBER_VALIDATION = "tecrep.resource.range.number.must.not.contains.number.validation";
    public static final String RANGE_NUMBER_MUST_CONTAINS_NUMBER_VALIDATION = "tecrep.resource.range.number.must.contains.number.validation";
    public static final String RANGE_NUMBER_NUMBERS_STATUS_VALIDATION = "tecrep.resource.range.number.numbers.status.validation";
    public static final String RANGE_NUMBER_SERVICE_ID_INCONSISTENCY     = "tecrep.resource.rangeNumber.serviceId.inconsistency";

    public static final String RANGE_NUMBER_SERVICE_ID_NOT_VALID_STATUS  = "tecrep.resource.rangeNumber.serviceId.notValidStatus";

    /**
     * Block number keys use the lowercase blocknumber segment in their values.
     */
    public static final String BLOCKNUMBER_NOT_FOUND = "tecrep.resource.blocknumber.not.found";

    /**
     * Number keys share the tecrep.resource.number prefix. NUMBER_LIST_NOT_FOUND ends in notFound,
     * not the not.found used by its neighbours.
     */
    public static final String NUMBER_NOT_FOUND_ID              = "tecrep.resource.number.not.found.id";
    public static final String NUMBER_NOT_FOUND_PHONE_NUMBER    = "tecrep.resource.number.not.found.phoneNumber";
    public static final String NUMBER_NOT_FOUND_LOCAL_PHONE_NUMBER = "tecrep.resource.number.not.found.local.phone.number";
    public static final String NUMBER_NOT_FOUND_STATUS          = "tecrep.resource.number.not.found.status";
    public static final String NUMBER_LIST_NOT_FOUND            = "tecrep.resource.number.list.notFound";
    public static final String NUMBER_NOT_VALID_ACTION          = "tecrep.resource.number.not.valid.action";
    public static final String NUMBER_NULL_SERVICE_ID           = "tecrep.resource.number.null.serviceId";
    public static final String NUMBER_SERVICE_ID_NOT_SAME       = "tecrep.resource.number.serviceId.notSame";
    public static final String NUMBER_ACTIVITY_BLOCK_NOT_SAME   = "tecrep.resource.number.activity.block.notSame";
    public static final String NUMBER_INVALID_ACTIVITY          = "tecrep.resource.number.invalid.activity";
    public static final String NUMBER_NOT_DELETABLE_STATUS      = "tecrep.resource.number.not.deletable.status";
    public static final String NUMBER_NOT_DELETABLE_SYSTEM      = "tecrep.resource.number.not.deletable.system";
    public static final String NUMBER_SERVICE_ID_NOT_EMPTY      = "tecrep.resource.number.serviceId.not.empty";
    public static final String NUMBER_SERVICE_ID_EMPTY          = "tecrep.resource.number.serviceId.empty";
    public static final String NUMBER_SERVICE_ID_NULL_ASSIGN    = "tecrep.resource.number.serviceId.null.assign";
    public static final String NUMBER_NOT_ALLOWED_STATUS        = "tecrep.resource.number.not.allowed.status";
    public static final String NUMBER_ORDER_ID_NOT_BOOK         = "tecrep.resource.number.orderId.not.book";
    public static final String NUMBER_ADD_EXTERNAL_EXISTING_NOT_PORTEDIN  = "tecrep.resource.number.add.external.existing.not.portedin";
    public static final String NUMBER_ALREADY_EXISTS         = "tecrep.resource.number.already.exists";
    /**
     * NUMBER_MAX_CAPACITY and NUMBER_MAX_QUANTITY are separate keys, ending in max.capacity and
     * max.quantity.
     */
    public static final String NUMBER_MAX_CAPACITY     = "tecrep.resource.number.max.capacity";
    public static final String NUMBER_MAX_QUANTITY     = "tecrep.resource.number.max.quantity";

    /**
     * Interval keys come in two forms. INTERVALNUMBER_* values start with intervalnumber, while
     * NUMBER_INTERVAL_NOT_FOUND and the two *_NOT_SYSTEM keys start with number. So
     * INTERVALNUMBER_NOT_FOUND and NUMBER_INTERVAL_NOT_FOUND are different keys.
     */
    public static final String INTERVALNUMBER_NOT_DELETABLE_INCOMPATIBLE_NUMBERS = "tecrep.resource.intervalnumber.not.deletable.incompatible.numbers";
    public static final String INTERVALNUMBER_NOT_UPDATABLE_EXISTING_NUMBERS = "tecrep.resource.intervalnumber.not.updatable.existing.numbers";
    public static final String INTERVALNUMBER_FORMAT_ERROR_FIRSTNUMBER_LASTNUMBER = "tecrep.resource.intervalnumber.format.error.firstnumber.lastnumber";
    public static final String INTERVALNUMBER_FORMAT_ERROR_FIRSTNUMBER_SUPERIOR_TO_LASTNUMBER = "tecrep.resource.intervalnumber.format.error.firstnumber.superior.to.lastnumber";
    public static final String INTERVALNUMBER_NOT_FOUND = "tecrep.resource.intervalnumber.not.found";
    public static final String NUMBER_INTERVAL_NOT_FOUND = "tecrep.resource.number.interval.not.found";
    public static final String NUMBER_INCLUDE_NOT_SYSTEM = "tecrep.resource.number.include.not.system";
    public static final String NUMBER_INTERVAL_NOT_SYSTEM = "tecrep.resource.number.interval.not.system";

    /**
     * Shares the blocknumber prefix with BLOCKNUMBER_NOT_FOUND above, though it is listed among
     * the interval keys.
     */
    public static final String BLOCKNUMBER_NOT_UPDATABLE_EXISTING_INTERVALS = "tecrep.resource.blocknumber.not.updatable.existing.intervals";

    /**
     * The importer keys and NOT_ENOUGH_MATCHING_NUMBERS use the plural tecrep.resources prefix, so
     * their values differ from any key built on the singular tecrep.resource.
     */
    public static final String IMPORTER_NUMBER_CREATE_ACTION_NOT_ALLOWED  = "tecrep.resources.importer.number.create.action.not.allowed";
    public static final String IMPORTER_NUMBER_CREATE_ACTION_EMPTY  = "tecrep.resources.importer.number.create.action.empty";
    public static final String IMPORTER_ACTION_VANITY_CATEGORY_EMPTY  = "tecrep.resources.importer.action.vanityCategory.empty";
    public static final String NOT_ENOUGH_MATCHING_NUMBERS  = "tecrep.resources.not.enough.matching.numbers";

    /**
     * IP address keys cover create, update, delete, lookup, action, format and domain checks under
     * tecrep.resource.ipaddress.
     */
    public static final String IPADDRESS_CREATE_NOT_VALID_STATUS  = "tecrep.resource.ipaddress.create.not.valid.status";
    public static final String IPADDRESS_CREATE_PRESENT  = "tecrep.resource.ipaddress.create.present";
    public static final String IPADDRESS_UPDATE_SERVICE_NOT_VALID_STATUS  = "tecrep.resource.ipaddress.update.service.not.valid.status";
    public static final String IPADDRESS_UPDATE_ORDER_NOT_VALID_STATUS    = "tecrep.resource.ipaddress.update.order.not.valid.status";
    public static final String IPADDRESS_DELETE_NOT_VALID_STATUS  = "tecrep.resource.ipaddress.delete.not.valid.status";
    public static final String IPADDRESS_NOT_FOUND_ID  = "tecrep.resource.ipaddress.not.found.id";
    public static final String IPADDRESS_NOT_FOUND_ADDRESS  = "tecrep.resource.ipaddress.not.found.address";
    public static final String IPADDRESS_NOT_VALID_ACTION  = "tecrep.resource.ipaddress.not.valid.action";
    public static final String IPADDRESS_NOT_VALID_FORMAT  = "tecrep.resource.ipaddress.not.valid.format";
    public static final String IPADDRESS_NOT_VALID_DOMAIN  = "tecrep.resource.ipaddress.not.valid.domain";
    /**
     * The values reorder the words of the names. IPADDRESS_STATUS_CHANGE_ORDER_ID_NOT_PRESENT
     * holds ipaddress.change.status.order.not.present and drops id, and the two service keys
     * follow the same pattern.
     */
    public static final String IPADDRESS_STATUS_CHANGE_ORDER_ID_NOT_PRESENT        = "tecrep.resource.ipaddress.change.status.order.not.present";
    public static final String IPADDRESS_STATUS_CHANGE_SERVICE_ID_NOT_PRESENT      = "tecrep.resource.ipaddress.change.status.service.not.present";
    public static final String IPADDRESS_STATUS_CHANGE_SERVICE_ID_NOT_SAME         = "tecrep.resource.ipaddress.change.status.service.not.same";


    // Prevent instantiation
    private TranslationMessages(){

    }

}
