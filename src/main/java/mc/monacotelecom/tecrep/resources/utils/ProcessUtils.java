/*
 * Static helpers for number ranges. One checks whether a range's numbers stay consecutive after
 * adding or removing some of them. One turns "*" wildcards into "%" patterns. One filters interval
 * numbers by activity.
 */
package mc.monacotelecom.tecrep.resources.utils;

import java.util.Collection;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Activity;

/**
 * Checks if the range number will remain continuous
 * after delete or add Interval Numbers
 */
public class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * Changes the caller's collection in place, then compares each pair of neighbouring values.
     * Any gap marks the range as non-continuous and returns false. This method never sets the
     * range back to continuous.
     */
    public static boolean isContinuousAfterOperation(RangeNumber rangeNumber, Collection<String> numberContinuous, List<String> newValues, boolean addElementOrCheck) {
        boolean isDeletable = true;
        if (addElementOrCheck)
            numberContinuous.addAll(newValues);
            //check if the elements of that list will make the range not continuous
        else numberContinuous.removeAll(newValues);

        // Values are sorted as strings before being parsed. A value that is not numeric throws
        // NumberFormatException.
        List<Long> values = numberContinuous.stream().sorted().map(s -> Long.parseLong(s)).collect(Collectors.toList());
        for (int i = 1; i < numberContinuous.size(); i++) {
            // For example, adding "103" to "100" and "101" gives a gap after 101 (101+1 is not
            // 103). An empty collection or a single value returns true.
            if ((values.get(i - 1) + 1) != values.get(i)) {
                rangeNumber.setContinuousRange(false);
                isDeletable = false;
            }
        }
        return isDeletable;
    }

    public static String replaceWildcards(String searchedString) {
        String wildCard = "*";
        String like = "%";
        // Replaces every "*", so "12*5*" becomes "12%5%".
        return searchedString.contains(wildCard) ? searchedString.replace(wildCard, like) : searchedString;
    }

    /**
     * A null activity matches every interval number.
     */
    public final static BiPredicate<IntervalNumber, Activity> isValidActivity = (intervalNumber, activity) ->
            activity == null || intervalNumber.getActivity().equals(activity);

}
