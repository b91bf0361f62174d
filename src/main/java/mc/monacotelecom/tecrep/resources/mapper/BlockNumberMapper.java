/*
 * Declares MapStruct conversions between BlockNumber entities and their v1 and v2 DTOs, and from a
 * Spring Data revision to a RevisionDTO. The revision's date and author are filled by the two
 * named helpers below.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import mc.monacotelecom.inventory.common.audit.AuditEnversInfo;
import mc.monacotelecom.tecrep.resources.dto.BlockNumberDto;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.BlockNumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.BlockNumber;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.history.Revision;

@Mapper(componentModel = "spring")
public abstract class BlockNumberMapper {

  /**
   * Zone used to turn revision instants into local date-times.
   */
  @Autowired
  private ZoneId zoneId;

  public abstract BlockNumberDto toDtoV1(BlockNumber entity);

  public abstract BlockNumberDtoV2 toDto(BlockNumber entity);

  public abstract BlockNumber toEntity(BlockNumberDto numberDTO);

  public abstract BlockNumber toEntity(BlockNumberDtoV2 numberDTO);

  @Mappings({
      @Mapping(target = "date", source = "revision", qualifiedByName = "getDate"),
      @Mapping(target = "author", source = "revision", qualifiedByName = "getAuthor")}
  )
  public abstract RevisionDTO<BlockNumberDtoV2> toRevisionDto(
      Revision<Integer, BlockNumber> revision);

  /**
   * An instant of 10:15:30.742Z with zone UTC gives 10:15:30, because truncation drops the
   * sub-second part. getRequiredRevisionInstant throws when the revision has no instant.
   */
  @Named("getDate")
  LocalDateTime getDate(Revision<Integer, BlockNumber> revision) {
    return revision
        .getRequiredRevisionInstant()
        .atZone(zoneId)
        .toLocalDateTime()
        .truncatedTo(ChronoUnit.SECONDS);
  }

  @Named("getAuthor")
  String getAuthor(Revision<Integer, BlockNumber> revision) {
    // Works only when the metadata delegate is an AuditEnversInfo; any other type makes the cast
    // throw ClassCastException.
    return ((AuditEnversInfo) revision.getMetadata().getDelegate()).getUserId();
  }
}
