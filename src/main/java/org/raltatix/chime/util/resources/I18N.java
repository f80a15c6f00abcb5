/*
 * Loads one ResourceBundle per Bundle (text, ftext, vtext) from a fixed classpath directory for
 * the default locale when the class initializes. It also finds locale-specific resources by trying
 * suffixed paths, from most to least specific. Each Bundle registers itself in a static list in
 * its constructor, and the static block walks that list to fill in the loaded bundles.
 */
package org.raltatix.chime.util.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import org.raltatix.chime.util.Strings;

public class I18N {

    static Logger logger = Logger.getLogger(I18N.class.getName());

    private I18N() {}

    private static final String I18N_DIR = "org/raltatix/chime/util/text/";

    ///////////////////
    //// INITIALIZATION
    /////////

    static final Bundle TEXT_BUNDLE = new Bundle("text");
    static final Bundle FTEXT_BUNDLE = new Bundle("ftext");
    static final Bundle VTEXT_BUNDLE = new Bundle("vtext");

    private static Locale getLocale() {
        return Locale.getDefault();
    }

    static {
        // Runs after the three Bundle fields above are built, because static initializers run in
        // textual order; a Bundle declared below this block would register too late and never be
        // loaded. Any failure prints the trace and exits with status 1.
        try {
            for (Bundle bundle : Bundle.list) {
                bundle.resourceBundle = ResourceBundle.getBundle(I18N_DIR + bundle.name, getLocale());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    static ResourceBundle getBundle(Bundle bundle) {
        return bundle.resourceBundle;
    }

    static class Bundle {
        /**
         * Filled by the constructor in creation order.
         */
        private static List<Bundle> list = new ArrayList<Bundle>();

        private final String name;
        private ResourceBundle resourceBundle;

        private Bundle(String bundleName) {
            name = bundleName;
            list.add(this);
        }

        public String getName() { return name; }
    }

    /////////////////
    //// LOCALIZED URLS
    /////////////

    public static URL getLocalizedURL(Class anchor, String path) {
        return getLocalizedURL(anchor, path, getLocale());
    }

    /**
     * The locale suffix goes after the whole path, extension included. For help.html and locale
     * en_US_POSIX it tries help.html_en_US_POSIX, then help.html_en_US, then help.html_en, then
     * help.html; the root locale tries only help.html.
     */
    public static URL getLocalizedURL(Class anchor, String path, Locale locale) {
        URL url = null;
        StringBuffer buf = new StringBuffer();
        String localeSuffix = locale.toString();
        if (localeSuffix.length() > 0) {

            buf.append(path);
            buf.append("_");
            buf.append(localeSuffix);

            url = anchor.getResource(buf.toString());
            // Without a match, retry without the variant.
            if (url == null) {
                if (!Strings.empty(locale.getVariant())) {
                    buf.delete(0,buf.length());
                    buf.append(path);
                    buf.append("_");
                    buf.append(locale.getLanguage());
                    buf.append("_");
                    buf.append(locale.getCountry());
                    url = anchor.getResource(buf.toString());
                }

                // As a last-ditch, we'll check if this is a specific country
                // and if so, if we can find a match based on language only.
                if (url == null && !Strings.empty(locale.getCountry())) {
                    buf.delete(0,buf.length());
                    buf.append(path);
                    buf.append("_");
                    buf.append(locale.getLanguage());
                    url = anchor.getResource(buf.toString());
                }
            }
        }
        // Falls back to the unsuffixed path; the result is null when even that resource is absent.
        if (url == null) {
            url = anchor.getResource(path);
        }

        return url;
    }
}
