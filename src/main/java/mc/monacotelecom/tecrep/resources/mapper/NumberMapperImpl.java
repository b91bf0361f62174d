/*
 * Carries out the NumberMapper conversions as a Spring component, copying Number fields one by one
 * and handing the nested range and interval parts to RangeNumberMapper and IntervalNumberMapper.
 * Each method returns null for null input. The v2 path differs from v1 by also carrying
 * localPhoneNumber, batchNumber, offerType and comment, and its entity conversion calls the
 * inherited getLocalPhoneNumber, which may query the interval repository. Revision conversion
 * combines the inherited getDate and getAuthor with toDto.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.dto.add.NumberAddDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.NumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.Number;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.history.Revision;
import org.springframework.stereotype.Component;

@Component
public class NumberMapperImpl extends NumberMapper {

    /**
     * Converts the nested interval number: the v1 DTO method uses toDtoV1, the v2 DTO method uses
     * toDto, and both entity paths use toEntity.
     */
    @Autowired
    private IntervalNumberMapper intervalNumberMapper;
    /**
     * Range numbers travel as partial DTOs in both directions, through toPartialDto and
     * toEntityFromPartialDto.
     */
    @Autowired
    private RangeNumberMapper rangeNumberMapper;

    @Override
    public NumberDto toDtoV1(Number entity) {
        if ( entity == null ) {
            return null;
        }

        // The v1 DTO has no local phone number, batch number, offer type or comment, so those
        // entity fields are dropped here.
        NumberDto numberDto = new NumberDto();

        // The entity's activity is exposed under the DTO name activityService, and every toEntity
        // method applies the same rename in reverse.
        numberDto.setActivityService( entity.getActivity() );
        numberDto.setNumberId( entity.getNumberId() );
        numberDto.setNumber( entity.getNumber() );
        numberDto.setRangeNumber( rangeNumberMapper.toPartialDto( entity.getRangeNumber() ) );
        numberDto.setStatus( entity.getStatus() );
        numberDto.setVanityCategory( entity.getVanityCategory() );
        numberDto.setInventoryPoolCode( entity.getInventoryPoolCode() );
        numberDto.setNature( entity.getNature() );
        numberDto.setIntervalNumber( intervalNumberMapper.toDtoV1( entity.getIntervalNumber() ) );
        numberDto.setServiceId( entity.getServiceId() );
        numberDto.setOrderId( entity.getOrderId() );
        numberDto.setSwapReason( entity.getSwapReason() );
        numberDto.setPackId( entity.getPackId() );

        return numberDto;
    }

    @Override
    public NumberDtoV2 toDto(Number entity) {
        if ( entity == null ) {
            return null;
        }

        NumberDtoV2 numberDtoV2 = new NumberDtoV2();

        numberDtoV2.setActivityService( entity.getActivity() );
        numberDtoV2.setNumberId( entity.getNumberId() );
        numberDtoV2.setNumber( entity.getNumber() );
        // The stored localPhoneNumber is copied as is, so mapping toward the DTO triggers no
        // repository lookup.
        numberDtoV2.setLocalPhoneNumber( entity.getLocalPhoneNumber() );
        numberDtoV2.setRangeNumber( rangeNumberMapper.toPartialDto( entity.getRangeNumber() ) );
        numberDtoV2.setStatus( entity.getStatus() );
        numberDtoV2.setVanityCategory( entity.getVanityCategory() );
        numberDtoV2.setInventoryPoolCode( entity.getInventoryPoolCode() );
        numberDtoV2.setNature( entity.getNature() );
        numberDtoV2.setIntervalNumber( intervalNumberMapper.toDto( entity.getIntervalNumber() ) );
        numberDtoV2.setServiceId( entity.getServiceId() );
        numberDtoV2.setOrderId( entity.getOrderId() );
        numberDtoV2.setSwapReason( entity.getSwapReason() );
        numberDtoV2.setPackId( entity.getPackId() );
        numberDtoV2.setBatchNumber( entity.getBatchNumber() );
        numberDtoV2.setOfferType( entity.getOfferType() );
        numberDtoV2.setComment( entity.getComment() );

        return numberDtoV2;
    }

    /**
     * The v1 path never sets localPhoneNumber, batchNumber, offerType or comment, so a Number
     * built from a v1 DTO keeps whatever a new Number holds for them.
     */
    @Override
    public Number toEntity(NumberDto numberDTO) {
        if ( numberDTO == null ) {
            return null;
        }

        Number number = new Number();

        number.setActivity( numberDTO.getActivityService() );
        number.setNumberId( numberDTO.getNumberId() );
        number.setNumber( numberDTO.getNumber() );
        number.setRangeNumber( rangeNumberMapper.toEntityFromPartialDto( numberDTO.getRangeNumber() ) );
        number.setStatus( numberDTO.getStatus() );
        number.setVanityCategory( numberDTO.getVanityCategory() );
        number.setNature( numberDTO.getNature() );
        number.setIntervalNumber( intervalNumberMapper.toEntity( numberDTO.getIntervalNumber() ) );
        number.setServiceId( numberDTO.getServiceId() );
        number.setOrderId( numberDTO.getOrderId() );
        number.setInventoryPoolCode( numberDTO.getInventoryPoolCode() );
        number.setSwapReason( numberDTO.getSwapReason() );
        number.setPackId( numberDTO.getPackId() );

        return number;
    }

    /**
     * Example: a DTO with a blank localPhoneNumber and number 33612345678, inside an interval
     * whose block has country code 33 and local prefix 0, gets 0612345678.
     */
    @Override
    public Number toEntity(NumberDtoV2 numberDTO) {
        if ( numberDTO == null ) {
            return null;
        }

        Number number = new Number();

        // Runs first and may hit the repository. A failed lookup or an unparsable number throws
        // before any other field is copied.
        number.setLocalPhoneNumber( getLocalPhoneNumber( numberDTO ) );
        number.setActivity( numberDTO.getActivityService() );
        number.setNumberId( numberDTO.getNumberId() );
        number.setNumber( numberDTO.getNumber() );
        number.setRangeNumber( rangeNumberMapper.toEntityFromPartialDto( numberDTO.getRangeNumber() ) );
        number.setStatus( numberDTO.getStatus() );
        number.setVanityCategory( numberDTO.getVanityCategory() );
        number.setNature( numberDTO.getNature() );
        number.setIntervalNumber( intervalNumberMapper.toEntity( numberDTO.getIntervalNumber() ) );
        number.setServiceId( numberDTO.getServiceId() );
        number.setOrderId( numberDTO.getOrderId() );
        number.setInventoryPoolCode( numberDTO.getInventoryPoolCode() );
        number.setSwapReason( numberDTO.getSwapReason() );
        number.setPackId( numberDTO.getPackId() );
        number.setBatchNumber( numberDTO.getBatchNumber() );
        number.setOfferType( numberDTO.getOfferType() );
        number.setComment( numberDTO.getComment() );

        return number;
    }

    /**
     * Creation path: only activity, number, status, vanity category, nature, inventory pool code
     * and offer type are taken. The id, range, interval, service, order, swap reason, pack id,
     * batch number, comment and localPhoneNumber are left unset.
     */
    @Override
    public Number toEntity(NumberAddDTO numberAddDTO) {
        if ( numberAddDTO == null ) {
            return null;
        }

        Number number = new Number();

        number.setActivity( numberAddDTO.getActivityService() );
        number.setNumber( numberAddDTO.getNumber() );
        number.setStatus( numberAddDTO.getStatus() );
        number.setVanityCategory( numberAddDTO.getVanityCategory() );
        number.setNature( numberAddDTO.getNature() );
        number.setInventoryPoolCode( numberAddDTO.getInventoryPoolCode() );
        number.setOfferType( numberAddDTO.getOfferType() );

        return number;
    }

    @Override
    public RevisionDTO<NumberDtoV2> toRevisionDto(Revision<Integer, Number> revision) {
        if ( revision == null ) {
            return null;
        }

        RevisionDTO<NumberDtoV2> revisionDTO = new RevisionDTO<NumberDtoV2>();

        // Date and author come from the revision through the inherited helpers, so getDate throws
        // if the revision has no instant and getAuthor throws if the metadata delegate is not an
        // AuditEnversInfo.
        revisionDTO.setDate( getDate( revision ) );
        revisionDTO.setAuthor( getAuthor( revision ) );
        // The snapshot goes through the v2 toDto, so revision history always uses the v2 shape,
        // and a null snapshot yields a null entity field.
        revisionDTO.setEntity( toDto( revision.getEntity() ) );

        return revisionDTO;
    }
}
