/*
 * Applies lifecycle actions to a number range, either to the whole range or to a chosen set of
 * numbers in it. On the whole-range path, the range is loaded and its input checked. Its status
 * then moves through the status changer, updateRangeNumberAccordingToAction adjusts the range's
 * own fields and picks the numbers to forward, and each of those numbers goes to
 * NumberActionHandler with a computed nature before the range is saved. On the per-number path,
 * modifyNumbersOnRange loads the range and the listed numbers and sends them to a helper per
 * action. The helpers add or remove entries in the range's numbers list, and continuity is
 * recomputed before saving. In both paths the range entity's numbers list is the shared state that
 * the steps change in turn, and it is saved only at the end.
 */
package mc.monacotelecom.tecrep.resources.process.rangenumber;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.RangeNumberDTO;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeNumberStateDTO;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeRangeNumberStatusDTO;
import mc.monacotelecom.tecrep.resources.dto.request.NumbersInputDto;
import mc.monacotelecom.tecrep.resources.dto.request.RangeNumberNumbersDTO;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.RangeNumberMapper;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberActionHandler;
import mc.monacotelecom.tecrep.resources.process.number.v2.NumberCreator;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.history.Revision;
import org.springframework.data.history.Revisions;
import org.springframework.stereotype.Component;

import static java.util.Objects.nonNull;
import static java.util.Optional.empty;
import static java.util.Optional.ofNullable;
import static java.util.stream.Collectors.toList;
import static mc.monacotelecom.inventory.common.Lambdas.verifyOrThrow;
import static mc.monacotelecom.tecrep.resources.enums.Action.available;
import static mc.monacotelecom.tecrep.resources.enums.Nature.DID;
import static mc.monacotelecom.tecrep.resources.enums.Nature.MAIN;
import static mc.monacotelecom.tecrep.resources.utils.ProcessUtils.isContinuousAfterOperation;

@Slf4j
@Component
@RequiredArgsConstructor
public class RangeNumberActionHandler {

    private final RangeNumberStatusChanger rangeNumberStatusChanger;
    private final RangeNumberRepository rangeNumberRepository;
    private final RangeNumberValidator rangeNumberValidator;
    private final RangeNumberMapper rangeNumberMapper;
    private final NumberActionHandler numberActionHandler;
    private final LocalizedMessageBuilder localizedMessageBuilder;
    private final NumberRepository numberRepository;
    private final NumberCreator numberCreator;

    /**
     * Sets the activity on the given DTO and returns that same DTO; when activity is null the DTO
     * is returned unchanged, so callers can always pass its result straight on.
     */
    final BiFunction<Activity, ChangeNumberStateDTO, ChangeNumberStateDTO> setActivityIfPresent = (activity, changeNumberStateDTO) -> {
        ofNullable(activity).ifPresent(changeNumberStateDTO::setActivityService);
        return changeNumberStateDTO;
    };

    /**
     * Fills in, for every DTO of the page, the actions its range's current status allows; the page
     * is changed in place and nothing is returned.
     */
    public void findAllRangeNumberActions(final Page<RangeNumberDTO> page) {
        page.iterator().forEachRemaining(rangeNumberDto -> {
            // The status changer returns a Collection, so it is copied into a List because
            // setEvents takes one.
            final List<Action> actions = new ArrayList<>(findActionsForStatus(rangeNumberDto.getRangeId(), rangeNumberDto.getStatus()));
            rangeNumberDto.setEvents(actions);
        });
    }

    public Collection<Action> findActionsForStatus(final Long id, final RangeNumberStatus status) {
        // The status changer is keyed by the range id as a String, here and in
        // setActionOnRangeNumber.
        return rangeNumberStatusChanger.getAvailableEventsWithId(String.valueOf(id), status);
    }

