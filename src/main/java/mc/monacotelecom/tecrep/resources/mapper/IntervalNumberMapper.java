/*
 * Declares MapStruct conversions between IntervalNumber entities and v1, v2 and add DTOs,
 * delegating nested block numbers to the block number mapper. After a v1 DTO is mapped, the hook
 * copies the interval's portability and activity onto that DTO's nested block number.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import mc.monacotelecom.tecrep.resources.dto.IntervalNumberDto;
import mc.monacotelecom.tecrep.resources.dto.add.IntervalNumberAddDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.IntervalNumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.MappingTarget;

@Mapper(componentModel = "spring", uses = BlockNumberMapper.class)
public interface IntervalNumberMapper {

  IntervalNumberDto toDtoV1(IntervalNumber entity);

  IntervalNumberDtoV2 toDto(IntervalNumber entity);

  IntervalNumber toEntity(IntervalNumberDto intervalNumberTO);

  IntervalNumber toEntity(IntervalNumberDtoV2 intervalNumberTO);

  IntervalNumber toEntity(IntervalNumberAddDTO intervalNumberTO);

  /**
   * Runs after each mapping into a v1 DTO, so the nested block DTO must already be built.
   */
  @AfterMapping
  default void setPortabilityAndActivity(
          @MappingTarget IntervalNumberDto intervalNumberDto,
          IntervalNumber entity
  ) {
    // Requires a nested block DTO: an interval whose block number is null leaves it null here, and
    // the call throws NullPointerException.
    intervalNumberDto.getBlockNumber().setPortability(entity.getPortability());
    intervalNumberDto.getBlockNumber().setActivity(entity.getActivity());
  }
}
