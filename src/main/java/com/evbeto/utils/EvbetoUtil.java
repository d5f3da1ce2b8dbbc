package com.evbeto.utils;

/**
 * Text helpers.
 */
public class EvbetoUtil {

    /**
     * Sentence case: the first letter of each sentence upper case, the rest lower case
     * ("RESUME WRITING. FOR YOU" gives "Resume writing. For you").
     */
    public static String getCapsSentences(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            if (Character.isLetter(c)) {
                sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
                start = false;
            } else {
                sb.append(c);
                if (c == '.' || c == '!' || c == '?') {
                    start = true;
                }
            }
        }
        return sb.toString();
    }
}
