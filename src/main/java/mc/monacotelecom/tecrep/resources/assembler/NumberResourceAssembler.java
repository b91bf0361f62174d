/*
 * Turns Number entities into NumberDto models and back, handing each direction to the NumberMapper
 * given to the factory method.
 */
package mc.monacotelecom.tecrep.resources.assembler;

import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;

import org.springframework.hateoas.server.mvc.RepresentationModelAssemblerSupport;

public class NumberResourceAssembler extends RepresentationModelAssemblerSupport<Number, NumberDto> {

    private final NumberMapper numberMapper;

    private NumberResourceAssembler(Class<?> controllerClass, NumberMapper numberMapper) {
        super(controllerClass, NumberDto.class);
        this.numberMapper = numberMapper;
    }

    public static NumberResourceAssembler of(Class<?> controllerClass, NumberMapper numberMapper) {
        return new NumberResourceAssembler(controllerClass, numberMapper);
    }

    @Override
    public NumberDto toModel(Number entity) {
        // The DTO comes straight from the version-one mapping. The superclass's link-building
        // helpers are never called here, so this method adds no links to the model.
        return numberMapper.toDtoV1(entity);
    }

    public Number toEntity(NumberDto numberDto) {
        return numberMapper.toEntity(numberDto);
    }

}
