/*
 * Loads the text bundle once, when the class is initialized, and reads each label key into a
 * public constant. A missing key prints its stack trace and ends the process with status 1.
 */
package org.raltatix.chime.util.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds localized plain texts, such as button labels.
 */
public class Text {

    static ResourceBundle text = I18N.getBundle( I18N.TEXT_BUNDLE);

    private Text() {}

    static String getString(String key) {
        String s = null;
        try {
            s = text.getString(key);
        } catch ( MissingResourceException e ) {
            e.printStackTrace();
            System.exit(1);
        }
        return s;
    }

    /**
     * These run after the bundle field above, because static initializers run in the order they
     * are written.
     */
    public static final String ELLIPSIS = getString("ELLIPSIS");
    public static final String FIELD = getString("FIELD");
    public static final String BACK = getString("BACK");
    public static final String NEXT = getString("NEXT");
    public static final String FINISH = getString("FINISH");
    public static final String CANCEL = getString("CANCEL");
    public static final String HELP = getString("HELP");
    public static final String STEPS = getString("STEPS");
}
