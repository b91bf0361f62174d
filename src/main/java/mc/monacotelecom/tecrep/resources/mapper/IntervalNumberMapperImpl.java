/*
 * Implements the interval mapper as a Spring component, copying the interval id and bounds and
 * handing nested block numbers to the injected block number mapper. The v1 and v2 forms differ: v2
 * carries activity, portability and a system flag on the interval itself, while v1 places
 * portability and activity on the nested block number through the after-mapping hook. Null input
 * yields null in every method.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import mc.monacotelecom.tecrep.resources.dto.IntervalNumberDto;
import mc.monacotelecom.tecrep.resources.dto.add.IntervalNumberAddDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.IntervalNumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IntervalNumberMapperImpl implements IntervalNumberMapper {

    /**
     * Every nested block conversion goes through this bean, so its null-in, null-out rule carries
     * over to the block field.
     */
    @Autowired
    private BlockNumberMapper blockNumberMapper;

    @Override
    public IntervalNumberDto toDtoV1(IntervalNumber entity) {
        if (entity == null) {
            return null;
        }

        IntervalNumberDto intervalNumberDto = new IntervalNumberDto();

        intervalNumberDto.setIntervalId(entity.getIntervalId());
        intervalNumberDto.setFirstNumber(entity.getFirstNumber());
        intervalNumberDto.setLastNumber(entity.getLastNumber());
        // Order matters: the hook on the next line writes portability and activity into this
        // nested DTO, so it must be set first.
        intervalNumberDto.setBlockNumber(blockNumberMapper.toDtoV1(entity.getBlockNumber()));
        setPortabilityAndActivity(intervalNumberDto, entity);

        return intervalNumberDto;
    }

    @Override
    public IntervalNumberDtoV2 toDto(IntervalNumber entity) {
        if (entity == null) {
            return null;
        }

        IntervalNumberDtoV2 intervalNumberDtoV2 = new IntervalNumberDtoV2();

        intervalNumberDtoV2.setIntervalId(entity.getIntervalId());
        intervalNumberDtoV2.setFirstNumber(entity.getFirstNumber());
        intervalNumberDtoV2.setLastNumber(entity.getLastNumber());
        // In v2, activity and portability stay on the interval DTO instead of being pushed into
        // the block DTO as in v1.
        intervalNumberDtoV2.setActivity(entity.getActivity());
        intervalNumberDtoV2.setBlockNumber(blockNumberMapper.toDto(entity.getBlockNumber()));
        intervalNumberDtoV2.setPortability(entity.getPortability());
        intervalNumberDtoV2.setSystem(entity.isSystem());

        return intervalNumberDtoV2;
    }

    @Override
    public IntervalNumber toEntity(IntervalNumberDto intervalNumberTO) {
        if (intervalNumberTO == null) {
            return null;
        }

        IntervalNumber intervalNumber = new IntervalNumber();

        // The v1 path copies only id, bounds and block; the portability and activity held on the
        // nested block DTO are not carried back to the entity.
        intervalNumber.setIntervalId(intervalNumberTO.getIntervalId());
        intervalNumber.setFirstNumber(intervalNumberTO.getFirstNumber());
        intervalNumber.setLastNumber(intervalNumberTO.getLastNumber());
        intervalNumber.setBlockNumber(blockNumberMapper.toEntity(intervalNumberTO.getBlockNumber()));

        return intervalNumber;
    }

    @Override
    public IntervalNumber toEntity(IntervalNumberDtoV2 intervalNumberTO) {
        if (intervalNumberTO == null) {
            return null;
        }

        IntervalNumber intervalNumber = new IntervalNumber();

        intervalNumber.setIntervalId(intervalNumberTO.getIntervalId());
        intervalNumber.setFirstNumber(intervalNumberTO.getFirstNumber());
        intervalNumber.setLastNumber(intervalNumberTO.getLastNumber());
        // Unlike the v1 path, v2 restores activity, portability and the system flag onto the
        // entity.
        intervalNumber.setActivity(intervalNumberTO.getActivity());
        intervalNumber.setBlockNumber(blockNumberMapper.toEntity(intervalNumberTO.getBlockNumber()));
        // The DTO's system flag may be null; in that case the entity keeps its own value instead
        // of being overwritten.
        if (intervalNumberTO.getSystem() != null) {
            intervalNumber.setSystem(intervalNumberTO.getSystem());
        }
        intervalNumber.setPortability(intervalNumberTO.getPortability());

        return intervalNumber;
    }

    @Override
    public IntervalNumber toEntity(IntervalNumberAddDTO intervalNumberTO) {
        if (intervalNumberTO == null) {
            return null;
        }

        IntervalNumber intervalNumber = new IntervalNumber();

        // No interval id or block number is set from the add DTO, so the new entity starts without
        // either.
        intervalNumber.setFirstNumber(intervalNumberTO.getFirstNumber());
        intervalNumber.setLastNumber(intervalNumberTO.getLastNumber());
        intervalNumber.setActivity(intervalNumberTO.getActivity());
        // A null system flag in the add DTO leaves the entity's system value as the entity itself
        // sets it.
        if (intervalNumberTO.getSystem() != null) {
            intervalNumber.setSystem(intervalNumberTO.getSystem());
        }
        intervalNumber.setPortability(intervalNumberTO.getPortability());

        return intervalNumber;
    }
}
