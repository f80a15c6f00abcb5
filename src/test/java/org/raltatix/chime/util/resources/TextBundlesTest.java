/*
 * Checks text produced from resource bundles: joining lists with the bundle's separators, and
 * filling validation message placeholders. It also checks finding a resource file for a locale.
 * Expected strings follow the default English wording; the decimal separator is taken from the
 * default locale.
 */
package org.raltatix.chime.util.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.util.text.TextResourceAnchor;

class TextBundlesTest {

    @Test
    void listsJoinItemsWithTheBundleFormats() {
        // Zero items give an empty string; with listWithFinalAnd, the last two items are joined by
        // " and ".
        assertEquals("a, b", FText.list("a", "b"));
        assertEquals("a, b, c", FText.list("a", "b", "c"));
        assertEquals("", FText.list());
        assertEquals("a and b", FText.listWithFinalAnd("a", "b"));
        assertEquals("a, b and c", FText.listWithFinalAnd("a", "b", "c"));
        assertEquals("", FText.listWithFinalAnd());
    }

    @Test
    void validationMessagesFillPlaceholdersAndPrintDoublesShort() {
        ValidationText.FormatString fs = new ValidationText.FormatString(ValidationText.TOO_HIGH);
        fs.setPlaceholder(ValidationText.Placeholder.FIELD, "Age");
        fs.setPlaceholder(ValidationText.Placeholder.VALUE, 3.0);
        fs.setPlaceholder(ValidationText.Placeholder.LIMIT, 2);
        // The double 3.0 prints as "3", without a fractional part.
        assertEquals("Age: 3 is greater than the maximum of 2.", fs.toString());

        // Patterns come from the bundle with symbolic names rewritten to indexes.
        assertEquals("{0}: {1} is greater than the maximum of {2}.", ValidationText.TOO_HIGH.toPattern());
        // Takes the decimal separator from the default locale, so the expected text matches on any
        // machine locale.
        String sep = String.valueOf(java.text.DecimalFormatSymbols.getInstance().getDecimalSeparator());
        assertEquals("3", ValidationText.getMessageDouble(3.0).toString());
        // One third prints with six fractional digits.
        assertEquals("0" + sep + "333333", ValidationText.getMessageDouble(1.0 / 3).toString());
    }

    @Test
    void localizedUrlPrefersTheLanguageVariant() {
        // Locale.FRANCE resolves to the resource with the _fr suffix next to the anchor class.
        URL fr = I18N.getLocalizedURL(TextResourceAnchor.class, "probe", Locale.FRANCE);
        assertTrue(fr.getPath().endsWith("/probe_fr"), fr.toString());
        URL de = I18N.getLocalizedURL(TextResourceAnchor.class, "probe", Locale.GERMANY);
        // Locale.GERMANY resolves to the unsuffixed resource, since the result ends in /probe.
        assertTrue(de.getPath().endsWith("/probe"), de.toString());
        // A resource missing in every variant yields null, not an exception.
        assertEquals(null, I18N.getLocalizedURL(TextResourceAnchor.class, "absent", Locale.FRANCE));
    }
}
