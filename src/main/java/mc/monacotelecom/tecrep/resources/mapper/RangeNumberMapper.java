/*
 * Converts RangeNumber entities to and from their full, partial and request DTOs through
 * MapStruct, and supplies the named static helpers that the mapping annotations refer to. The
 * first, last and main number fields of the outgoing DTOs are built by these helpers from the
 * entity's own list of Number entities. Mapping back keeps only the number strings of the first
 * and last DTOs. When a RangeNumber is built from a create request, the after-mapping hook
 * attaches the given main range and sets the status to AVAILABLE. The revision helpers turn a
 * Spring Data revision into a local time at second precision and an author id.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import static java.util.Optional.ofNullable;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.tecrep.resources.dto.NumberPartialDTO;
import mc.monacotelecom.tecrep.resources.dto.RangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.RangeNumberPartialDTO;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeRangeNumberStatusDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateRangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateRangeWithNumbersDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;

import org.mapstruct.AfterMapping;
import org.mapstruct.Context;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.springframework.data.history.Revision;

@Mapper(componentModel = "spring")
public interface RangeNumberMapper {

    @Mappings(
            {
                // qualifiedByName picks the static helper with the matching @Named value; the
                // whole entity is the source because each helper needs both the bound string and
                // the numbers list.
                @Mapping(source = "entity", target = "firstNumber", qualifiedByName = "getFirstPartial"),
                @Mapping(source = "entity", target = "lastNumber", qualifiedByName = "getLastPartial"),
                @Mapping(source = "entity", target = "mainNumber", qualifiedByName = "getMainNumber"),
            }
    )
    RangeNumberDTO toDto(RangeNumber entity);

    @Mappings(
            {
                @Mapping(source = "entity", target = "firstNumber", qualifiedByName = "getFirstPartial"),
                @Mapping(source = "entity", target = "lastNumber", qualifiedByName = "getLastPartial"),
            }
    )
    RangeNumberPartialDTO toPartialDto(RangeNumber entity);

    @Mappings(
            {
                // Only the number string of each nested partial DTO reaches the entity's String
                // field, so the id, local number and vanity category of the bounds are dropped.
                @Mapping(source = "dto.firstNumber.number", target = "firstNumber"),
                @Mapping(source = "dto.lastNumber.number", target = "lastNumber"),
            }
    )
    RangeNumber toEntityFromPartialDto(RangeNumberPartialDTO dto);

    @Mappings(
            {
                @Mapping(source = "rangeNumberDTO.firstNumber.number", target = "firstNumber"),
                @Mapping(source = "rangeNumberDTO.lastNumber.number", target = "lastNumber"),
            }
    )
    RangeNumber toEntity(RangeNumberDTO rangeNumberDTO);

    RangeNumber toEntity(CreateRangeNumberDTO createRangeNumberDTO, @Context RangeNumber mainRange);

    CreateRangeNumberDTO toCreateDto(CreateRangeWithNumbersDTO createRangeWithNumbersDTO);

    ChangeRangeNumberStatusDTO toChangeStatusDto(CreateRangeWithNumbersDTO createRangeWithNumbersDTO);

    @AfterMapping
    default void setMainRange(@MappingTarget RangeNumber entity, @Context RangeNumber mainRange) {
        entity.setMainRange(mainRange);
        entity.setStatus(RangeNumberStatus.AVAILABLE);
    }

    @Named("getMainNumber")
    static NumberPartialDTO getMainNumber(RangeNumber rangeNumber){
        List<Number> numberList = rangeNumber.getNumbers();
        // The first number with Nature MAIN in list order wins; with no such number the method
        // returns null.
        Optional<Number> mainNumberOpt = numberList.stream().filter(number -> Nature.MAIN.equals(number.getNature())).findFirst();
        if (mainNumberOpt.isPresent()) {
            Number mainNumber = mainNumberOpt.get();
            return new NumberPartialDTO(
                mainNumber.getNumberId(),
                mainNumber.getNumber(),
                mainNumber.getLocalPhoneNumber(),
                mainNumber.getVanityCategory()
            );
        }
        return null;
    }

    @Named("getDate")
    static LocalDateTime getDate(Revision<Integer, RangeNumber> revision, @Context ZoneId zoneId) {
        // Converts the revision instant to wall-clock time in the given zone and drops sub-second
        // parts, e.g. 10:15:30.789 becomes 10:15:30; getRequiredRevisionInstant throws when the
        // revision has no instant.
        return revision.getRequiredRevisionInstant().atZone(zoneId).toLocalDateTime().truncatedTo(ChronoUnit.SECONDS);
    }

    @Named("getAuthor")
    static String getAuthor(Revision<Integer, RangeNumber> revision) {
        // The cast assumes the revision metadata wraps an AuditEnversInfo; any other delegate type
        // causes a ClassCastException.
        return ((AuditEnversInfo) revision.getMetadata().getDelegate()).getUserId();
    }

    @Named("getFirstPartial")
    static NumberPartialDTO getFirstPartial(RangeNumber rangeNumber) {
        return getPartialNumber(rangeNumber, rangeNumber.getFirstNumber(), NumberPosition.FIRST);
    }

    @Named("getLastPartial")
    static NumberPartialDTO getLastPartial(RangeNumber rangeNumber) {
        return getPartialNumber(rangeNumber, rangeNumber.getLastNumber(), NumberPosition.LAST);
    }

    /**
     * Looks for a Number in the range whose string equals the bound; if none matches, a bare
     * Number carrying only the bound string is used, and a null bound yields null.
     */
    private static NumberPartialDTO getPartialNumber(RangeNumber rangeNumber, String phoneNumber, NumberPosition position) {
        return rangeNumber.getNumbers().stream()
            .filter(n -> n.getNumber().equals(phoneNumber))
            .findFirst()
            .or(() -> {
                // Fallback for a bound with no matching Number, e.g. firstNumber "1000" with only
                // "1001" in the list gives a DTO with number "1000" and no id.
                Number number = new Number();
                if (NumberPosition.FIRST.equals(position)) {
                    number.setNumber(rangeNumber.getFirstNumber());
                }
                if (NumberPosition.LAST.equals(position)) {
                    number.setNumber(rangeNumber.getLastNumber());
                }
                return Optional.of(number);
            })
            .filter(boundNumber -> boundNumber.getNumber() != null)
            .map(boundNumber -> {
                NumberPartialDTO partialDto = new NumberPartialDTO();

                BiConsumer<Number, NumberPartialDTO> mapper = (number, result) -> {
                    // Each field is set only when non-null, so missing values keep the DTO's
                    // defaults.
                    ofNullable(number.getNumberId()).ifPresent(result::setNumberId);
                    ofNullable(number.getNumber()).ifPresent(result::setNumber);
                    ofNullable(number.getLocalPhoneNumber()).ifPresent(result::setLocalPhoneNumber);
                    ofNullable(number.getVanityCategory()).ifPresent(result::setVanityCategory);

                };
                mapper.accept(boundNumber, partialDto);
                return partialDto;
            })
            .orElse(null);
    }

    /**
     * Tells getPartialNumber which bound string the fallback Number copies.
     */
    enum NumberPosition {
        FIRST,
        LAST
    }
}
