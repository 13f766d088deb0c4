package com.meltaria.roamaside.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;

/**
 * Corrects dialed numbers according to the dialing rules of the current country.
 */
public final class NumberCorrector {

    private static DbUpdater dbHelper;

    /**
     * Corrects the dialed number based on country exceptions, international (IDD)
     * and national (NDD) dialing prefixes.
     * @param context the application's context
     * @param number the number to correct
     * @param codes the calling codes to check for
     * @return the corrected number
     */
    public static String correctDialedNumber2(Context context, String number, String[][] codes) {
        AppLogger.logVerbose("Dialing", "correctDialedNumber()");
        try {
            dbHelper = new DbUpdater(context);
            // Get country information based on the ISO country code set in preferences
            SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String isOCtry = myPrefs.getString("isoctry", "");
            String telephonyCode = dbHelper.queryStringAt("countryDial",
                                                          new String[]{"telephonyCode"},
                                                          "ISOCode=?",
                                                          new String[]{isOCtry}, null, 0);
            // If it's a valid country code, perform exception checks and corrections
            if (!telephonyCode.equals("0")) {
                AppLogger.logVerbose("Dialing", "getCorrNumFromExceptions()");
                String corrected;
                if ((telephonyCode.equals("254") || telephonyCode.equals("255") || telephonyCode.equals("256"))
                        && (number.startsWith("005") || number.startsWith("006") || number.startsWith("007"))) {
                    // local prefixes that lead to the neighbouring countries
                    if (number.startsWith("005")) {
                        corrected = number.substring(3);
                        if (!corrected.startsWith("254")) {
                            corrected = "254" + corrected;
                        }
                    } else if (number.startsWith("006")) {
                        corrected = number.substring(3);
                        if (!corrected.startsWith("256")) {
                            corrected = "256" + corrected;
                        }
                    } else {
                        corrected = number.substring(3);
                        if (!corrected.startsWith("255")) {
                            corrected = "255" + corrected;
                        }
                    }
                } else if (telephonyCode.equals("378") || telephonyCode.equals("39")) {
                    if (number.startsWith("0549")) {
                        corrected = "378" + number.substring(4);
                    } else {
                        corrected = number;
                    }
                } else if (telephonyCode.equals("65") && number.startsWith("020")) {
                    corrected = "60" + number.substring(3);
                } else if (telephonyCode.equals("60") && number.startsWith("02")) {
                    corrected = "65" + number.substring(2);
                } else if (telephonyCode.equals("56") && number.startsWith("1")) {
                    if (number.length() > 11 && number.substring(3, 4).equals("0")) {
                        corrected = number.substring(4);
                    } else {
                        corrected = "56" + number.substring(3);
                    }
                } else if (telephonyCode.equals("358") && number.startsWith("99")) {
                    corrected = number.substring(3);
                } else {
                    corrected = number;
                }

                if (corrected.equals(number)) {
                    // Get international dialing prefixes for the current country
                    // eg, US international dialing prefixes are 011, 00, +1
                    Uri countryIDD = Uri.parse("content://" + AppConfig.contentProvider + "/countryDialInternational");
                    String[] c_cols = new String[]{"IDD"};
                    Cursor c = context.getContentResolver().query(countryIDD, c_cols, "telephonyCode=?",
                        new String[]{telephonyCode}, null);
                    
                    boolean isIDD = false;
                    // calling code of the dialed number, "-1" if none was found
                    String dialCode = "-1";
                    
                    if (c != null) {
                        String[][] countryIDDcodes = dbHelper.cursorToArray(c, c_cols);
                        if (countryIDDcodes.length > 0) {
                            // For each possible IDD, verify if user's dialed number matches
                            for (String[] nextIDD : countryIDDcodes) {
                                if (number.startsWith(nextIDD[0].toString())) {
                                    isIDD = true;
                                    corrected = number.substring(nextIDD[0].toString().length());
                                    // Check if the number dialed matches a known calling code
                                    dialCode = dbHelper.findValueByPrefix(codes, corrected);
                                    break;
                                }
                            }
                        }
                    }
                    
                    // If the dialed number isn't an IDD, check it for NDD
                    if (!isIDD) {
                        Uri countryNDD = Uri.parse("content://" + AppConfig.contentProvider + "/countryDialNational");
                        String[] c2_cols = new String[]{"NDD"};
                        Cursor c2 = context.getContentResolver().query(countryNDD, c2_cols, "telephonyCode=?",
                            new String[]{telephonyCode}, null);
                        if (c2 != null) {
                            // For each possible NDD, verify if user's dialed number matches
                            String[][] countryNDDcodes = dbHelper.cursorToArray(c2, c2_cols);
                            if (countryNDDcodes.length > 0) {
                                for (String[] temp : countryNDDcodes) {
                                    String ndd = temp[0].toString();
                                    if (number.matches(ndd + ".*")) {
                                        // prepend telephony code if NDD detected
                                        corrected = telephonyCode + number.substring(ndd.length());
                                        dialCode = telephonyCode;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    
                    if (dialCode.equals("-1")) {
                        // we make sure the local number is valid, since we cannot dial numbers
                        // with extra-zeros prefix, especially invalid numbers
                        String toDial = number;
                        while (toDial.startsWith("0")) {
                            toDial = toDial.substring(1);
                        }
                        String valid = dbHelper.findValueByPrefix(codes, toDial);
                        if (valid.equals("-1")) {
                            AppLogger.logDebug("Dialing", "corrected number is also invalid: " + corrected);
                            return number;
                        }
                        // we've now corrected the dialed numbers and know it to be a valid local number
                        number = toDial;
                        return number;
                    }

                    // check if right behind the country code there is an extra zero that needs to be removed
                    boolean isZeroNatOnly = isZeroNationalOnly2(context, dialCode);
                    if (isZeroNatOnly) {
                        corrected = removeExtraZeros2(corrected, dialCode);
                    }
                }
                number = corrected;
            }
        } catch (Exception e) {
            AppLogger.logDebug("Dialing", "correctDialedNumber() failed: " + e);
        }
        return number;
    }

    public static String removeExtraZeros2(String number, String telephonyCode) {
        AppLogger.logVerbose("Dialing", "removeExtraZeros()");
        String phNum = number.substring(telephonyCode.length());
        // remove any extra zeros after country code
        while (phNum.startsWith("0")) {
            phNum = phNum.substring(1);
        }
        phNum = telephonyCode + phNum;
        return phNum;
    }

    public static boolean isZeroNationalOnly2(Context context, String telephonyCode) {
        AppLogger.logVerbose("Dialing", "isZeroNationalOnly()");
        try {
            dbHelper = new DbUpdater(context);
            String num = dbHelper.queryStringAt("countryDial", new String[]{"isZeroNationalOnly"},
                                                "telephonyCode=?", new String[]{telephonyCode}, null, 0);
            if (num.equals("1")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;   
        }
    }

}
