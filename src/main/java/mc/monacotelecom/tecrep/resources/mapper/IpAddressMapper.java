/*
 * Declares MapStruct conversions for IpAddress: from a full DTO or a creation DTO to the entity,
 * from the entity to the DTO, and from a Spring Data revision to a RevisionDTO wrapping the DTO.
 * The revision's date and author come from the two named helpers.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.tecrep.resources.dto.IpAddressDTO;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateIpAddressDTO;
import mc.monacotelecom.tecrep.resources.entity.IpAddress;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.history.Revision;

@Mapper(componentModel = "spring")
public abstract class IpAddressMapper {

  /**
   * Zone used by getDate to turn revision instants into local time.
   */
  @Autowired
  ZoneId zoneId;

  public abstract IpAddress toEntity(IpAddressDTO dto);

  public abstract IpAddress toEntity(CreateIpAddressDTO createDto);

  public abstract IpAddressDTO toDto(IpAddress entity);

  @Mappings({
      @Mapping(target = "date", source = "revision", qualifiedByName = "getDate"),
      @Mapping(target = "author", source = "revision", qualifiedByName = "getAuthor")}
  )
  public abstract RevisionDTO<IpAddressDTO> toRevisionDto(
      Revision<Integer, IpAddress> revision);

  /**
   * Converts the revision instant to wall-clock time in the injected zone and drops fractions:
   * 08:00:05.9Z in a zone two hours ahead gives 10:00:05.
   */
  @Named("getDate")
  LocalDateTime getDate(Revision<Integer, IpAddress> revision) {
    return revision
        .getRequiredRevisionInstant()
        .atZone(zoneId)
        .toLocalDateTime()
        .truncatedTo(ChronoUnit.SECONDS);
  }

  @Named("getAuthor")
  String getAuthor(Revision<Integer, IpAddress> revision) {
    // Works only when the revision metadata wraps an AuditEnversInfo; otherwise the cast throws
    // ClassCastException.
    return ((AuditEnversInfo) revision.getMetadata().getDelegate()).getUserId();
  }
}
