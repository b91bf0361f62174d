/*
 * Runs the older single-number update operations. Full and partial updates first pass
 * NumberValidator.checkBeforeUpdateV1, which loads the entity. They then hand the field changes to
 * the v2 NumberUpdater, save the entity, convert it with the resource assembler and attach the
 * actions found for its id. Pack assignment and batch pairing skip the validator and change
 * entities directly through the repository. Each method loads, changes and saves within one call,
 * and the class keeps no mutable state of its own.
 */
package mc.monacotelecom.tecrep.resources.process.number.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.ValidationException;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.assembler.NumberResourceAssembler;
import mc.monacotelecom.tecrep.resources.dto.NumberDto;
import mc.monacotelecom.tecrep.resources.dto.request.UpdateNumberDto;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;

import org.springframework.stereotype.Component;

@SuppressWarnings("java:S3776")
@Component("numberUpdaterV1")
@Deprecated(since = "2.5", forRemoval = true)
public class NumberUpdater
{
    private final NumberRepository numberRepository;
    private final NumberResourceAssembler numberResourceAssembler;
    private final NumberMapper numberMapper;
    private final NumberValidator numberValidator;
    private final NumberActionHandler numberActionHandler;
    /**
     * Fully qualified because it shares the simple name NumberUpdater with this class; full and
     * partial field changes are delegated to it once validation has returned the entity.
     */
    private final mc.monacotelecom.tecrep.resources.process.number.v2.NumberUpdater numberUpdaterV2;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    public NumberUpdater(NumberRepository numberRepository,
                         NumberMapper numberMapper,
                         NumberValidator numberValidator,
                         NumberActionHandler numberActionHandler,
                         mc.monacotelecom.tecrep.resources.process.number.v2.NumberUpdater numberUpdaterV2,
                         LocalizedMessageBuilder localizedMessageBuilder)
    {
        this.numberRepository = numberRepository;
        this.numberMapper = numberMapper;
        // The assembler is not injected but built here from this class and the injected mapper, so
        // numberMapper also backs every toModel call below.
        this.numberResourceAssembler = NumberResourceAssembler.of(NumberUpdater.class, numberMapper);
        this.numberValidator = numberValidator;
        this.numberActionHandler = numberActionHandler;
        this.numberUpdaterV2 = numberUpdaterV2;
        this.localizedMessageBuilder = localizedMessageBuilder;
    }

    /**
     * @deprecated Since 2.5.0.
     */
    @Deprecated(since = "2.5.0", forRemoval = true)
    public NumberDto putNumberV1(final String number, final UpdateNumberDto updateNumberDto)
    {
        // false selects the full-update checks, where an ASSIGNED, ACTIVATED or LOCKEDUSER number
        // must come with a serviceId and a valid activity; an unknown number fails here before
        // anything is changed.
        final Number entity = this.numberValidator.checkBeforeUpdateV1(number, updateNumberDto, false);
        this.numberUpdaterV2.updateNumber(entity, updateNumberDto);
        // Saving before assembling means the DTO reflects the changed entity; the actions are then
        // looked up by that DTO's id, not by the phone number string.
        this.numberRepository.save(entity);
        final NumberDto newNumberDto = this.numberResourceAssembler.toModel(entity);
        // Copied into a new ArrayList so the DTO holds its own mutable list rather than the one
        // returned by the handler.
        final List<Action> actions = new ArrayList<>(this.numberActionHandler.findActionsForStatusV1(newNumberDto.getNumberId()));
        newNumberDto.setEvents(actions);
        return newNumberDto;
    }

    /**
     * @deprecated Since 2.5.0.
     */
    @Deprecated(since = "2.5.0", forRemoval = true)
    public NumberDto patchNumberV1(final String number, final UpdateNumberDto updateNumberDto)
    {
        // true selects the partial checks, which only compare a sent serviceId with the current
        // status, so fields left out of the request are not required.
        final Number numberEntity = this.numberValidator.checkBeforeUpdateV1(number, updateNumberDto, true);
        this.numberUpdaterV2.patchNumber(numberEntity, updateNumberDto);
        this.numberRepository.save(numberEntity);
        final NumberDto newNumberDto = this.numberResourceAssembler.toModel(numberEntity);
        final List<Action> actions = new ArrayList<>(this.numberActionHandler.findActionsForStatusV1(newNumberDto.getNumberId()));
        newNumberDto.setEvents(actions);
        return newNumberDto;
    }

    /**
     * @deprecated Since 2.5.0.
     */
    @Deprecated(since = "2.5.0", forRemoval = true)
    public NumberDto setPackIdOnNumberV1(final String number, final String packId)
    {
        // Only null is rejected, and before the lookup, so a null packId never reaches the
        // repository; the value itself is not checked against anything.
        if (packId == null)
        {
            throw new ValidationException("packId not valid");
        }
        // Unlike put and patch, this path bypasses NumberValidator: any status is accepted, only
        // packId changes, and the result carries no events.
        final Number numberToUpdate = this.numberRepository.findByNumber(number).orElseThrow(() -> new RscNotFoundException(this.localizedMessageBuilder, "tecrep.resource.number.not.found.phoneNumber", number));

        numberToUpdate.setPackId(packId);
        this.numberRepository.save(numberToUpdate);
        return this.numberResourceAssembler.toModel(numberToUpdate);
    }

    /**
     * @deprecated Since 2.5.0.
     */
    @Deprecated(since = "2.5.0", forRemoval = true)
    public List<NumberDto> pairNumbersWithBatchV1(final String batchNumber)
    {
        // Every number in the batch becomes PAIRED whatever its current status; an unknown batch
        // yields an empty list, so nothing is saved and an empty list is returned.
        final List<Number> numbers = this.numberRepository.findByBatchNumber(batchNumber);
        numbers.forEach(number -> number.setStatus(NumberStatus.PAIRED));
        this.numberRepository.saveAll(numbers);
        // Mapped with toDtoV1 directly rather than through the assembler the other methods use, so
        // these results have no events either.
        return numbers.stream().map(this.numberMapper::toDtoV1).collect(Collectors.toList());
    }
}
