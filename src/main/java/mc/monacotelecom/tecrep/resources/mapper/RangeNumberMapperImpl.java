/*
 * Implements RangeNumberMapper as a Spring component by copying fields one by one between
 * RangeNumber entities and the DTO types, and each public method returns null for a null source.
 * Bound and main numbers of the outgoing DTOs come from the interface's static helpers. The nested
 * main range is mapped by calling the same method again, so a chain of main ranges is converted
 * level by level until a range without one is reached. Lists of numbers are copied into new lists
 * element by element, and nested first and last number strings are read through private null-safe
 * getters. Only the create-request conversion runs the interface's after-mapping hook.
 */
package mc.monacotelecom.tecrep.resources.mapper;

import java.util.ArrayList;
import java.util.List;

import mc.monacotelecom.tecrep.resources.dto.NumberPartialDTO;
import mc.monacotelecom.tecrep.resources.dto.RangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.RangeNumberPartialDTO;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeRangeNumberStatusDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateRangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.request.CreateRangeWithNumbersDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;

import org.springframework.stereotype.Component;

@Component
public class RangeNumberMapperImpl implements RangeNumberMapper {

    @Override
    public RangeNumberDTO toDto(RangeNumber entity) {
        // Besides guarding a null argument, this check ends the recursion on the main range when a
        // range has none.
        if ( entity == null ) {
            return null;
        }

        RangeNumberDTO rangeNumberDTO = new RangeNumberDTO();

        // These helpers take the whole entity because they search its numbers list for the bound
        // or main number.
        rangeNumberDTO.setFirstNumber( RangeNumberMapper.getFirstPartial( entity ) );
        rangeNumberDTO.setLastNumber( RangeNumberMapper.getLastPartial( entity ) );
        rangeNumberDTO.setMainNumber( RangeNumberMapper.getMainNumber( entity ) );
        rangeNumberDTO.setRangeId( entity.getRangeId() );
        rangeNumberDTO.setStatus( entity.getStatus() );
        rangeNumberDTO.setOrderId( entity.getOrderId() );
        rangeNumberDTO.setContinuousRange( entity.getContinuousRange() );
        rangeNumberDTO.setExtendedRange( entity.getExtendedRange() );
        rangeNumberDTO.setServiceId( entity.getServiceId() );
        // Recursive call: a range whose main range has its own main range is mapped through every
        // level.
        rangeNumberDTO.setMainRange( toDto( entity.getMainRange() ) );
        // Every Number is converted, so the main number, when present, appears both here and in
        // mainNumber.
        rangeNumberDTO.setNumbers( numberListToNumberPartialDTOList( entity.getNumbers() ) );
        rangeNumberDTO.setCapacity( entity.getCapacity() );

        return rangeNumberDTO;
    }

    @Override
    public RangeNumberPartialDTO toPartialDto(RangeNumber entity) {
        if ( entity == null ) {
            return null;
        }

        RangeNumberPartialDTO rangeNumberPartialDTO = new RangeNumberPartialDTO();

        // The partial form carries only the first and last bounds; it sets no main number and no
        // numbers list.
        rangeNumberPartialDTO.setFirstNumber( RangeNumberMapper.getFirstPartial( entity ) );
        rangeNumberPartialDTO.setLastNumber( RangeNumberMapper.getLastPartial( entity ) );
        rangeNumberPartialDTO.setRangeId( entity.getRangeId() );
        rangeNumberPartialDTO.setStatus( entity.getStatus() );
        rangeNumberPartialDTO.setOrderId( entity.getOrderId() );
        rangeNumberPartialDTO.setContinuousRange( entity.getContinuousRange() );
        rangeNumberPartialDTO.setExtendedRange( entity.getExtendedRange() );
        rangeNumberPartialDTO.setServiceId( entity.getServiceId() );
        // Same recursion as toDto, but every level stays in partial form.
        rangeNumberPartialDTO.setMainRange( toPartialDto( entity.getMainRange() ) );
        rangeNumberPartialDTO.setCapacity( entity.getCapacity() );

        return rangeNumberPartialDTO;
    }

