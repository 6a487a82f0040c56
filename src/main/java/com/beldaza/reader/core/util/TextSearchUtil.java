/*
 * Prepares search text and displays search hits. normalizeSearchText trims and lower-cases the
 * query and replaces a fixed set of characters through stripAccents; a query made only of space
 * characters becomes an empty string. highlightMatch builds a short snippet around a match,
 * trimmed to whole words, and sets it on a TextView with the match given a background colour.
 */
package com.beldaza.reader.core.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.beldaza.reader.core.ColorResources;

public class TextSearchUtil {
    /**
     * An empty string counts as blank. Character.isSpaceChar also covers Unicode space separators
     * such as U+00A0, which trim() keeps, so a query of only no-break spaces still becomes "".
     */
    private static boolean isBlank(String value) {
        boolean result = false;
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isSpaceChar(value.charAt(i))) {
                return result;
            }
        }
        result = true;
        return result;
    }
    public static String normalizeSearchText(String searchText) {
        String trimmed = searchText.trim();
        return isBlank(trimmed) ? "" : stripAccents(trimmed);
    }
    /**
     * Lower-cases first, then replaces each of six mapped codes with its paired code; the default
     * case sets 0 as a no-change marker. Unchanged runs are copied as one substring: for a 5-char
     * value with only index 2 mapped, the builder gets [0,2), the replacement, then [3,5).
     */
    public static String stripAccents(String value) {
        value = value.toLowerCase();

        StringBuilder builder = new StringBuilder();
        char ch;
        int copyFromIndex = 0;

        for (int i = 0; i < value.length(); i++) {
            ch = value.charAt(i);
            switch (ch) {
                case (char)225:
                    ch = (char)97;
                    break;
                case (char)233:
                    ch = (char)101;
                    break;
                case (char)237:
                    ch = (char)105;
                    break;
                case (char)241:
                    ch = (char)110;
                    break;
                case (char)243:
                    ch = (char)111;
                    break;
                case (char)250:
                    ch = (char)117;
                    break;
                default:
                    ch = (char)0;
                    break;
            }


            if (ch != 0) {
                String unchangedPart = value.substring(copyFromIndex, i);
                builder.append(unchangedPart);
                builder.append(ch);
                copyFromIndex = i + 1;
            }
        }

        if (copyFromIndex < value.length()) {
            builder.append(value.substring(copyFromIndex));
        }

        return builder.toString();
    }
    /**
     * Takes up to 30 chars on each side of text[matchIndex, matchEndIndex). It drops the leading
     * part up to its first space and the trailing part from its last space, so no cut-off words
     * show. For example, a match at 10..15 in a 100-char text uses text[0,10) before and
     * text[15,45) after.
     */
    public static void highlightMatch(int matchIndex, int matchEndIndex, String text, TextView textView, Context context) {
        final int MAX_MATCH_CONTEXT = 30;

        String match = text.substring(matchIndex, matchEndIndex);

        int startIndex = ((matchIndex - MAX_MATCH_CONTEXT < 0) ? matchIndex : MAX_MATCH_CONTEXT);

        String preMatch = text.substring(matchIndex - startIndex, matchIndex);
        int preMatchStart = preMatch.indexOf(' ');
        if (preMatchStart != -1) {
            preMatch = preMatch.substring(preMatchStart + 1);
        }

        int endIndex = ((matchEndIndex + MAX_MATCH_CONTEXT > text.length()) ? text.length() - matchEndIndex : MAX_MATCH_CONTEXT);

        String postMatch = text.substring(matchEndIndex, matchEndIndex + endIndex);
        int postMatchEnd = postMatch.lastIndexOf(' ');
        if (postMatchEnd != -1) {
            postMatch = postMatch.substring(0, postMatchEnd);
        }

        // Span bounds are relative to the snippet, so the match starts right after whatever
        // remains of preMatch.
        int highlightStartIndex = preMatch.length();
        int highlightEndIndex = preMatch.length() + match.length();

        String concat = preMatch + match + postMatch;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(concat);

        int color = context.getResources().getColor(ColorResources.epub_search_text_background_color);

        builder.setSpan(new BackgroundColorSpan(color), highlightStartIndex, highlightEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(builder);
    }
}
