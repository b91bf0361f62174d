package mc.monacotelecom.tecrep.resources.process.rangenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.request.ChangeRangeNumberStatusDTO;
import mc.monacotelecom.tecrep.resources.dto.request.RangeNumberUpdateDTO;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Action;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;

import org.springframework.stereotype.Component;

import static java.lang.Boolean.TRUE;
import static mc.monacotelecom.inventory.common.CommonFunctions.areAllValid;
import static mc.monacotelecom.inventory.common.Lambdas.verifyOrThrow;
import static mc.monacotelecom.tecrep.resources.enums.Action.assign;
import static mc.monacotelecom.tecrep.resources.enums.Action.book;
import static mc.monacotelecom.tecrep.resources.enums.Action.lockOperator;
import static mc.monacotelecom.tecrep.resources.enums.Action.portIn;
import static mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus.ACTIVATED;
import static mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus.ASSIGNED;
import static mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus.LOCKEDUSER;
import static mc.monacotelecom.tecrep.resources.utils.ProcessUtils.isContinuousAfterOperation;

/**
 * Validation rules for range-number updates and status changes. Every check goes through
 * verifyOrThrow, which throws the given exception when its condition is true, so each condition
 * describes the failing case.
 */
@Component
@RequiredArgsConstructor
public class RangeNumberValidator {
    private final RangeNumberRepository rangeNumberRepository;
    private final NumberRepository numberRepository;
    private final LocalizedMessageBuilder localizedMessageBuilder;

    public static final Predicate<Action> isBookPortIn = action -> List.of(book, portIn).contains(action);

    public static final Predicate<Action> isBookPortInLockOperatorAssign = action -> List.of(book, portIn, lockOperator, assign).contains(action);

