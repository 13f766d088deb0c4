package com.meltaria.roamaside.toolbox;

import java.util.regex.Pattern;

/**
 * Checks what the user types as login, password and e-mail address before it is sent.
 */
public final class InputValidator {

    /** Letters, digits, '.', '_' and '-'. */
    private static final Pattern credential = Pattern.compile("[A-Za-z0-9._-]+");

    /** One '@' between a name and a dotted domain whose last part has two letters or more. */
    private static final Pattern email = Pattern.compile(
            "[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    /**
     * Tells whether a login or password (or both joined) holds only valid characters.
     * @param text the text to check
     * @return true when it is not empty and every character is valid
     */
    public static boolean isValidCredential(String text) {
        return text != null && credential.matcher(text).matches();
    }

    /**
     * Tells whether a text has the form of an e-mail address.
     * @param text the text to check
     * @return true for an address such as name@mail.example
     */
    public static boolean isValidEmail(String text) {
        return text != null && email.matcher(text).matches();
    }
}
