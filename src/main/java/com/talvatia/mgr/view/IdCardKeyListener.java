/*
 * Restricts typed text to digits and, optionally, the letter X in upper or lower case, for use as
 * an EditText key listener. Each instance takes one of four fixed character sets chosen from two
 * flags. filter first lets the superclass drop characters outside that set, then removes X
 * characters whose place in the text breaks the placement checks.
 */
package com.talvatia.mgr.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

public class IdCardKeyListener extends NumberKeyListener {
    private static final int TYPE_NUMBER = 0x01;
    private static final int TYPE_SIGNED = 0x02;

    /**
     * Row index bits: bit 0 is set when upper X is not allowed and bit 1 when lower x is not
     * allowed. So row 0 allows both letters, row 1 only x, row 2 only X, and row 3 digits alone.
     */
    private static final char[][] ACCEPTED_CHAR_SETS = new char[][]{
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'X', 'x'},
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x'},
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'X'},
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'}
    };

    private static IdCardKeyListener[] INSTANCES = new IdCardKeyListener[4];

    private boolean allowUpperX;
    private boolean allowLowerX;
    private char[] acceptedChars;

    @Override
    protected char[] getAcceptedChars() {
        return acceptedChars;
    }

    public IdCardKeyListener() {
        this(true, true);
    }

    public IdCardKeyListener(boolean allowUpperX, boolean allowLowerX) {
        this.allowUpperX = allowUpperX;
        this.allowLowerX = allowLowerX;
        // Example: allowUpperX true and allowLowerX false give 0 | 2 = 2, so digits and 'X'.
        this.acceptedChars = ACCEPTED_CHAR_SETS[(allowUpperX ? 0 : 1) | (allowLowerX ? 0 : 2)];
    }

    public static IdCardKeyListener getDefault() {
        return getInstance(true, true);
    }

    public static IdCardKeyListener getInstance(boolean allowUpperX, boolean allowLowerX) {
        if (INSTANCES[0] != null) return INSTANCES[0];

        INSTANCES[0] = new IdCardKeyListener(allowUpperX, allowLowerX);
        return INSTANCES[0];
    }

    /**
     * The accepted set becomes the string's characters. Both X flags stay true from the
     * no-argument constructor, so filter still applies its X placement checks.
     */
    public static IdCardKeyListener fromChars(String chars) {
        IdCardKeyListener listener = new IdCardKeyListener();
        listener.acceptedChars = new char[chars.length()];
        chars.getChars(0, chars.length(), listener.acceptedChars, 0);
        return listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // The superclass returns null when every character is accepted, or a sequence with the
        // rejected ones removed.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        if (allowUpperX || allowLowerX) {
            // When the superclass changed the input, the remaining checks work on its result,
            // indexed from 0.
            if (out != null) {
                source = out;
                start = 0;
                end = out.length();
            }

            int destLen = dest.length();
            int firstUpperX = -1, firstLowerX = -1;
            // Records where an X or an x already sits before the insertion point; the last one
            // found wins.
            for (int i = 0; i < dstart; i++) {
                char c = dest.charAt(i);
                if (c == 'X') {
                    firstUpperX = i;
                } else if (c == 'x') {
                    firstLowerX = i;
                }
            }
            // Any X after the replaced range makes the whole insertion return "", so nothing is
            // inserted. An x there is recorded.
            for (int i = dend; i < destLen; i++) {
                char c = dest.charAt(i);
                if (c == 'X') {
                    return "";
                } else if (c == 'x') {
                    firstLowerX = i;
                }
            }

            boolean gotAltChar = false;
            SpannableStringBuilder modified = null;
            // Walks the input backwards, so deleting from modified never shifts the characters
            // still to be checked. An X is kept only when it is the first input character, is
            // inserted at position 0 and no X was found before it. An x is kept only if no x was
            // found yet. Example: "1x2x" typed into empty text keeps the x at index 3, drops the
            // one at index 1, and yields "12x".
            for (int i = end - 1; i >= start; i--) {
                char c = source.charAt(i);

                if (c == 'X') {
                    // Found one... but in the wrong place?
                    if (i != start || dstart != 0 || firstUpperX >= 0) {
                        gotAltChar = true;
                    } else {
                        firstUpperX = i;
                    }
                } else if (c == 'x') {
                    if (firstLowerX < 0) {
                        firstLowerX = i;
                    } else {
                        gotAltChar = true;
                    }
                }

                if (gotAltChar) {
                    // A rejected character that is the whole input yields "", which blocks the
                    // insertion.
                    if (end == start + 1) {
                        // This is all we were given: send back empty string
                        return "";
                    }

                    if (modified == null) {
                        modified = new SpannableStringBuilder(source, start, end);
                    }
                    // Subtracting start maps the source index to modified, which holds a copy of
                    // source from start to end.
                    modified.delete(i - start, i - start + 1);
                    gotAltChar = false;
                }
            }
            if (modified != null) {
                // We made usable changes
                out = modified;
            }
        }

        if (out != null) return out;

        return null;
    }

    @Override
    public int getInputType() {
        return TYPE_NUMBER;
    }
}
