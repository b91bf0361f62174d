/*
 * Repository-only searcher bean, active when the epic profile is off. searchV1 runs the
 * specification built from the search request, and when the action is book it takes the first
 * result, requires it to be AVAILABLE, asks the status changer for the new status, saves it and
 * replaces the page with that single number. The batch reservation comes unchanged from the base
 * class. The resource assembler is built once in the constructor from this class and the mapper,
 * and it turns each entity of the page into a DTO.
 */
package mc.monacotelecom.tecrep.resources.process.number.v1.searcher;

import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.assembler.NumberResourceAssembler;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.request.search.SearchNumberDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberStatusChanger;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.specification.NumberSpecificationHandler;

import org.springframework.context.annotation.Profile;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.web.PagedResourcesAssembler;
import org.springframework.hateoas.PagedModel;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;
import org.springframework.stereotype.Component;

@SuppressWarnings("Deprecated")
@Slf4j
@Deprecated(since="2.5.0", forRemoval = true)
@Component("numberSearcherV1")
@Profile("!epic")
public class NumberSearcher extends AbstractNumberSearcher {

    private final NumberStatusChanger numberStatusChanger;
    private final NumberResourceAssembler numberResourceAssembler;

    public NumberSearcher(NumberRepository numberRepository, NumberMapper numberMapper, NumberStatusChanger numberStatusChanger, NumberSpecificationHandler numberSpecificationHandler, LocalizedMessageBuilder localizedMessageBuilder) {
        super(numberRepository, numberMapper, numberSpecificationHandler, localizedMessageBuilder);
        this.numberStatusChanger = numberStatusChanger;
        this.numberResourceAssembler = NumberResourceAssembler.of(NumberSearcher.class, numberMapper);
    }

    @Override
    public PagedModel<NumberDto> searchV1(SearchNumberDTO searchDTO, Pageable pageable, PagedResourcesAssembler<Number> assembler) {

        log.info("Start searching ...");
        Specification<Number> specification = numberSpecificationHandler.prepareSpecification(searchDTO);
        Page<Number> numbers = numberRepository.findAll(specification, pageable);

        if (Action.book.equals(searchDTO.getAction())) {
            // Only the first element of the requested page is considered, so the caller's sort and
            // page index decide which number gets booked; later AVAILABLE numbers on the page are
            // ignored.
            Optional<Number> firstNumber = numbers.get().findFirst();
            // Not-found is thrown both for an empty page and for a first number in any status
            // other than AVAILABLE.
            if (firstNumber.isEmpty() || !firstNumber.get().getStatus().equals(NumberStatus.AVAILABLE))
                throw new RscNotFoundException(localizedMessageBuilder, "Number with status: " + NumberStatus.AVAILABLE + " not found");
            Number number = firstNumber.get();
            // The booked status comes from NumberStatusChanger, given the number, its current
            // status and the book action, and is saved right after.
            number.setStatus(numberStatusChanger.updateStatus(number.getNumber(), number.getStatus(), Action.book));
            numberRepository.save(number);
            // This one-element PageImpl has no Pageable, so the paging data in the response
            // describes a single unpaged item, not the original query.
            numbers = new PageImpl<>(List.of(number));
        }

        // Each entity goes through numberResourceAssembler, and the page gets a self link built by
        // WebMvcLinkBuilder.
        return assembler.toModel(numbers, numberResourceAssembler, WebMvcLinkBuilder.linkTo(NumberSearcherWithTabs.class).slash("/").withSelfRel());
    }


}