    @Override
    public RangeNumber toEntityFromPartialDto(RangeNumberPartialDTO dto) {
        if ( dto == null ) {
            return null;
        }

        RangeNumber rangeNumber = new RangeNumber();

        // The private getter returns null when the nested DTO or its number is missing, so an
        // incomplete bound leaves the entity field null.
        rangeNumber.setFirstNumber( dtoFirstNumberNumber( dto ) );
        rangeNumber.setLastNumber( dtoLastNumberNumber( dto ) );
        rangeNumber.setRangeId( dto.getRangeId() );
        rangeNumber.setStatus( dto.getStatus() );
        rangeNumber.setContinuousRange( dto.getContinuousRange() );
        rangeNumber.setExtendedRange( dto.getExtendedRange() );
        rangeNumber.setOrderId( dto.getOrderId() );
        rangeNumber.setServiceId( dto.getServiceId() );
        rangeNumber.setCapacity( dto.getCapacity() );
        // Recursion ends when the DTO has no main range; the numbers list is not set from a
        // partial DTO.
        rangeNumber.setMainRange( toEntityFromPartialDto( dto.getMainRange() ) );

        return rangeNumber;
    }

    @Override
    public RangeNumber toEntity(RangeNumberDTO rangeNumberDTO) {
        if ( rangeNumberDTO == null ) {
            return null;
        }

        RangeNumber rangeNumber = new RangeNumber();

        rangeNumber.setFirstNumber( rangeNumberDTOFirstNumberNumber( rangeNumberDTO ) );
        rangeNumber.setLastNumber( rangeNumberDTOLastNumberNumber( rangeNumberDTO ) );
        rangeNumber.setRangeId( rangeNumberDTO.getRangeId() );
        rangeNumber.setStatus( rangeNumberDTO.getStatus() );
        rangeNumber.setContinuousRange( rangeNumberDTO.getContinuousRange() );
        rangeNumber.setExtendedRange( rangeNumberDTO.getExtendedRange() );
        rangeNumber.setOrderId( rangeNumberDTO.getOrderId() );
        rangeNumber.setServiceId( rangeNumberDTO.getServiceId() );
        rangeNumber.setCapacity( rangeNumberDTO.getCapacity() );
        // Each element becomes a Number with only id, number, local number and vanity category
        // set.
        rangeNumber.setNumbers( numberPartialDTOListToNumberList( rangeNumberDTO.getNumbers() ) );
        rangeNumber.setMainRange( toEntity( rangeNumberDTO.getMainRange() ) );

        return rangeNumber;
    }

    @Override
    public RangeNumber toEntity(CreateRangeNumberDTO createRangeNumberDTO, RangeNumber mainRange) {
        if ( createRangeNumberDTO == null ) {
            return null;
        }

        RangeNumber rangeNumber = new RangeNumber();

        // Only the two range flags are copied from the request before the hook runs.
        rangeNumber.setContinuousRange( createRangeNumberDTO.isContinuousRange() );
        rangeNumber.setExtendedRange( createRangeNumberDTO.isExtendedRange() );

        // Called last, after the flags, so the hook sets the main range and AVAILABLE status on
        // the finished entity.
        setMainRange( rangeNumber, mainRange );

        return rangeNumber;
    }

    @Override
    public CreateRangeNumberDTO toCreateDto(CreateRangeWithNumbersDTO createRangeWithNumbersDTO) {
        if ( createRangeWithNumbersDTO == null ) {
            return null;
        }

        CreateRangeNumberDTO createRangeNumberDTO = new CreateRangeNumberDTO();

        // Only the continuous and extended flags move into the create DTO; the bound, order and
        // number fields are read by toChangeStatusDto.
        createRangeNumberDTO.setContinuousRange( createRangeWithNumbersDTO.isContinuousRange() );
        createRangeNumberDTO.setExtendedRange( createRangeWithNumbersDTO.isExtendedRange() );

        return createRangeNumberDTO;
    }

    @Override
    public ChangeRangeNumberStatusDTO toChangeStatusDto(CreateRangeWithNumbersDTO createRangeWithNumbersDTO) {
        if ( createRangeWithNumbersDTO == null ) {
            return null;
        }

        ChangeRangeNumberStatusDTO changeRangeNumberStatusDTO = new ChangeRangeNumberStatusDTO();

        changeRangeNumberStatusDTO.setOrderId( createRangeWithNumbersDTO.getOrderId() );
        changeRangeNumberStatusDTO.setFirstNumber( createRangeWithNumbersDTO.getFirstNumber() );
        changeRangeNumberStatusDTO.setLastNumber( createRangeWithNumbersDTO.getLastNumber() );
        // A null list leaves the DTO's numbers at its default instead of an empty list.
        List<String> list = createRangeWithNumbersDTO.getNumbers();
        if ( list != null ) {
            // A new ArrayList is used, so later changes to the request's list do not change the
            // DTO.
            changeRangeNumberStatusDTO.setNumbers( new ArrayList<String>( list ) );
        }
        changeRangeNumberStatusDTO.setMainNumber( createRangeWithNumbersDTO.getMainNumber() );

        return changeRangeNumberStatusDTO;
    }