    public RangeNumberDTO setActionOnRangeNumberWithId(final Long rangeId, final Action action, final ChangeRangeNumberStatusDTO changeStatusDTO) {
        // An unknown id ends in RscNotFoundException before any validation or status change
        // happens.
        final RangeNumber rangeNumber = rangeNumberRepository.findById(rangeId)
                .orElseThrow(
                        () -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", rangeId));

        return setActionOnRangeNumber(rangeNumber, action, changeStatusDTO);
    }

    /*
     * This method has a specific behavior when deleting numbers in a range.
     * The continuity of the range is checked BEFORE deleting numbers, but the state machine is triggered
     * AFTER deleting numbers.
     *
     * */
    public void setActionOnRangeNumberAfterDeleteRange(RangeNumber rangeNumber, Action action, ChangeRangeNumberStatusDTO changeStatusDTO) {
        // The number values are captured before the action runs, because setActionOnRangeNumber
        // may replace or prune the range's numbers list.
        final List<String> numbersInRange = rangeNumber.getNumbers().stream().map(Number::getNumber).collect(toList());
        final boolean isContinuous = rangeNumber.getContinuousRange();

        // Only the available action on a range currently flagged continuous is checked; the
        // boolean result is not kept, and the continuous flag is not updated on this path.
        if (available.equals(action) && isContinuous) {
            isContinuousAfterOperation(rangeNumber, numbersInRange, changeStatusDTO.getNumbers(), false);
        }

        setActionOnRangeNumber(rangeNumber, action, changeStatusDTO);
    }

    public RangeNumberDTO setActionOnRangeNumber(final RangeNumber rangeNumber, final Action action, final ChangeRangeNumberStatusDTO changeStatusDTO) {
        // Which input check applies depends on whether the action satisfies the isBookPortIn
        // predicate.
        rangeNumberValidator.checkNumbersInInput(RangeNumberValidator.isBookPortIn.test(action), changeStatusDTO);

        // The new range status comes from the current status plus the action; if updateStatus
        // throws, no range field or number has been touched yet.
        rangeNumber.setStatus(rangeNumberStatusChanger.updateStatus(String.valueOf(rangeNumber.getRangeId()), rangeNumber.getStatus(), action));
        // Holds every current number, except for book, lockOperator and portIn, where it is the
        // validator's list that also replaces the range's own list.
        final List<Number> numbersToUpdate = updateRangeNumberAccordingToAction(rangeNumber, action, changeStatusDTO);

        // Read after the update step, so for book, lockOperator and portIn it sees the replaced
        // list; it is the first MAIN number found, if any.
        final Optional<String> currentMainNumber = rangeNumber.getNumbers().stream()
                .filter(number -> MAIN.equals(number.getNature()))
                .findFirst()
                .map(Number::getNumber);

        numbersToUpdate.forEach(number -> {
            final Nature nature = computeNature(number, changeStatusDTO, action, currentMainNumber);
            // Each number gets a fresh DTO carrying only the range request's order id and
            // activity; its service id is cleared and it is linked to this range before the
            // per-number handler runs.
            final ChangeNumberStateDTO changeNumberStateDTO = new ChangeNumberStateDTO(null, changeStatusDTO.getOrderId(), changeStatusDTO.getActivity(), null, null);
            number.setServiceId(null);
            number.setRangeNumber(rangeNumber);

            numberActionHandler.setActionOnInternationalNumber(number.getNumber(), action, changeNumberStateDTO, rangeNumber.getRangeId(), nature);
        });

        // Keeps only numbers whose range link is still set after the per-number actions, so
        // numbers detached during them are not saved as members.
        rangeNumber.setNumbers(rangeNumber.getNumbers().stream().filter(number -> nonNull(number.getRangeNumber())).collect(toList()));
        return rangeNumberMapper.toDto(rangeNumberRepository.saveAndUpdate(rangeNumber));
    }

    /**
     * For actions matching isBookPortInLockOperatorAssign, a main number given in the request
     * wins: with mainNumber "100", number "100" becomes MAIN and "101" becomes DID. Without it,
     * the range's existing MAIN number decides the same way. If there is neither, a warning is
     * logged and the number keeps its stored nature, as it does for every other action.
     */
    public Nature computeNature(final Number number, final ChangeRangeNumberStatusDTO changeRangeNumberStatusDTO, final Action action, final Optional<String> currentMainNumber) {
        if (RangeNumberValidator.isBookPortInLockOperatorAssign.test(action)) {
            if (nonNull(changeRangeNumberStatusDTO.getMainNumber())) {
                return changeRangeNumberStatusDTO.getMainNumber().equals(number.getNumber()) ? MAIN : DID;
            }

            if (!currentMainNumber.isEmpty()) {
                return number.getNumber().equals(currentMainNumber.get()) ? MAIN : DID;
            }

            log.warn(String.format("Main number is not expected to be empty at this point, when working on number '%s'", number.getNumber()));
        }

        return number.getNature();
    }

    /**
     * Returns the numbers that setActionOnRangeNumber forwards to the per-number handler, changing
     * range fields as a side effect according to the action.
     */
    private List<Number> updateRangeNumberAccordingToAction(final RangeNumber rangeNumber, final Action action, final ChangeRangeNumberStatusDTO changeStateDTO) {
        List<Number> numbersToUpdate = rangeNumber.getNumbers();
        switch (action) {
            case assign:
            case activate:
            case lockUser:
                // The service id changes only when the request carries one; an id returned by the
                // validator takes precedence over the request's own.
                if (Objects.nonNull(changeStateDTO.getServiceId())) {
                    final Optional<Long> serviceIdOptional = rangeNumberValidator.validateAssignActivateLockUser(rangeNumber, changeStateDTO);
                    final Long newServiceId = serviceIdOptional.orElseGet(changeStateDTO::getServiceId);
                    rangeNumber.setServiceId(newServiceId);
                }
                // A given activity is written on every number of the range, not only on those
                // forwarded.
                ofNullable(changeStateDTO.getActivity())
                        .ifPresent(activity -> rangeNumber.getNumbers().forEach(number -> number.setActivity(activity)));
                rangeNumber.setOrderId(null);
                break;
            case book:
            case lockOperator:
                // The validator's result replaces the range's list, and the range takes the
                // request's order id.
                numbersToUpdate = rangeNumberValidator.validateNumbersBookAndLockOperator(rangeNumber, changeStateDTO, empty(), action, true);
                rangeNumber.setOrderId(changeStateDTO.getOrderId());
                rangeNumber.setNumbers(numbersToUpdate);
                break;
            case portIn:
                // Replaces the range's list with the validator's result; the order id is left as
                // it was.
                numbersToUpdate = rangeNumberValidator.checkNumbersNotExist(rangeNumber, changeStateDTO, empty(), action, true, false);
                rangeNumber.setNumbers(numbersToUpdate);
                break;
            case free:
                rangeNumber.setOrderId(null);
                break;
            case unassign:
            case unlockUser:
            case deactivate:
                // The order id is taken from the request even when it is null, which clears it.
                rangeNumber.setServiceId(null);
                rangeNumber.setOrderId(changeStateDTO.getOrderId());
                break;
            case rollbackActivate:
            case rollbackDeactivate: {
                rollBackRangeNumber(rangeNumber, action);
                break;
            }
            // Any other action leaves the range fields alone and forwards all existing numbers.
            default:
        }
        return numbersToUpdate;
    }

    /**
     * Searches the range's audit revisions. rollbackActivate looks at revisions with an order id,
     * and every other action looks at revisions with a service id. The last match, in the order
     * findRevisions returns them, is used. Example: rollbackActivate over revisions with order ids
     * A, null, B matches A and B, reverses them to B, A, and restores B.
     */
    public void rollBackRangeNumber(final RangeNumber rangeNumber, final Action action) {
        final Revisions<Integer, RangeNumber> revisions = rangeNumberRepository.findRevisions(rangeNumber.getRangeId());
        final List<Revision<Integer, RangeNumber>> data = revisions.getContent();
        List<Revision<Integer, RangeNumber>> matchingRevisions = new ArrayList<>();

        for (final Revision<Integer, RangeNumber> datum : data) {
            if (Action.rollbackActivate.equals(action)) {
                if (datum.getEntity().getOrderId() != null) {
                    matchingRevisions.add(datum);
                }

                continue;
            }

            if (datum.getEntity().getServiceId() != null) {
                matchingRevisions.add(datum);
            }
        }

        if (!matchingRevisions.isEmpty()) {
            // Reversing puts the last matching revision first, so get(0) takes it.
            matchingRevisions = Lists.reverse(matchingRevisions);
            final RangeNumber historyRange = matchingRevisions.get(0).getEntity();

            if (Action.rollbackActivate.equals(action)) {
                rangeNumber.setOrderId(historyRange.getOrderId());
                // The restored order id is copied to every number of the range as well as to the
                // range.
                rangeNumber.getNumbers().forEach(number -> number.setOrderId(historyRange.getOrderId()));
            } else {
                rangeNumber.setServiceId(historyRange.getServiceId());
            }
        }

        // Runs even when no revision matched, so rollbackActivate always leaves the range without
        // a service id.
        if (Action.rollbackActivate.equals(action)) {
            rangeNumber.setServiceId(null);
        }
    }

    public RangeNumberDTO modifyNumbersOnRange(long rangeId, Action action, RangeNumberNumbersDTO rangeNumberNumbersDTO) {
        // all numbers need to be in the same status
        final RangeNumber range = rangeNumberRepository.findById(rangeId).orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder,
                "tecrep.resource.rangeNumber.not.found", rangeId));

