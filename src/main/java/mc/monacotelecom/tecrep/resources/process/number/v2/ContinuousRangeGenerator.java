/*
 * Finds runs of consecutive AVAILABLE phone numbers, where consecutive means each number parses to
 * exactly one more than the number before it. getContinuousRangeNumber applies defaults and
 * configured limits, then streams the numbers that match the search filters. With no first-number
 * pattern, generateContinuousRangeNumber walks that stream once and keeps a running candidate.
 * With a pattern, generateContinuousFromFirstNumber treats each matching number as a possible
 * start and queries the repository for the numbers that follow it. Either search returns one run
 * of quantity × capacity numbers or an empty list, and the caller splits that run into pages of
 * capacity numbers.
 */
package mc.monacotelecom.tecrep.resources.process.number.v2;

import static java.util.Objects.nonNull;
import static mc.monacotelecom.tecrep.resources.enums.NumberStatus.AVAILABLE;
import static mc.monacotelecom.tecrep.resources.enums.VanityCategory.STANDARD;
import static mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications.hasIntervalActivity;
import static mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications.hasOperator;
import static mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications.hasPhoneNumberGreaterThanOrEqualTo;
import static mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications.hasStatus;
import static mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications.numberLike;
import static mc.monacotelecom.tecrep.resources.repository.specifications.NumberSpecifications.vanityCategoryIn;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.EntityManager;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.inventory.common.CommonFunctions;
import mc.monacotelecom.inventory.common.Lambdas;
import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.request.NumberContinuousSearchDTO;
import mc.monacotelecom.tecrep.resources.dto.v2.NumberDtoV2;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;
import mc.monacotelecom.tecrep.resources.exceptions.RscValidationException;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;
import mc.monacotelecom.tecrep.resources.repository.NumberRepository;
import mc.monacotelecom.tecrep.resources.utils.ProcessUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class ContinuousRangeGenerator {
  private final NumberRepository numberRepository;
  private final NumberMapper numberMapper;
  private final LocalizedMessageBuilder localizedMessageBuilder;
  private final EntityManager entityManager;
  /**
   * These defaults apply when the request omits quantity or capacity. A requested value above the
   * matching max is rejected before any query runs.
   */
  @Value("${default.number.continuous.ranges.quantity:1}")
  private int defaultNumberContinuousRangesQuantity;
  @Value("${max.number.continuous.ranges.quantity:120}")
  private int maxNumberContinuousRangesQuantity;
  @Value("${default.number.continuous.ranges.capacity:5}")
  private int defaultNumberContinuousRangeCapacity;
  @Value("${max.number.continuous.ranges.capacity:200}")
  private int maxNumberContinuousRangeCapacity;
  /**
   * Both strings are parsed as long, so a number containing non-digits throws
   * NumberFormatException. For example, 3312 after 3311 is continuous, but 3313 after 3311 is not.
   */
  private final BiPredicate<String, String> isNotContinuous = (n1, n2) -> Long.parseLong(n1) - Long.parseLong(n2) != 1L;

  public Page<List<NumberDtoV2>> getContinuousRangeNumber(NumberContinuousSearchDTO continuousSearchDTO) {
    int quantity = nonNull(continuousSearchDTO.getQuantity()) ? continuousSearchDTO.getQuantity() : defaultNumberContinuousRangesQuantity;
    int capacity = nonNull(continuousSearchDTO.getCapacity()) ? continuousSearchDTO.getCapacity() : defaultNumberContinuousRangeCapacity;
    VanityCategory requestedVanity = continuousSearchDTO.getVanityCategory();
    String firstNumberPattern = continuousSearchDTO.getFirstNumber();

    // Both limits are checked before the stream is opened, and a value equal to its maximum
    // passes.
    Lambdas.verifyOrThrow.test(capacity > maxNumberContinuousRangeCapacity,
      new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.max.capacity", maxNumberContinuousRangeCapacity));
    Lambdas.verifyOrThrow.test(quantity > maxNumberContinuousRangesQuantity,
      new RscValidationException(localizedMessageBuilder, "tecrep.resource.number.max.quantity", maxNumberContinuousRangesQuantity));
    List<NumberDtoV2> continuousRangeDTOS;
    // Try-with-resources closes the stream once the chosen search returns, so both searches must
    // finish consuming it inside this block. Only this streaming query includes the first-number
    // pattern; the candidate specification passed below is built without it.
    try (Stream<Number> numbersStream = numberRepository.streamAll(prepareSpecificationForContinuousSearch(continuousSearchDTO, true), entityManager)) {
      // A single run covers all requested ranges, so quantity 3 and capacity 5 look for 15
      // consecutive numbers.
      int capacityCombined = quantity * capacity;
      if (StringUtils.isNotBlank(firstNumberPattern)) {
        continuousRangeDTOS = generateContinuousFromFirstNumber(numbersStream.map(Number::getNumber), capacityCombined, requestedVanity,
            prepareSpecificationForContinuousSearch(continuousSearchDTO, false));
      } else {
        continuousRangeDTOS = generateContinuousRangeNumber(numbersStream, capacityCombined, requestedVanity);
      }
    }
    // Lists.partition cuts the run into pages of capacity numbers, for example 15 numbers into
    // three lists of 5. An empty run gives an empty page.
    return new PageImpl<>(Lists.partition(continuousRangeDTOS, capacity));
  }

  /**
   * The capacity parameter here is the combined size. The method relies on the order in which the
   * stream delivers numbers and keeps only the current run in rangeCandidate.
   */
  public List<NumberDtoV2> generateContinuousRangeNumber(Stream<Number> numbers, int capacity, VanityCategory requestedVanity) {
    List<Number> rangeCandidate = new ArrayList<>();
    Iterator<Number> iterator = numbers.iterator();
    while (iterator.hasNext()) {
      Number number = iterator.next();
      // A gap resets the run. With capacity 3, the sequence 100, 101, 103, 104, 105 drops 100 and
      // 101 when 103 arrives, and then completes the run 103 to 105.
      if (!rangeCandidate.isEmpty() && isNotContinuous.test(number.getNumber(), rangeCandidate.get(rangeCandidate.size() - 1).getNumber())) {
        rangeCandidate.clear();
      }
      rangeCandidate.add(number);
      if (rangeCandidate.size() == capacity) {
        // A full run whose vanity does not match is discarded whole rather than slid forward, so
        // the next candidate starts with the next number read. False is passed because no vanity
        // range has been found in this walk.
        if (isVanityInRange(requestedVanity, rangeCandidate, false)) {
          break;
        } else {
          rangeCandidate.clear();
        }
      }
    }
    // If the stream ends before a full run forms, the partial run is dropped and an empty list is
    // returned.
    rangeCandidate = rangeCandidate.size() == capacity ? rangeCandidate : List.of();
    return rangeCandidate.stream().map(numberMapper::toDto).collect(Collectors.toList());
  }

  /**
   * Each matching number is tried as a start. The candidate is the next capacity AVAILABLE numbers
   * at or above it, and it is kept only if they are consecutive. The candidate query applies every
   * search filter but the first-number pattern.
   */
  public List<NumberDtoV2> generateContinuousFromFirstNumber(Stream<String> numbers, int capacity, VanityCategory requestedVanity, Specification<Number> candidateSpecification) {
    // Once this flag is set, isVanityInRange rejects every later non-STANDARD candidate, so only
    // the first vanity match is stored.
    AtomicBoolean rangeWithVanityFound = new AtomicBoolean(false);
    AtomicReference<List<NumberDtoV2>> continuousRanges = new AtomicReference<>(Collections.synchronizedList(new ArrayList<>()));
    // takeWhile stops taking new starts once a range is stored. On this parallel stream, starts
    // that were already taken can still run their query and store their own range.
    numbers.parallel().takeWhile(n -> continuousRanges.get().isEmpty())
      .forEach(number -> {
        // The query fetches the first capacity numbers at or above the start, sorted ascending by
        // number, using the filters without the pattern. As a result, the run may extend past
        // numbers that match the pattern.
        List<Number> rangeCandidate = numberRepository.findAll(candidateSpecification.and(hasPhoneNumberGreaterThanOrEqualTo(number)), PageRequest.of(0, capacity, Sort.Direction.ASC, "number")).getContent();
        boolean hasRightCapacity = rangeCandidate.size() == capacity;
        // Fewer than capacity results means too few qualifying numbers exist at or above the
        // start. isEligibleRange then rejects runs with gaps, such as 200, 201, 205.
        if (hasRightCapacity && isEligibleRange(rangeCandidate) && isVanityInRange(requestedVanity, rangeCandidate, rangeWithVanityFound.getAcquire())) {
          continuousRanges.set(rangeCandidate.stream().map(numberMapper::toDto).collect(Collectors.toList()));
          rangeWithVanityFound.getAndSet(true);
        }
      });

    return continuousRanges.get();
  }

  private Specification<Number> prepareSpecificationForContinuousSearch(NumberContinuousSearchDTO numberContinuousSearchDTO, boolean withFirstNumber) {
    // A STANDARD request searches only STANDARD numbers. Any other category searches STANDARD plus
    // that category, so a vanity range can mix both. A null category puts null into List.of, which
    // throws NullPointerException.
    List<VanityCategory> vanities = VanityCategory.STANDARD.equals(numberContinuousSearchDTO.getVanityCategory()) ?
      List.of(STANDARD) : List.of(STANDARD, numberContinuousSearchDTO.getVanityCategory());
    Specification<Number> specification = Specification.where(hasStatus(AVAILABLE));
    specification = specification.and(vanityCategoryIn(vanities));
    specification = specification.and(hasIntervalActivity(numberContinuousSearchDTO.getActivity()));
    // The operator filter is added only when the request names an operator.
    specification = nonNull(numberContinuousSearchDTO.getOperator()) ? specification.and(hasOperator(numberContinuousSearchDTO.getOperator())) : specification;
    // The like filter is added only when withFirstNumber is true and the pattern is non-blank. The
    // pattern is passed through ProcessUtils.replaceWildcards first.
    specification = withFirstNumber && StringUtils.isNotBlank(numberContinuousSearchDTO.getFirstNumber()) ?
        CommonFunctions.addSpecification(specification, numberLike(ProcessUtils.replaceWildcards(numberContinuousSearchDTO.getFirstNumber())))
        : specification;
    return specification;
  }

  /**
   * A STANDARD request accepts any range; otherwise the range must contain a number of the
   * requested vanity category, and no range with that vanity may have been found already.
   */
  private boolean isVanityInRange(VanityCategory requestedVanity, List<Number> rangeCandidate, boolean rangeWithVanityFound) {
    return STANDARD.equals(requestedVanity) || (!rangeWithVanityFound && rangeCandidate.stream()
      .map(Number::getVanityCategory)
      .anyMatch(requestedVanity::equals));
  }

  /**
   * Each number is compared with the one before it. An empty or one-element list counts as
   * eligible.
   */
  private boolean isEligibleRange(List<Number> candidateRange) {
    for (int i = 1; i < candidateRange.size(); i++) {
      if (isNotContinuous.test(candidateRange.get(i).getNumber(), candidateRange.get(i - 1).getNumber())) {
        return false;
      }
    }
    return true;
  }
}
