/*
 * Reads audited revisions of numbers, both to restore fields for the rollback actions and to page
 * through a number's history for the v1 API. rollBackNumber only changes the entity it is given,
 * so saving is left to the caller, which for NumberActionHandler happens after the status change.
 * The history endpoint turns revisions into DTOs with an assembler that uses the injected zone.
 */
package mc.monacotelecom.tecrep.resources.process.number.v1;

import com.google.common.collect.Lists;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import mc.monacotelecom.tecrep.resources.assembler.revision.RevisionNumberAssembler;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.RevisionDTO;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.history.Revision;
import org.springframework.data.history.Revisions;
import org.springframework.data.web.PagedResourcesAssembler;
import org.springframework.hateoas.PagedModel;
import org.springframework.hateoas.server.mvc.WebMvcLinkBuilder;
import org.springframework.stereotype.Component;

@Component("numberRevisionRetrieverV1")
@Deprecated(since = "2.5", forRemoval = true)
public class NumberRevisionRetriever {

    private final NumberRepository numberRepository;
    private final RevisionNumberAssembler revisionNumberAssembler;

    public NumberRevisionRetriever(NumberRepository numberRepository, NumberMapper numberMapper, ZoneId zoneId) {
        this.numberRepository = numberRepository;
        // The zone id is passed to the assembler for converting revision timestamps.
        this.revisionNumberAssembler = RevisionNumberAssembler.of(NumberRevisionRetriever.class, zoneId, numberMapper);
    }

    public void rollBackNumber(mc.monacotelecom.tecrep.resources.entity.Number number, Action action) {
        // All revisions of the number are loaded, with no paging.
        Revisions<Integer, mc.monacotelecom.tecrep.resources.entity.Number> revisions = numberRepository
                .findRevisions(number.getNumberId());
        List<Revision<Integer, mc.monacotelecom.tecrep.resources.entity.Number>> data = revisions.getContent();
        List<Revision<Integer, mc.monacotelecom.tecrep.resources.entity.Number>> matchingRevisions = new ArrayList<>();
        // For rollbackActivate, a revision matches when it has an order id. For every other
        // action, it matches when it has a service id.
        for (var datum : data) {
            if (Action.rollbackActivate.equals(action)) {
                if (datum.getEntity().getOrderId() != null)
                    matchingRevisions.add(datum);
            } else {
                if (datum.getEntity().getServiceId() != null)
                    matchingRevisions.add(datum);
            }
        }
        if (!matchingRevisions.isEmpty()) {
            // Spring Data's Revisions lists revisions from oldest to newest, so after reversing,
            // the first entry is the newest revision that matches.
            matchingRevisions = Lists.reverse(matchingRevisions);
            mc.monacotelecom.tecrep.resources.entity.Number historyNumber = matchingRevisions.get(0).getEntity();
            if (Action.rollbackActivate.equals(action)) {
                number.setOrderId(historyNumber.getOrderId());
            } else {
                number.setServiceId(historyNumber.getServiceId());
                number.setRangeNumber(historyNumber.getRangeNumber());
                number.setNature(historyNumber.getNature());
            }
        }
        // This runs even when no revision matched. Example: a number with no history that had an
        // order id is rolled back with rollbackActivate; its order id stays and its service id
        // becomes null.
        if (action.equals(Action.rollbackActivate))
            number.setServiceId(null);
    }

    @Deprecated(since = "2.5.0", forRemoval = true)
    public PagedModel<RevisionDTO<NumberDto>> getNumberRevisionsByIdV1(Long id, Pageable pageable,
                                                                       PagedResourcesAssembler<Revision<Integer, mc.monacotelecom.tecrep.resources.entity.Number>> assembler) {
        // Unlike rollBackNumber, this query is paged by the caller's Pageable.
        Page<Revision<Integer, mc.monacotelecom.tecrep.resources.entity.Number>> revisions = numberRepository.findRevisions(id, pageable);
        return assembler.toModel(revisions, revisionNumberAssembler,
                WebMvcLinkBuilder.linkTo(NumberRevisionRetriever.class).slash("/").withSelfRel());
    }
}
