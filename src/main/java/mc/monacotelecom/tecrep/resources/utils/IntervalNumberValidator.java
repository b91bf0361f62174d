/*
 * Static check of whether a number string matches a block's required length and prefix.
 */
package mc.monacotelecom.tecrep.resources.utils;

import mc.monacotelecom.tecrep.resources.entity.BlockNumber;

public final class IntervalNumberValidator {

    private IntervalNumberValidator() {
    }

    public static boolean isNumberFormatInvalid(BlockNumber blockNumber, String number) {
        // A mismatch on either rule makes the number invalid. For example, with length 8 and
        // prefix 12, "12345678" passes but "1234567" fails.
        if (number.length() != blockNumber.getLength())
            return true;
        return !number.startsWith(String.valueOf(blockNumber.getBlockPrefix()));
    }


}
