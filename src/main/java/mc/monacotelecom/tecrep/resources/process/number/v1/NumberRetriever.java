/*
 * Serves v1 read-only lookups of numbers: a paged listing, a list of given values, one by id and
 * one by phone number. Entities become DTOs through a NumberResourceAssembler built in the
 * constructor. Paged results are wrapped by the caller's PagedResourcesAssembler together with a
 * self link built from this class.
 */
package mc.monacotelecom.tecrep.resources.process.number.v1;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.assembler.NumberResourceAssembler;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.request.NumbersInputDto;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PagedResourcesAssembler;
import org.springframework.hateoas.PagedModel;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;
import org.springframework.stereotype.Component;

@Slf4j
@Component("numberRetrieverV1")
@Deprecated(since = "2.5", forRemoval = true)
public class NumberRetriever {

    private final NumberRepository numberRepository;
    private final NumberResourceAssembler numberResourceAssembler;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    public NumberRetriever(NumberRepository numberRepository, NumberMapper numberMapper,
                           LocalizedMessageBuilder localizedMessageBuilder) {
        this.numberRepository = numberRepository;
        // The mapper is used only to build the assembler and is not kept as a field.
        this.numberResourceAssembler = NumberResourceAssembler.of(NumberRetriever.class, numberMapper);
        this.localizedMessageBuilder = localizedMessageBuilder;
    }

    @Deprecated(since = "2.5.0", forRemoval = true)
    public PagedModel<NumberDto> getAllV1(Pageable pageable, PagedResourcesAssembler<mc.monacotelecom.tecrep.resources.entity.Number> assembler) {
        // Paging and sorting come entirely from the caller's Pageable.
        Page<mc.monacotelecom.tecrep.resources.entity.Number> numbers = numberRepository.findAll(pageable);
        // The self link is this class's base link followed by /numbers.
        return assembler.toModel(numbers, numberResourceAssembler, WebMvcLinkBuilder.linkTo(NumberRetriever.class).slash("/numbers").withSelfRel());
    }

    @Deprecated(since = "2.5.0", forRemoval = true)
    public PagedModel<NumberDto> getNumbersV1(NumbersInputDto numbersInputDto, PagedResourcesAssembler<mc.monacotelecom.tecrep.resources.entity.Number> assembler) {
        // Values that are not stored are silently left out. Only a result with no matches at all
        // fails, with RscNotFoundException.
        List<mc.monacotelecom.tecrep.resources.entity.Number> numbers = numberRepository.findAllByNumberIn(numbersInputDto.getNumbers());
        Lambdas.verifyOrThrow.test(numbers.isEmpty(), new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.number.list.notFound"));
        // PageImpl wraps the whole match list as a single page, so no paging limits are applied
        // however many values were asked for.
        PageImpl<mc.monacotelecom.tecrep.resources.entity.Number> pageNumbers = new PageImpl<>(numbers);
        return assembler.toModel(pageNumbers, numberResourceAssembler, WebMvcLinkBuilder.linkTo(NumberRetriever.class).slash("/").withSelfRel());
    }

    @Deprecated(since = "2.5.0", forRemoval = true)
    public NumberDto getByIdV1(Long numberId) {
        mc.monacotelecom.tecrep.resources.entity.Number number = numberRepository.findById(numberId)
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "Number not found"));
        NumberDto numberDto = numberResourceAssembler.toModel(number);
        // The id is copied onto the DTO explicitly after conversion.
        numberDto.setNumberId(number.getNumberId());
        return numberDto;
    }

    @Deprecated(since = "2.5.0", forRemoval = true)
    public NumberDto getByPhoneNumberV1(String phoneNumber) {
        // Only an exact match on the stored number value is found. The not-found message includes
        // the value that was searched for.
        mc.monacotelecom.tecrep.resources.entity.Number number = numberRepository.findByNumber(phoneNumber)
                .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, String.format("Number %s not found", phoneNumber)));
        NumberDto numberDto = numberResourceAssembler.toModel(number);
        numberDto.setNumberId(number.getNumberId());
        return numberDto;
    }
}
