/*
 * Implements the block number mapper as a Spring component, copying the same six fields (id, block
 * prefix, country code, local prefix, length, operator) between the BlockNumber entity and either
 * DTO version. Each method returns null for null input rather than an empty object. The revision
 * conversion combines the inherited date and author helpers with the v2 entity conversion, so
 * revision output uses the v2 DTO shape.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import mc.monacotelecom.tecrep.resources.dto.BlockNumberDto;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.BlockNumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.BlockNumber;

import org.springframework.data.history.Revision;
import org.springframework.stereotype.Component;

@Component
public class BlockNumberMapperImpl extends BlockNumberMapper {

    @Override
    public BlockNumberDto toDtoV1(BlockNumber entity) {
        // Null in gives null out, so the interval mapper can pass an interval's missing block
        // number straight through.
        if (entity == null) {
            return null;
        }

        BlockNumberDto blockNumberDto = new BlockNumberDto();

        // Portability and activity are not copied here; for a v1 DTO nested in an interval, the
        // interval mapper's after-mapping hook sets them from the interval.
        blockNumberDto.setBlockId(entity.getBlockId());
        blockNumberDto.setBlockPrefix(entity.getBlockPrefix());
        blockNumberDto.setCountryCode(entity.getCountryCode());
        blockNumberDto.setLocalPrefix(entity.getLocalPrefix());
        blockNumberDto.setLength(entity.getLength());
        blockNumberDto.setOperator(entity.getOperator());

        return blockNumberDto;
    }

    @Override
    public BlockNumberDtoV2 toDto(BlockNumber entity) {
        if (entity == null) {
            return null;
        }

        BlockNumberDtoV2 blockNumberDtoV2 = new BlockNumberDtoV2();

        // Copies the same six fields as the v1 conversion, so both DTO versions show identical
        // block data.
        blockNumberDtoV2.setBlockId(entity.getBlockId());
        blockNumberDtoV2.setBlockPrefix(entity.getBlockPrefix());
        blockNumberDtoV2.setCountryCode(entity.getCountryCode());
        blockNumberDtoV2.setLocalPrefix(entity.getLocalPrefix());
        blockNumberDtoV2.setLength(entity.getLength());
        blockNumberDtoV2.setOperator(entity.getOperator());

        return blockNumberDtoV2;
    }

    @Override
    public BlockNumber toEntity(BlockNumberDto numberDTO) {
        if (numberDTO == null) {
            return null;
        }

        BlockNumber blockNumber = new BlockNumber();

        // Only these six fields reach the entity; nothing else in the DTO is read.
        blockNumber.setBlockId(numberDTO.getBlockId());
        blockNumber.setBlockPrefix(numberDTO.getBlockPrefix());
        blockNumber.setLocalPrefix(numberDTO.getLocalPrefix());
        blockNumber.setCountryCode(numberDTO.getCountryCode());
        blockNumber.setLength(numberDTO.getLength());
        blockNumber.setOperator(numberDTO.getOperator());

        return blockNumber;
    }

    @Override
    public BlockNumber toEntity(BlockNumberDtoV2 numberDTO) {
        if (numberDTO == null) {
            return null;
        }

        BlockNumber blockNumber = new BlockNumber();

        // The v2 DTO fills the entity exactly as the v1 DTO does, field for field.
        blockNumber.setBlockId(numberDTO.getBlockId());
        blockNumber.setBlockPrefix(numberDTO.getBlockPrefix());
        blockNumber.setLocalPrefix(numberDTO.getLocalPrefix());
        blockNumber.setCountryCode(numberDTO.getCountryCode());
        blockNumber.setLength(numberDTO.getLength());
        blockNumber.setOperator(numberDTO.getOperator());

        return blockNumber;
    }

    @Override
    public RevisionDTO<BlockNumberDtoV2> toRevisionDto(Revision<Integer, BlockNumber> revision) {
        if (revision == null) {
            return null;
        }

        RevisionDTO<BlockNumberDtoV2> revisionDTO = new RevisionDTO();

        // Date and author come from the helpers in the base mapper; the date follows the injected
        // zone and is cut to whole seconds.
        revisionDTO.setDate(getDate(revision));
        revisionDTO.setAuthor(getAuthor(revision));
        // The snapshot entity goes through the v2 conversion; a null entity leaves a null entity
        // field, since toDto returns null.
        revisionDTO.setEntity(toDto(revision.getEntity()));

        return revisionDTO;
    }
}