    /**
     * @param rangeNumberId       the range number identifier.
     * @param rangeNumberUpdateDTO the new range dto.
     * @param isPartial             flag for partial update.
     * @return rangeNumber and its main range and if not exist throws exceptions.
     * @throws RscNotFoundException      Throws if a range number not exist or serviceId and ExtendedRange refs to null main range.
     * @throws RscValidationException    Throws if order id or mainNumber not valid or main range is FALSE.
     */
    // VALIDATION: Check BEFORE PUT / PATCH
    public Map<String, Optional<RangeNumber>> checkBeforeUpdate(Long rangeNumberId, RangeNumberUpdateDTO rangeNumberUpdateDTO, boolean isPartial) {

        // Long::equals calls equals on the first argument, so only the dto serviceId is passed
        // first, and only after it has been checked as non-null.
        BiPredicate<Long, Long> areServiceIdsEquals = Long::equals;
        RangeNumber rangeNumber = rangeNumberRepository.findById(rangeNumberId).orElseThrow(() ->
                new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", rangeNumberId)
        );

        boolean isOrderIdNull = Objects.isNull(rangeNumberUpdateDTO.getOrderId());
        boolean isServiceIdDtoNull = Objects.isNull(rangeNumberUpdateDTO.getServiceId());
        // Only a BOOKED range may receive an orderId; any other status with an orderId fails
        // below.
        boolean isBook = RangeNumberStatus.BOOKED.equals(rangeNumber.getStatus());
        boolean isAssignedActivateLockedUser = List.of(ASSIGNED, ACTIVATED, LOCKEDUSER).contains(rangeNumber.getStatus());

        // orderId can only be set on a BOOKED range
        verifyOrThrow.test(!isOrderIdNull && !isBook, new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.orderId.not.book"));

        // Check if mainNumber is not valid.
        Optional.ofNullable(rangeNumberUpdateDTO.getMainNumber()).ifPresent(mainNumber -> verifyMainNumber(rangeNumber, mainNumber));

        // PUT: Full update
        // PATCH: Partial update
        // Both retrieve / check mainRange state and serviceId and ExtendedRange refs.
        Optional<RangeNumber> mainRange = !isPartial
                ? checkBeforePut(rangeNumberUpdateDTO, isAssignedActivateLockedUser, isServiceIdDtoNull, areServiceIdsEquals)
                : checkBeforePatch(rangeNumber, rangeNumberUpdateDTO, isAssignedActivateLockedUser, isServiceIdDtoNull, areServiceIdsEquals);

        // Map.of rejects null values, so the main range is always wrapped; "mainRange" holds an
        // empty Optional when no main range applies.
        return Map.of("rangeNumber", Optional.of(rangeNumber), "mainRange", mainRange);
    }

    /**
     * @param rangeNumberUpdateDTO       the new range dto.
     * @param isAssignedActivateLockedUser flag for AA.
     * @param isServiceIdDtoNull             flag for serviceId null.
     * @param areServiceIdsEquals         check for serviceId equals.
     * @return possible MainRange.
     * @throws RscValidationException Throws if serviceId is not consistent with the range status or ExtendedRange refs to null main range.
     * @throws RscNotFoundException Throws if the main range does not exist.
     */
    public Optional<RangeNumber> checkBeforePut(RangeNumberUpdateDTO rangeNumberUpdateDTO, boolean isAssignedActivateLockedUser, boolean isServiceIdDtoNull, BiPredicate<Long, Long> areServiceIdsEquals) {

        // On PUT, the serviceId must match the status: ASSIGNED, ACTIVATED and LOCKEDUSER require
        // one, and every other status forbids it.
        boolean isServiceStatusNull = isAssignedActivateLockedUser && isServiceIdDtoNull;
        boolean isServiceStatusNotNull = !isAssignedActivateLockedUser && !isServiceIdDtoNull;

        verifyOrThrow.test(isServiceStatusNull, new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.serviceId.mandatory"));
        verifyOrThrow.test(isServiceStatusNotNull, new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.serviceId.notValidStatus"));

        // Is extended is mandatory filed in this situation
        boolean isExtended = rangeNumberUpdateDTO.getExtendedRange();
        // A PUT extendedRange is unboxed to boolean, so it must be sent. Because this check
        // rejects an extended range without mainRangeId, areServicesValid below never falls back
        // to the empty previous main range.
        verifyOrThrow.test(isExtended && rangeNumberUpdateDTO.getMainRangeId() == null, new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.create.mainRange.mandatory"));

        // NOTE: Optional.empty() to retrieve MainRange
        return areServicesValid(isExtended, !isServiceIdDtoNull, rangeNumberUpdateDTO, Optional.empty(), areServiceIdsEquals);
    }

    /**
     * @param rangeNumber                  range for verify state.
     * @param rangeNumberUpdateDTO       the new range dto.
     * @param isAssignedActivateLockedUser flag for AA.
     * @param isServiceIdDtoNull             flag for serviceId null.
     * @param areServiceIdsEquals         check for serviceId equals.
     * @return possible MainRange.
     * @throws RscValidationException Throws if serviceId is not consistent with the range status or ExtendedRange refs to null main range.
     * @throws RscNotFoundException Throws if the main range does not exist.
     */
    public Optional<RangeNumber> checkBeforePatch(RangeNumber rangeNumber, RangeNumberUpdateDTO rangeNumberUpdateDTO, boolean isAssignedActivateLockedUser, boolean isServiceIdDtoNull, BiPredicate<Long, Long> areServiceIdsEquals) {

        // In a PATCH a null extendedRange means unchanged, so mainRangeId is only required when
        // the dto explicitly sets it to true.
        boolean isExtendedRangeFilledAndTrue = Objects.nonNull(rangeNumberUpdateDTO.getExtendedRange()) && rangeNumberUpdateDTO.getExtendedRange();
        Optional<RangeNumber> mainRange = Optional.empty();

        verifyOrThrow.test(isExtendedRangeFilledAndTrue && Objects.isNull(rangeNumberUpdateDTO.getMainRangeId()),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.create.mainRange.mandatory"));

        // GET: extendedRange dto / saved boolean
        boolean isExtended = Optional.ofNullable(rangeNumberUpdateDTO.getExtendedRange()).orElse(rangeNumber.getExtendedRange());

        // if mainRangeId in DTO is not null
        if (Objects.nonNull(rangeNumberUpdateDTO.getMainRangeId())) {
            // A mainRangeId is only allowed on an extended range

            verifyOrThrow.test(!isExtended, new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.isExtended.false"));
            // This lookup can be replaced by the areServicesValid result below when a serviceId is
            // also sent; it is only reached for extended ranges, because the check above rejects the
            // others.
            mainRange = Optional.of(rangeNumberRepository.findById(rangeNumberUpdateDTO.getMainRangeId()).orElseThrow(() ->
                    new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", rangeNumberUpdateDTO.getMainRangeId())));
        }

        // if serviceId not null so extendedRange refs to updatable range
        if (!isServiceIdDtoNull) {
            // On PATCH a serviceId is accepted only when the stored status is ASSIGNED, ACTIVATED
            // or LOCKEDUSER.
            verifyOrThrow.test(!isAssignedActivateLockedUser, new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.serviceId.notValidStatus"));
            // true is passed because the dto serviceId is non-null here. Without a dto
            // mainRangeId, the stored main range is used, and a missing one raises not-found.
            mainRange = areServicesValid(isExtended, true, rangeNumberUpdateDTO, Optional.ofNullable(rangeNumber.getMainRange()), areServiceIdsEquals);

        }

        // Optional.empty if dto mainRangeId and serviceId == null
        return mainRange;
    }

    /**
     * @param rangeNumber  range for verify state.
     * @param mainNumber     number for verify.
     * @throws RscValidationException Throws if the range has no numbers, or if mainNumber differs from the current main number and is not in the range numbers.
     */
    public void verifyMainNumber(RangeNumber rangeNumber, String mainNumber) {
        // With numbers [A (MAIN), B], mainNumber B or A passes and C fails. A range with no MAIN
        // number accepts any value that passes the empty-list check.
        Optional<mc.monacotelecom.tecrep.resources.entity.Number> mainNumberOp = rangeNumber.getNumbers().stream()
                .filter(number -> Nature.MAIN.equals(number.getNature())).findFirst();
        boolean isListNumbersPresent = (Objects.nonNull(rangeNumber.getNumbers()) && !rangeNumber.getNumbers().isEmpty());
        boolean isInsideList = rangeNumber.getNumbers().stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getNumber).collect(Collectors.toList()).contains(mainNumber);
        boolean areDifferent = mainNumberOp.isPresent() && !mainNumberOp.get().getNumber().equals(mainNumber);

        // An empty number list fails before the main-number comparison.
        verifyOrThrow.test(!isListNumbersPresent, new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.list.notFound"));
        verifyOrThrow.test(areDifferent && !isInsideList, new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.mainNumber.not.inList"));
    }

    /**
     * @param isExtended      whether the range is extended.
     * @param isServiceIdDtoPresent   whether the dto carries a serviceId to check.
     * @param rangeNumberUpdateDTO  the new range dto.
     * @param previousMainRange previous mainRange before update.
     * @param areServiceIdsEquals last check for serviceId.
     * @return a Optional of the possible Main Range.
     */
    public Optional<RangeNumber> areServicesValid(boolean isExtended, boolean isServiceIdDtoPresent, RangeNumberUpdateDTO rangeNumberUpdateDTO, Optional<RangeNumber> previousMainRange, BiPredicate<Long, Long> areServiceIdsEquals) {

        // Stays null for a non-extended range, so the result is Optional.empty().
        RangeNumber mainRange = null;

        // To be extended needs to refs to aa and sa upper number range
        if (isExtended) {

            // get mainRangeId from dto or retrieves from rangeSaved if exist.
            Long mainRangeId = rangeNumberUpdateDTO.getMainRangeId();
            if (Objects.nonNull(mainRangeId)) {
                mainRange = rangeNumberRepository.findById(rangeNumberUpdateDTO.getMainRangeId()).orElseThrow(
                        () -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", mainRangeId)
                );

            } else {
                mainRange = previousMainRange.orElseThrow(
                        () -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found")
                );
            }

            // check if mainRangeServiceId is value and if is valid
            boolean mainServiceIdNull = mainRange.getServiceId() == null;

            // This fails only when the dto carries a serviceId, the main range has one, and they
            // differ. A main range without a serviceId accepts any value.
            verifyOrThrow.test(
                    isServiceIdDtoPresent && !mainServiceIdNull && !areServiceIdsEquals.test(rangeNumberUpdateDTO.getServiceId(), mainRange.getServiceId()),
                    new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.serviceId.inconsistency",
                            rangeNumberUpdateDTO.getServiceId(), mainRange.getServiceId()));
        }
        return Optional.ofNullable(mainRange);
    }

    /**
     * @param rangeNumber  range for verify and update.
     * @param changeStateDTO  dto with all state information.
     * @return Optional.empty or Optional ServiceId
     * @throws RscValidationException Throws if another not extended range already uses the service Id
     * @throws RscValidationException Throws if a not extended Range passed with a NULL ServiceId
     * @throws RscValidationException Throws if a not extended Range passed ServiceId different from the dto ServiceId
     * @throws RscValidationException Throws if an Extended Range has a ServiceId different from its main range ServiceId
     */
    public Optional<Long> validateAssignActivateLockUser(RangeNumber rangeNumber, ChangeRangeNumberStatusDTO changeStateDTO){
        // The dto serviceId is only compared for non-extended ranges; extended ranges check their
        // own serviceId against the main range.
        boolean isServiceIdNull =  rangeNumber.getServiceId() == null;
        // true when both ids are present and differ, which fails the not.equal.serviceId check below.
        boolean isServiceIdNotEqual = !isServiceIdNull && changeStateDTO.getServiceId() != null && !changeStateDTO.getServiceId().equals(rangeNumber.getServiceId());

        // n.b. EXTENDED range refs to the service Id of its main range
        if(Boolean.FALSE.equals(rangeNumber.getExtendedRange())){
            // The lookup uses the dto serviceId, which may be null. The range itself is excluded
            // on the next line, so re-sending its own serviceId is allowed.
            Optional<RangeNumber> rangeWithService = rangeNumberRepository.findByServiceIdAndExtendedRange(changeStateDTO.getServiceId(), false);
            boolean isServiceInUse = rangeWithService.isPresent() && !rangeWithService.get().getRangeId().equals(rangeNumber.getRangeId());

            verifyOrThrow.test(isServiceInUse, new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.serviceId.inUse", changeStateDTO.getServiceId()));
            // At least one of the stored serviceId and the dto serviceId must be present.
            verifyOrThrow.test(isServiceIdNull && changeStateDTO.getServiceId() == null , new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.serviceId.not.present"));
            verifyOrThrow.test(isServiceIdNotEqual,  new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.serviceId.not.equal.serviceId"));
        } else {
            // A null or true extendedRange reaches this branch, and the range is expected to have
            // a main range here.
            Long mainServiceId = rangeNumber.getMainRange().getServiceId();

            if (isServiceIdNull) {
                // An extended range without its own serviceId inherits the main range's one,
                // returned to the caller; it is empty when the main range has none.
                return Optional.ofNullable(mainServiceId); }

            // A main range without a serviceId makes this fail, since equals(null) is false.
            verifyOrThrow.test(
                    !rangeNumber.getServiceId().equals(mainServiceId),
                    new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.serviceId.not.equal.mainRangeServiceId")
            );
        }
        return Optional.empty();
    }

    /**
     * Returns the range's current numbers followed by the selected ones. An action on the whole
     * range requires the range to hold no numbers yet.
     */
    public List<mc.monacotelecom.tecrep.resources.entity.Number> validateNumbersBookAndLockOperator(RangeNumber rangeNumber, ChangeRangeNumberStatusDTO changeStatusDTO, Optional<List<mc.monacotelecom.tecrep.resources.entity.Number>> numbers, Action action, boolean actionOnRange) {
        verifyOrThrow.test(actionOnRange && !rangeNumber.getNumbers().isEmpty(),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.not.empty", action));

        // Numbers supplied by the caller skip the repository lookup.
        List<mc.monacotelecom.tecrep.resources.entity.Number> numbersEntity = numbers.orElseGet(() -> verifyAndRetrieveListOfNumbers(changeStatusDTO, rangeNumber.getContinuousRange()));
        checkValidationAction(rangeNumber, changeStatusDTO, numbersEntity, action);

        if (actionOnRange && TRUE.equals(rangeNumber.getContinuousRange())) {
            isContinuousAfterOperation(rangeNumber, rangeNumber.getNumbers().stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getNumber).collect(Collectors.toList()), numbersEntity.stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getNumber).collect(Collectors.toList()), true);
        }

        // A new list is built, so the range's own collection is not modified here.
        List<mc.monacotelecom.tecrep.resources.entity.Number> numberToUpdate = new ArrayList<>(rangeNumber.getNumbers());
        numberToUpdate.addAll(numbersEntity);
        return numberToUpdate;
    }

    /**
     * Creation variant: an empty lookup result skips checkValidationAction, and the continuity
     * check runs only when notCreation is true.
     */
    public List<mc.monacotelecom.tecrep.resources.entity.Number> checkNumbersNotExist(RangeNumber rangeNumber, ChangeRangeNumberStatusDTO changeStatusDTO, Optional<List<mc.monacotelecom.tecrep.resources.entity.Number>> numbers, Action action, boolean actionOnRange, boolean notCreation) {
        verifyOrThrow.test(actionOnRange && !rangeNumber.getNumbers().isEmpty(),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.not.empty", action));

        List<mc.monacotelecom.tecrep.resources.entity.Number> numbersEntity = numbers.orElseGet(() -> verifyAndRetrieveListOfNumbersForCreation(changeStatusDTO, rangeNumber.getContinuousRange()));
        if(!numbersEntity.isEmpty()) {
            checkValidationAction(rangeNumber, changeStatusDTO, numbersEntity, action);
        }

        if (notCreation && actionOnRange && TRUE.equals(rangeNumber.getContinuousRange())) {
            isContinuousAfterOperation(rangeNumber, rangeNumber.getNumbers().stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getNumber).collect(Collectors.toList()), numbersEntity.stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getNumber).collect(Collectors.toList()), true);
        }

        List<mc.monacotelecom.tecrep.resources.entity.Number> numberToUpdate = new ArrayList<>(rangeNumber.getNumbers());
        numberToUpdate.addAll(numbersEntity);
        return numberToUpdate;
    }


    private void checkValidationAction(RangeNumber rangeNumber, ChangeRangeNumberStatusDTO changeStatusDTO, List<mc.monacotelecom.tecrep.resources.entity.Number> numbers, Action action) {
        List<String> phoneNumbers = numbers.stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getNumber).collect(Collectors.toList());
        // portIn expects PORTEDIN numbers; every other action expects AVAILABLE.
        NumberStatus validNumberStatus = Action.portIn.equals(action) ? NumberStatus.PORTEDIN : NumberStatus.AVAILABLE;
        boolean isBookOrLockOperator = List.of(book, lockOperator).contains(action);

        // The argument is ignored; this only reads whether the range is continuous.
        Predicate<Boolean> nonContinuousRange = t -> !rangeNumber.getContinuousRange();
        Predicate<Boolean> isPortInAndIntervalSystem = isSystem -> Action.portIn.equals(action) && isSystem;
        Predicate<Boolean> isBookOrLockOperatorIntervalNonSystem = isSystem -> isBookOrLockOperator && !isSystem;

        // Every number must be free of any range.
        verifyOrThrow.test(!numbers.stream().allMatch(number -> Objects.isNull(number.getRangeNumber())), new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.number.hasRange"));
        verifyOrThrow.test(!numbers.stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getStatus).allMatch(validNumberStatus::equals), new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.not.status", validNumberStatus));
        // book and lockOperator need exactly one distinct block; an empty list gives a count of 0
        // and fails too.
        verifyOrThrow.test(numbers.stream().map(number -> number.getIntervalNumber().getBlockNumber()).distinct().count() != 1 && isBookOrLockOperator, new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.not.same.block"));
        // Applies only to non-continuous ranges. It fails when every interval is system for
        // portIn, or every interval is non-system for book and lockOperator.
        verifyOrThrow.test(numbers.stream().map(number -> number.getIntervalNumber().isSystem()).allMatch(nonContinuousRange.and(isPortInAndIntervalSystem.or(isBookOrLockOperatorIntervalNonSystem))), new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.system.action.not.valid", action, Action.portIn.equals(action) ? "NON-SYSTEM" : "SYSTEM"));
        // Fails when any selected number is already among this range's numbers.
        verifyOrThrow.test(rangeNumber.getNumbers().stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getNumber).anyMatch(phoneNumbers::contains) || numbers.stream().anyMatch(number -> Objects.nonNull(number.getRangeNumber())), new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.included"));
        // For a non-extended range, a requested mainNumber must be one of the selected numbers.
        verifyOrThrow.test(!rangeNumber.getExtendedRange() && Objects.nonNull(changeStatusDTO.getMainNumber()) && !phoneNumbers.contains(changeStatusDTO.getMainNumber()), new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.mainNumber.not.inList"));
    }

    // Retrieves the numbers from the first/last interval or the explicit list; fails if the interval matches nothing
    public List<mc.monacotelecom.tecrep.resources.entity.Number> verifyAndRetrieveListOfNumbers(ChangeRangeNumberStatusDTO changeStateDTO, boolean isContinuous) {
        Optional<String> firstNumber = Optional.ofNullable(changeStateDTO.getFirstNumber());
        Optional<String> lastNumber = Optional.ofNullable(changeStateDTO.getLastNumber());
        List<mc.monacotelecom.tecrep.resources.entity.Number> numbersEntity;

        // The interval is used only for a continuous range with both bounds; otherwise the
        // explicit list is required, even if bounds are given.
        if (isContinuous && firstNumber.isPresent() && lastNumber.isPresent()) {
            // Both bounds are inclusive. An interval matching no number fails, unlike the creation
            // variant.
            numbersEntity = numberRepository.findAllByNumberGreaterThanEqualAndNumberLessThanEqual(firstNumber.get(), lastNumber.get());
            verifyOrThrow.test(numbersEntity.isEmpty(), new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.notValid"));
        }
        //Not continuous block
        else {
            List<String> numbersDto = Optional.ofNullable(changeStateDTO.getNumbers()).orElseThrow(() -> new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.empty"));
            // Unknown numbers are dropped, so the result can be shorter than the request;
            // checkAllNumbersExist compares the sizes.
            numbersEntity = numberRepository.findAllByNumberIn(numbersDto);
        }
        return numbersEntity;
    }

    // Same as verifyAndRetrieveListOfNumbers, but an empty interval result is allowed
    public List<mc.monacotelecom.tecrep.resources.entity.Number> verifyAndRetrieveListOfNumbersForCreation(ChangeRangeNumberStatusDTO changeStateDTO, boolean isContinuous) {
        Optional<String> firstNumber = Optional.ofNullable(changeStateDTO.getFirstNumber());
        Optional<String> lastNumber = Optional.ofNullable(changeStateDTO.getLastNumber());
        List<mc.monacotelecom.tecrep.resources.entity.Number> numbersEntity;

        if (isContinuous && firstNumber.isPresent() && lastNumber.isPresent()) {
            numbersEntity = numberRepository.findAllByNumberGreaterThanEqualAndNumberLessThanEqual(firstNumber.get(), lastNumber.get());
        }
        //Not continuous block
        else {
            List<String> numbersDto = Optional.ofNullable(changeStateDTO.getNumbers()).orElseThrow(() -> new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.empty"));
            numbersEntity = numberRepository.findAllByNumberIn(numbersDto);
        }
        return numbersEntity;
    }

    // Fails if the flag is set and neither an interval nor a list of numbers is given
    public void checkNumbersInInput(boolean isBookOrPortIn, ChangeRangeNumberStatusDTO changeRangeNumberStatusDTO) {
        Optional<String> firstNumber = Optional.ofNullable(changeRangeNumberStatusDTO.getFirstNumber());
        Optional<String> lastNumber = Optional.ofNullable(changeRangeNumberStatusDTO.getLastNumber());
        Optional<List<String>> numbers = Optional.ofNullable(changeRangeNumberStatusDTO.getNumbers());

        boolean isEmpty = areAllValid(isBookOrPortIn, firstNumber.isEmpty(), lastNumber.isEmpty(), numbers.isEmpty());

        verifyOrThrow.test(isEmpty, new RscValidationException(localizedMessageBuilder, "tecrep.resource.rangeNumber.numbers.empty"));
    }

    public void checkNumbersSameStatus(List<mc.monacotelecom.tecrep.resources.entity.Number> numbers) {
        // An empty list or a single shared status passes.
        verifyOrThrow.test(numbers.stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getStatus).distinct().count() > 1,
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.range.number.numbers.status.validation"));
    }

    public void checkNumbersHaveNoRange(List<mc.monacotelecom.tecrep.resources.entity.Number> numbers) {
        // Fails when any number is already linked to a range.
        verifyOrThrow.test(!numbers.stream().allMatch(number -> Objects.isNull(number.getRangeNumber())),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.range.number.must.be.linked.to.range.validation"));
    }

    public void checkAllNumbersExist(int requestedSize, int numbersFound) {
        verifyOrThrow.test(requestedSize != numbersFound,
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.range.number.must.contains.number.validation"));
    }

    public void checkNumbersNotExist(List<mc.monacotelecom.tecrep.resources.entity.Number> numbers) {
        verifyOrThrow.test(!numbers.isEmpty(),
                new RscValidationException(localizedMessageBuilder, "tecrep.resource.range.number.must.not.contains.number.validation"));
    }

    public boolean checkNumbersHaveValidStatus(List<mc.monacotelecom.tecrep.resources.entity.Number> numbers, List<NumberStatus> statuses) {
        // An empty list returns true.
        return numbers.stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getStatus).allMatch(statuses::contains);
    }

    public boolean checkNumbersInRange(long rangeId, List<mc.monacotelecom.tecrep.resources.entity.Number> numbers) {
        // Returns true when any number is unlinked or belongs to another range; an empty list
        // returns false.
        return numbers.stream().map(mc.monacotelecom.tecrep.resources.entity.Number::getRangeNumber).anyMatch(rangeNumber -> Objects.isNull(rangeNumber) || rangeId != rangeNumber.getRangeId());
    }
}