    protected NumberPartialDTO numberToNumberPartialDTO(Number number) {
        if ( number == null ) {
            return null;
        }

        NumberPartialDTO.NumberPartialDTOBuilder numberPartialDTO = NumberPartialDTO.builder();

        // The id goes to the builder only when non-null, so a null id keeps the builder's default.
        if ( number.getNumberId() != null ) {
            numberPartialDTO.numberId( number.getNumberId() );
        }
        numberPartialDTO.number( number.getNumber() );
        numberPartialDTO.localPhoneNumber( number.getLocalPhoneNumber() );
        numberPartialDTO.vanityCategory( number.getVanityCategory() );

        return numberPartialDTO.build();
    }

    protected List<NumberPartialDTO> numberListToNumberPartialDTOList(List<Number> list) {
        if ( list == null ) {
            return null;
        }

        // Presized to the source length, and the output keeps the source order with one element
        // per source element.
        List<NumberPartialDTO> list1 = new ArrayList<NumberPartialDTO>( list.size() );
        for ( Number number : list ) {
            list1.add( numberToNumberPartialDTO( number ) );
        }

        return list1;
    }

    /**
     * Walks dto, then firstNumber, then number, returning null at the first missing level; e.g. a
     * DTO with a null firstNumber yields null here and a null entity bound.
     */
    private String dtoFirstNumberNumber(RangeNumberPartialDTO rangeNumberPartialDTO) {
        if ( rangeNumberPartialDTO == null ) {
            return null;
        }
        NumberPartialDTO firstNumber = rangeNumberPartialDTO.getFirstNumber();
        if ( firstNumber == null ) {
            return null;
        }
        String number = firstNumber.getNumber();
        if ( number == null ) {
            return null;
        }
        return number;
    }

    /**
     * Same null-safe walk as dtoFirstNumberNumber, applied to the last bound.
     */
    private String dtoLastNumberNumber(RangeNumberPartialDTO rangeNumberPartialDTO) {
        if ( rangeNumberPartialDTO == null ) {
            return null;
        }
        NumberPartialDTO lastNumber = rangeNumberPartialDTO.getLastNumber();
        if ( lastNumber == null ) {
            return null;
        }
        String number = lastNumber.getNumber();
        if ( number == null ) {
            return null;
        }
        return number;
    }

    /**
     * Same null-safe walk for the first bound of a full DTO.
     */
    private String rangeNumberDTOFirstNumberNumber(RangeNumberDTO rangeNumberDTO) {
        if ( rangeNumberDTO == null ) {
            return null;
        }
        NumberPartialDTO firstNumber = rangeNumberDTO.getFirstNumber();
        if ( firstNumber == null ) {
            return null;
        }
        String number = firstNumber.getNumber();
        if ( number == null ) {
            return null;
        }
        return number;
    }

    /**
     * Same null-safe walk for the last bound of a full DTO.
     */
    private String rangeNumberDTOLastNumberNumber(RangeNumberDTO rangeNumberDTO) {
        if ( rangeNumberDTO == null ) {
            return null;
        }
        NumberPartialDTO lastNumber = rangeNumberDTO.getLastNumber();
        if ( lastNumber == null ) {
            return null;
        }
        String number = lastNumber.getNumber();
        if ( number == null ) {
            return null;
        }
        return number;
    }

    protected Number numberPartialDTOToNumber(NumberPartialDTO numberPartialDTO) {
        if ( numberPartialDTO == null ) {
            return null;
        }

        Number number = new Number();

        // Unlike the reverse conversion, the id is copied even when it is null.
        number.setNumberId( numberPartialDTO.getNumberId() );
        number.setNumber( numberPartialDTO.getNumber() );
        number.setLocalPhoneNumber( numberPartialDTO.getLocalPhoneNumber() );
        number.setVanityCategory( numberPartialDTO.getVanityCategory() );

        return number;
    }

    protected List<Number> numberPartialDTOListToNumberList(List<NumberPartialDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<Number> list1 = new ArrayList<Number>( list.size() );
        for ( NumberPartialDTO numberPartialDTO : list ) {
            // A null element gives null from numberPartialDTOToNumber, so null entries stay null
            // in the output list.
            list1.add( numberPartialDTOToNumber( numberPartialDTO ) );
        }

        return list1;
    }
}