        // The lookup is by number value, so values with no stored number are absent from the list
        // rather than failing here.
        final List<Number> numbersEntity = numberRepository.findAllByNumberIn(rangeNumberNumbersDTO.getNumbers());
        rangeNumberValidator.checkNumbersSameStatus(numbersEntity);

        // Trigger specific actions
        switch (action) {
            case assign:
                actionAssign(range, numbersEntity, action, rangeNumberNumbersDTO.getActivity());
                break;
            case book:
            case lockOperator:
                // The requested count is passed alongside the found entities, so the helper can
                // tell when some requested numbers were not found.
                actionLockOperatorBook(range, numbersEntity, action, rangeNumberNumbersDTO.getNumbers().size(), rangeNumberNumbersDTO.getOrderId());
                break;
            case portIn:
                actionPortIn(range, numbersEntity, rangeNumberNumbersDTO.getNumbers());
                break;
            case free:
            case unassign:
            case unlockUser:
            case deactivate:
            case available:
            case unlockOperator:
            case portOut:
                actionFreeNumberFromRange(range, numbersEntity, action);
                break;
            case activate:
            // activate and any action not listed above go through actionGeneral, which checks
            // range membership and changes no membership.
            default:
                actionGeneral(range, numbersEntity, action, rangeNumberNumbersDTO.getActivity());
                break;
        }

