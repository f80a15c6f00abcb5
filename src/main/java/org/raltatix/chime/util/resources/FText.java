/*
 * Provides static text-formatting helpers and a set of MessageFormat patterns, each loaded by key
 * from the ftext bundle that I18N loads. The patterns are built during class initialization, and a
 * missing key prints a trace and ends the process. The list helpers join items pairwise by
 * applying LISTED_PAIR, or LISTED_FINAL_PAIR for the last join, to the text built so far and the
 * next item.
 */
package org.raltatix.chime.util.resources;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class FText {

    /** The default logging unit. */
    static Logger logger = Logger.getLogger(FText.class.getName());

    /**
     * Fetched once at class initialization, which first initializes I18N and loads its bundles. It
     * must stay declared before the pattern fields, since a null bundle would throw
     * NullPointerException instead of the handled MissingResourceException.
     */
    static ResourceBundle ftext = I18N.getBundle( I18N.FTEXT_BUNDLE);

    private FText() {}

    /**
     * Calling it forces class initialization, so every pattern is loaded, and any missing key ends
     * the process, at a point the caller chooses instead of on first use.
     */
    public static void init() {}

    /**
     * A missing key prints the stack trace and ends the process with status 1, so callers never
     * see the exception.
     */
    public static String getFormatString(String key) {
        String s = null;
        try {
            s = ftext.getString(key);
        } catch ( MissingResourceException e ) {
            e.printStackTrace();
            System.exit(1);
        }
        return s;
    }

    //////////////
    // Formats
    ///////
    public static String format(MessageFormat fmt, Object ... args) {
        // The varargs array goes to MessageFormat as one Object[], whose elements fill {0}, {1}
        // and so on in order.
        return fmt.format(args);
    }

    public static String list(Object ... items) {
        return list(Arrays.asList(items));
    }

    public static String list(List list) {
        return list(list.iterator());
    }

    /**
     * Empty input gives an empty string, and a single item gives its toString alone. Each further
     * item is folded in as LISTED_PAIR(text so far, next item), so a, b, c gives
     * LISTED_PAIR(LISTED_PAIR(a, b), c). A null first item throws NullPointerException.
     */
    public static String list(Iterator itr) {
        if (! itr.hasNext()) {
            return "";
        }
        Object first = itr.next();
        String s = first.toString();
        while (itr.hasNext()) {
            s = format(LISTED_PAIR, s, itr.next());
        }
        return s;
    }


    public static String listWithFinalAnd(Object ... items) {
        return listWithFinalAnd(Arrays.asList(items));
    }

    public static String listWithFinalAnd(List list) {
        return listWithFinalAnd(list.iterator());
    }

    /**
     * The remaining items are copied as strings first, so the last one is known. For a, b, c, n is
     * 2: index 0 gives LISTED_PAIR(a, b), and index 1 gives LISTED_FINAL_PAIR of that with c. Two
     * items use only LISTED_FINAL_PAIR. Any null item throws NullPointerException from toString.
     */
    public static String listWithFinalAnd(Iterator itr) {
        if (! itr.hasNext()) {
            return "";
        }
        Object first = itr.next();
        String s = first.toString();
        List<String> list = new ArrayList<String>();
        while (itr.hasNext()) {
            list.add(itr.next().toString());
        }
        int n = list.size();
        for (int i = 0; i < n; i++) {
            if (i == n - 1) {
                s = format(LISTED_FINAL_PAIR, s, list.get(i));
            } else {
                s = format(LISTED_PAIR, s, list.get(i));
            }
        }

        return s;
    }

    // Not localized...kludge!
    public static String bold(String text) {
        // A null text gives "<b>null</b>", because StringBuffer appends null as that word.
        StringBuffer buf = new StringBuffer();
        buf.append("<b>");
        buf.append(text);
        buf.append("</b>");
        return buf.toString();
    }

    /**
     * Built in declaration order during class initialization, each from the key of the same name;
     * the first missing key ends the process, so the fields after it are never built.
     */
    public static final MessageFormat LISTED_PAIR =
    new MessageFormat(getFormatString("LISTED_PAIR"));

    public static final MessageFormat LISTED_FINAL_PAIR =
    new MessageFormat(getFormatString("LISTED_FINAL_PAIR"));

    public static final MessageFormat SPACED_PAIR =
    new MessageFormat(getFormatString("SPACED_PAIR"));

    public static final MessageFormat PARENS =
    new MessageFormat(getFormatString("PARENS"));

    public static final MessageFormat COLON =
    new MessageFormat(getFormatString("COLON"));

    public static final MessageFormat TEXT_PARENS =
    new MessageFormat(getFormatString("TEXT_PARENS"));

    public static final MessageFormat COLON_VALUE =
    new MessageFormat(getFormatString("COLON_VALUE"));

    public static final MessageFormat META =
    new MessageFormat(getFormatString("META"));

    public static final MessageFormat BUTTON_ELLIPSIS =
    new MessageFormat(getFormatString("BUTTON_ELLIPSIS"));

    public static final MessageFormat MILLIS =
    new MessageFormat(getFormatString("MILLIS"));

    public static final MessageFormat SECONDS =
    new MessageFormat(getFormatString("SECONDS"));

    public static final MessageFormat MINUTES =
    new MessageFormat(getFormatString("MINUTES"));

    public static final MessageFormat HOURS =
    new MessageFormat(getFormatString("HOURS"));

    public static final MessageFormat DAYS =
    new MessageFormat(getFormatString("DAYS"));

    public static final MessageFormat WEEKS =
    new MessageFormat(getFormatString("WEEKS"));

    public static final MessageFormat MONTHS =
    new MessageFormat(getFormatString("MONTHS"));

    public static final MessageFormat YEARS =
    new MessageFormat(getFormatString("YEARS"));

    public static final MessageFormat MILLIS_ABBR =
    new MessageFormat(getFormatString("MILLIS_ABBR"));

    public static final MessageFormat SECONDS_ABBR =
    new MessageFormat(getFormatString("SECONDS_ABBR"));

    public static final MessageFormat MINUTES_ABBR =
    new MessageFormat(getFormatString("MINUTES_ABBR"));

    public static final MessageFormat HOURS_ABBR =
    new MessageFormat(getFormatString("HOURS_ABBR"));

    public static final MessageFormat DAYS_ABBR =
    new MessageFormat(getFormatString("DAYS_ABBR"));

    public static final MessageFormat WEEKS_ABBR =
    new MessageFormat(getFormatString("WEEKS_ABBR"));

    public static final MessageFormat MONTHS_ABBR =
    new MessageFormat(getFormatString("MONTHS_ABBR"));

    public static final MessageFormat YEARS_ABBR =
    new MessageFormat(getFormatString("YEARS_ABBR"));

    public static final MessageFormat NEGATIVE_VALUE =
    new MessageFormat(getFormatString("NEGATIVE_VALUE"));

    public static final MessageFormat MANUAL_SELECTION_CRITERIA =
    new MessageFormat(getFormatString("MANUAL_SELECTION_CRITERIA"));

    public static final MessageFormat MIN_MAX =
    new MessageFormat(getFormatString("MIN_MAX"));

    public static final MessageFormat MIN_MAX_TIMED =
    new MessageFormat(getFormatString("MIN_MAX_TIMED"));

    public static final MessageFormat CRITERIA =
    new MessageFormat(getFormatString("CRITERIA"));

    public static final MessageFormat INCLUSIVE_RANGE =
    new MessageFormat(getFormatString("INCLUSIVE_RANGE"));

    public static final MessageFormat ITERATOR_RANGE =
    new MessageFormat(getFormatString("ITERATOR_RANGE"));

    public static final MessageFormat LOGICAL_ELEMENT =
    new MessageFormat(getFormatString("LOGICAL_ELEMENT"));

    public static final MessageFormat NEGATED_LOGICAL_ELEMENT =
    new MessageFormat(getFormatString("NEGATED_LOGICAL_ELEMENT"));

    public static final MessageFormat LOGICAL_GROUP =
    new MessageFormat(getFormatString("LOGICAL_GROUP"));

    public static final MessageFormat NEGATED_LOGICAL_GROUP =
    new MessageFormat(getFormatString("NEGATED_LOGICAL_GROUP"));

    public static final MessageFormat ELEMENT =
    new MessageFormat(getFormatString("ELEMENT"));

    public static final MessageFormat NEGATED_ELEMENT =
    new MessageFormat(getFormatString("NEGATED_ELEMENT"));

    public static final MessageFormat GROUP =
    new MessageFormat(getFormatString("GROUP"));

    public static final MessageFormat NEGATED_GROUP =
    new MessageFormat(getFormatString("NEGATED_GROUP"));

    public static final MessageFormat ERROR_DETAILS_LINK =
    new MessageFormat(getFormatString("ERROR_DETAILS_LINK"));

    public static final MessageFormat ERROR_MSG_DETAILS_LINK =
    new MessageFormat(getFormatString("ERROR_MSG_DETAILS_LINK"));

    public static final MessageFormat NOT_DIRECTORY_MSG =
    new MessageFormat(getFormatString("NOT_DIRECTORY_MSG"));

    public static final MessageFormat NOT_FILE_MSG =
    new MessageFormat(getFormatString("NOT_FILE_MSG"));

}
