/*
 * Defines how Number entities map to the deprecated v1 DTO, the v2 DTO, the add-request DTO and
 * audit RevisionDTOs, with the entity's activity renamed to activityService on the DTO side. It
 * also supplies the named helpers these mappings call. For v2 input with a blank localPhoneNumber,
 * the local number is derived by finding the interval that contains the international number and
 * swapping the leading country code for the block's local prefix. NumberMapperImpl extends this
 * class and carries out the mappings.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.add.NumberAddDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.NumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.repository.IntervalNumberRepository;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.history.Revision;

@Mapper(componentModel = "spring", uses = {IntervalNumberMapper.class, BlockNumberMapper.class, RangeNumberMapper.class})
public abstract class NumberMapper {

    @Autowired
    private ZoneId zoneId;

    // The repository and the message builder are used only when a local phone number has to be
    // derived from the interval tables.
    @Autowired
    private IntervalNumberRepository intervalNumberRepository;

    @Autowired
    private LocalizedMessageBuilder localizedMessageBuilder;

    @Deprecated(since = "2.5.0", forRemoval = true)
    @Mapping(target = "activityService", source = "entity.activity")
    public abstract NumberDto toDtoV1(Number entity);

    @Mapping(target = "activityService", source = "entity.activity")
    public abstract NumberDtoV2 toDto(Number entity);

    @Deprecated(since = "2.5.0", forRemoval = true)
    @Mapping(target = "activity", source = "numberDTO.activityService")
    public abstract Number toEntity(NumberDto numberDTO);

    // The whole DTO is the source, so the helper can keep a supplied localPhoneNumber before
    // falling back to computing one.
    @Mapping(target = "localPhoneNumber", qualifiedByName = "computeLocalPhoneNumber", source = "numberDTO")
    @Mapping(target = "activity", source = "numberDTO.activityService")
    public abstract Number toEntity(NumberDtoV2 numberDTO);

    @Mapping(target = "activity", source = "numberAddDTO.activityService")
    public abstract Number toEntity(NumberAddDTO numberAddDTO);

    @Mappings({
            @Mapping(target = "date", source = "revision", qualifiedByName = "getDate"),
            @Mapping(target = "author", source = "revision", qualifiedByName = "getAuthor")
    })
    public abstract RevisionDTO<NumberDtoV2> toRevisionDto(Revision<Integer, Number> revision);

    @Named("getDate")
    LocalDateTime getDate(Revision<Integer, Number> revision) {
        // Example: an instant that reads 10:15:30.789 in the configured zone becomes 10:15:30.
        // getRequiredRevisionInstant throws when the revision has no instant.
        return revision.getRequiredRevisionInstant().atZone(zoneId).toLocalDateTime().truncatedTo(ChronoUnit.SECONDS);
    }

    @Named("getAuthor")
    String getAuthor(Revision<Integer, Number> revision) {
        // The metadata delegate must be an AuditEnversInfo, otherwise the cast throws
        // ClassCastException, and the user id stored in it becomes the author.
        return ((AuditEnversInfo) revision.getMetadata().getDelegate()).getUserId();
    }

    @Named("computeLocalPhoneNumber")
    String getLocalPhoneNumber(NumberDtoV2 numberDTO) {
        if (StringUtils.isNotBlank(numberDTO.getLocalPhoneNumber()))
            return numberDTO.getLocalPhoneNumber();

        return computeLocalPhoneNumber(intervalNumberRepository, localizedMessageBuilder, numberDTO.getNumber());
    }

    public static String computeLocalPhoneNumber(IntervalNumberRepository intervalNumberRepository, LocalizedMessageBuilder localizedMessageBuilder,  String internationalPhoneNumber) {
        // The number must parse as a plain long, so a leading plus sign or spaces throw
        // NumberFormatException. The matching interval satisfies firstNumber <= n <= lastNumber,
        // and if none matches an RscValidationException is thrown with the number as the message
        // argument.
        var intervalNumber = intervalNumberRepository.findByFirstNumberLessThanEqualAndLastNumberGreaterThanEqual(
                Long.parseLong(internationalPhoneNumber), Long.parseLong(internationalPhoneNumber))
                .orElseThrow(() -> new RscValidationException(localizedMessageBuilder,
                        "tecrep.resource.number.interval.not.found", internationalPhoneNumber));

        return computeLocalPhoneNumber(intervalNumber, internationalPhoneNumber);
    }

    public static String computeLocalPhoneNumber(IntervalNumber intervalNumber, String internationalPhoneNumber) {
        String countryCode = String.valueOf(intervalNumber.getBlockNumber().getCountryCode());
        // Example: country code 33, local prefix 0 and number 33612345678 give 0612345678, and
        // without a local prefix the result is 612345678.
        String localPrefix = intervalNumber.getBlockNumber().getLocalPrefix() != null ? String.valueOf(intervalNumber.getBlockNumber().getLocalPrefix()) : "" ;
        return localPrefix + getNumberWithoutInternationalPrefix(internationalPhoneNumber, countryCode);
    }

    private static String getNumberWithoutInternationalPrefix(String number, String countryCode) {
        // Only a leading country code is removed: because the number starts with it, the single
        // replacement falls at index 0, and a number that does not start with the code is returned
        // whole.
        return number.startsWith(countryCode) ? StringUtils.replace(number, countryCode, "", 1) : number ;
    }
}