        // Continuity is recomputed from the range's final numbers list, after the helper has added
        // or removed entries, and is stored before the save.
        final boolean isContinuous = isContinuousAfterOperation(range, range.getNumbers().stream().map(Number::getNumber).collect(toList()), List.of(), true);
        range.setContinuousRange(isContinuous);
        return rangeNumberMapper.toDto(rangeNumberRepository.saveAndUpdate(range));
    }

    private void actionPortIn(RangeNumber rangeNumber, List<Number> numbers, List<String> phoneNumbers) {
        // needs to check that the numbers are not already existing in the database
        rangeNumberValidator.checkNumbersNotExist(numbers);
        // New numbers are created from the raw requested values, because the found entities are
        // the ones that must not exist.
        final List<Number> newNumbers = numberCreator.addExternalNumbers(new NumbersInputDto(phoneNumbers));
        newNumbers.forEach(n -> {
            n.setServiceId(null);
            n.setNature(DID);
            n.setRangeNumber(rangeNumber);
        });
        // New numbers are saved first, then appended so they are stored with the range.
        numberRepository.saveAll(newNumbers);
        rangeNumber.getNumbers().addAll(newNumbers);
    }

    private void actionLockOperatorBook(final RangeNumber rangeNumber, final List<Number> numbers, final Action action, final int requestedNumbersSize, final String orderId) {
        // Fails when the request lists more numbers than were found, for example three requested
        // and two stored.
        rangeNumberValidator.checkAllNumbersExist(requestedNumbersSize, numbers.size());
        rangeNumberValidator.checkNumbersHaveNoRange(numbers);
        // Each number gets a DTO holding only the order id and is set to DID nature for this
        // range.
        numbers.forEach(number -> numberActionHandler.setActionOnNumberCommon(action, ChangeNumberStateDTO.builder().orderId(orderId).build(), rangeNumber.getRangeId(), DID, number));
        rangeNumber.getNumbers().addAll(numbers); // add all even if they are not yet existing in rangeNumbers lists.
    }

    private void actionAssign(final RangeNumber rangeNumber, final List<Number> numbers, final Action action, final Activity activity) {
        final List<NumberStatus> validStatuses = List.of(NumberStatus.PORTEDOUT, NumberStatus.LOCKEDUSER, NumberStatus.BOOKED);
        // Unlike the helpers below, which give checkNumbersInRange's result alone to
        // verifyOrThrow, this combines it with the status check. The validation exception thus
        // depends on both values: the range check being true and the status check being false for
        // PORTEDOUT, LOCKEDUSER and BOOKED.
        final boolean notAllNumberInRange = rangeNumberValidator.checkNumbersInRange(rangeNumber.getRangeId(), numbers);
        final boolean isValidStatus = rangeNumberValidator.checkNumbersHaveValidStatus(numbers, validStatuses);

        verifyOrThrow.test(notAllNumberInRange
                && !isValidStatus,
                new RscValidationException(localizedMessageBuilder,
                        "tecrep.resource.rangeNumber.numbers.not.inRange.or.status",
                        rangeNumber.getRangeId(),
                        validStatuses));

        // The range's numbers list is not changed; only each number's state is, with the activity
        // added to its DTO when one was given.
        numbers.forEach(number -> numberActionHandler.setActionOnNumberCommon(action, setActivityIfPresent.apply(activity, new ChangeNumberStateDTO()), rangeNumber.getRangeId(), DID, number));
    }

    private void actionFreeNumberFromRange(final RangeNumber rangeNumber, final List<Number> numbers, Action action) {
        // The exception object is built before the check, whatever the outcome.
        verifyOrThrow.test(rangeNumberValidator.checkNumbersInRange(rangeNumber.getRangeId(), numbers), new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.not.inRange", rangeNumber.getRangeId()));
        numbers.forEach(number -> {
            numberActionHandler.setActionOnNumberCommon(action, new ChangeNumberStateDTO(), rangeNumber.getRangeId(), DID, number);
            // The range link is cleared after the per-number action, and the numbers are then
            // taken out of the range's list.
            number.setRangeNumber(null);
        });
        rangeNumber.getNumbers().removeAll(numbers);
    }

    private void actionGeneral(final RangeNumber rangeNumber, final List<Number> numbers, final Action action, final Activity activity) {
        verifyOrThrow.test(rangeNumberValidator.checkNumbersInRange(rangeNumber.getRangeId(), numbers), new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.not.inRange", rangeNumber.getRangeId()));
        // Same per-number call as actionAssign, but gated only by the range membership check.
        numbers.forEach(number -> numberActionHandler.setActionOnNumberCommon(action, setActivityIfPresent.apply(activity, new ChangeNumberStateDTO()), rangeNumber.getRangeId(), DID, number));
    }
}
