/*
 * Provides two dot-based string helpers: one takes the text after the last dot, the other finds
 * the first dot at or after a start index. indexOfDot hands a plain case-sensitive String search
 * to String.indexOf and otherwise scans each index of a Kotlin IntRange itself.
 */
package text;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public abstract class StringUtils extends TextBase {
    /**
     * "a.b.c" gives "c", "a." gives "", and text with no dot comes back unchanged.
     */
    public static String substringAfterLastDot(String text) {
        // For an empty string the start index is -1, so lastIndexOf finds nothing and the empty
        // string comes back as is.
        int lastDot = text.lastIndexOf('.', text.length() - 1);
        if (lastDot == -1) {
            return text;
        } else {
            text = text.substring(lastDot + 1, text.length());
            return text;
        }
    }

    public static final int indexOfDot(
            CharSequence text,
            int startIndex,
            boolean ignoreCase) {

        // Only a case-sensitive search on a String takes the fast path; ignoreCase, or any other
        // CharSequence such as a StringBuilder, uses the manual scan.
        if (ignoreCase || !(text instanceof String)) {
            int length = text.length();
            if (startIndex < 0)
                startIndex = 0;
            int currentLength = text.length();
            // The range runs up to the text length itself, inclusive. A start beyond the length
            // leaves last below the start, so nothing is scanned and -1 is returned, e.g. start 10
            // on "abc".
            IntProgression indices = new IntRange(startIndex, length > currentLength ? currentLength : length);
            int step = indices.getStep();
            int last = indices.getLast();
            if (text instanceof String) {
                if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                    for (int index = startIndex; ; index += step) {
                        String str = (String) text;
                        int dotLength = ".".length();
                        // At the final index, which equals the length, regionMatches returns false
                        // because one character would run past the end.
                        if (!ignoreCase ? ".".regionMatches(0, str, index, dotLength)
                                : ".".regionMatches(ignoreCase, 0, str, index, dotLength)) {
                            return index;
                        }
                        if (index == last) {
                            break;
                        }
                    }
                }
            } else if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                for (int index = startIndex; ; index += step) {
                    int dotLength = ".".length();
                    // compares the dot against the text at this position, optionally ignoring case
                    matching: {
                        if (index >= 0 && ".".length() - dotLength >= 0 && index <= text.length() - dotLength) {
                            for (int offset = 0; offset < dotLength; offset++) {
                                char expected = ".".charAt(offset);
                                char actual = text.charAt(index + offset);
                                if (expected != actual) {
                                    if (!ignoreCase) {
                                        break matching;
                                    }
                                    char upperExpected = Character.toUpperCase(expected);
                                    char upperActual = Character.toUpperCase(actual);
                                    // A dot has the same upper- and lower-case form, so ignoreCase
                                    // never changes which positions match, e.g. StringBuilder
                                    // "x.y" gives 1 either way.
                                    if (upperExpected != upperActual
                                            && Character.toLowerCase(upperExpected) != Character.toLowerCase(upperActual)) {
                                        break matching;
                                    }
                                }
                            }
                            return index;
                        }
                    }
                    if (index == last) {
                        break;
                    }
                }
            }
        } else {
            String str = (String) text;
            return str.indexOf(".", startIndex);
        }
        return -1;

    }

}
