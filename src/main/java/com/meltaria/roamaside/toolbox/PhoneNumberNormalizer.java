/*
 * Cleans phone numbers down to bare digits, and looks up a value for a queried number through a
 * DbUpdater built from the given context.
 */
package com.meltaria.roamaside.toolbox;

import android.content.Context;

public final class PhoneNumberNormalizer {
    private DbUpdater helper;

    /**
     * Keeps only ASCII digits, then drops a leading "011" when more digits follow: "011 44-20"
     * becomes "4420", while "011" alone stays. Null or empty input gives an empty string.
     */
    public static String normalizePhoneNumber(String input) {
        String result = "";
        if ((!"".equals(input)) && (!(input == null))) {
            for (int i = 0; i < input.length(); i++) {
                if ((input.charAt(i) >= '0') && (input.charAt(i) <= '9')) {
                    result += input.charAt(i);
                }
            }
            if (result.length() > 3) {
                if (result.substring(0, 3).contains("011")) {
                    result = result.substring(3, result.length());
                }
            }
        } else {
            result = "";
        }
        return result;
    }

    public final String formatResult(Context context, String input[][], String prefixDb[][], String queriedNumber) {
        helper = new DbUpdater(context);
        String result = helper.findValueByKey(input, helper.findKeyByPrefix(prefixDb, queriedNumber));
        return result;
    }
}
