/*
 * Checks with JUnit that StringUtils returns the text after the last dot, and finds a dot's index
 * from a start position in both a String and other character text.
 */
package text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void substringAfterLastDot() {
        assertEquals("c", StringUtils.substringAfterLastDot("a.b.c"));
        // A trailing dot yields an empty string, and text with no dot comes back whole.
        assertEquals("", StringUtils.substringAfterLastDot("a."));
        assertEquals("abc", StringUtils.substringAfterLastDot("abc"));
    }

    @Test
    public void indexOfDotOnAStringFindsTheFirstDotFromTheStart() {
        assertEquals(1, StringUtils.indexOfDot("a.b.c", 0, false));
        // The last dot in "a.b.c" is at 3, so a search from 4 finds none and returns -1.
        assertEquals(-1, StringUtils.indexOfDot("a.b.c", 4, false));
        assertEquals(3, StringUtils.indexOfDot("a.b.c", 2, true));
        // A negative start of -5 still finds the first dot at 1.
        assertEquals(1, StringUtils.indexOfDot("a.b.c", -5, true));
        assertEquals(-1, StringUtils.indexOfDot("abc", 0, true));
    }

    @Test
    public void indexOfDotOnOtherTextWalksItsCharacters() {
        // "com.example" has its only dot at index 3.
        StringBuilder text = new StringBuilder("com.example");
        assertEquals(3, StringUtils.indexOfDot(text, 0, false));
        assertEquals(3, StringUtils.indexOfDot(text, -1, true));
        assertEquals(-1, StringUtils.indexOfDot(text, 4, false));
        assertEquals(-1, StringUtils.indexOfDot(new StringBuilder("com"), 0, true));
    }
}
