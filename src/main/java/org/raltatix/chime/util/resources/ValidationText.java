/*
 * Loads validation message patterns from a resource bundle once, when the class is initialized. It
 * rewrites named placeholders such as {FIELD} into the numeric indices MessageFormat expects and
 * keeps each pattern as a shared constant. FormatString pairs one of those patterns with an
 * argument array indexed by Placeholder ordinal, so callers fill slots by name and then call
 * toString for the finished text. Doubles are turned into text through one shared number format.
 * Supplier lets other code return such a message.
 */
package org.raltatix.chime.util.resources;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.raltatix.chime.util.DisplayDouble;
import org.raltatix.chime.util.Objects;

public class ValidationText {
  static Logger logger = Logger.getLogger(ValidationText.class.getName());
  /**
   * The static block below reads this, so it must be declared above the block; static initializers
   * run in textual order.
   */
  static ResourceBundle errtext = I18N.getBundle(I18N.VTEXT_BUNDLE);
  /**
   * Configured once in the static block and returned by every DisplayDouble created in
   * getMessageDouble.
   */
  private static final NumberFormat MSG_DOUBLE_FORMAT =
      NumberFormat.getInstance();

  static {
    try {
      // The cast is guarded because NumberFormat.getInstance is not guaranteed to return a
      // DecimalFormat; if it does not, its defaults stay. With these settings, and a dot as
      // separator, 2.5 shows as "2.5" and 3.0 as "3".
      if (MSG_DOUBLE_FORMAT instanceof DecimalFormat) {
        DecimalFormat f = (DecimalFormat) MSG_DOUBLE_FORMAT;

        f.setDecimalSeparatorAlwaysShown(false);
        f.setMaximumFractionDigits(6);
        f.setMinimumFractionDigits(0);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    // Each pattern's text passes through getTextValidationString, so the stored pattern uses
    // numeric argument indices rather than names.
    EMPTY = new MessageFormat(getTextValidationString("EMPTY"));
    NOT_INTEGER = new MessageFormat(getTextValidationString("NOT_INTEGER"));
    NOT_LONG = new MessageFormat(getTextValidationString("NOT_LONG"));
    NOT_NUMBER =
        new MessageFormat(getTextValidationString("NOT_NUMBER"));
    NOT_NEGATIVE =
        new MessageFormat(getTextValidationString("NOT_NEGATIVE"));
    TOO_LONG = new MessageFormat(getTextValidationString("TOO_LONG"));
    NOT_IN_LIST =
        new MessageFormat(getTextValidationString("NOT_IN_LIST"));
    TOO_LOW = new MessageFormat(getTextValidationString("TOO_LOW"));
    TOO_LOW_DESC =
        new MessageFormat(getTextValidationString("TOO_LOW_DESC"));
    TOO_HIGH = new MessageFormat(getTextValidationString("TOO_HIGH"));
    TOO_HIGH_DESC =
        new MessageFormat(getTextValidationString("TOO_HIGH_DESC"));
    LT = new MessageFormat(getTextValidationString("LT"));
    LT_DESC = new MessageFormat(getTextValidationString("LT_DESC"));
    GT = new MessageFormat(getTextValidationString("GT"));
    GT_DESC = new MessageFormat(getTextValidationString("GT_DESC"));
    BEGINS_WITH =
        new MessageFormat(getTextValidationString("BEGINS_WITH"));
    ENDS_WITH =
        new MessageFormat(getTextValidationString("ENDS_WITH"));
    INVALID_CHAR =
        new MessageFormat(getTextValidationString("INVALID_CHAR"));
    INVALID_AT = new MessageFormat(getTextValidationString("INVALID_AT"));
  }

  private ValidationText() {
  }

  /**
   * Has no body; calling it only forces class initialization, which runs the static block and
   * loads every pattern.
   */
  public static void init() {
  }

  /**
   * Returns a DisplayDouble whose getNumberFormat gives the shared message format configured
   * above.
   */
  public static DisplayDouble getMessageDouble(
      double value) {
    return new DisplayDouble(value) {
      static final long serialVersionUID = 6142209571751702586L;

      @Override
      public NumberFormat getNumberFormat() {
        return MSG_DOUBLE_FORMAT;
      }
    };
  }

  /**
   * Returns null when the key is absent, after printing the stack trace.
   */
  static String getString(String key) {
    String s = null;

    try {
      s = errtext.getString(key);
    } catch (MissingResourceException e) {
      e.printStackTrace();
    }

    return s;
  }

  /**
   * For example, "{FIELD} exceeds {LIMIT}" becomes "{0} exceeds {2}". Any exception during
   * replacement is printed and the string as replaced so far is returned.
   */
  static String getTextValidationString(String key) {
    String s = getString(key);

    //replace the symbolic placeholders by their numeric equivalents
    try {
      s = replaceMessagePlaceholder(s, Placeholder.FIELD);
      s = replaceMessagePlaceholder(s, Placeholder.VALUE);
      s = replaceMessagePlaceholder(s, Placeholder.LIMIT);
      s = replaceMessagePlaceholder(s, Placeholder.DESCRIPTION);
      s = replaceMessagePlaceholder(s, Placeholder.ELEMENT);
      s = replaceMessagePlaceholder(s, Placeholder.INDEX);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return s;
  }

  /**
   * Builds the literals "{NAME}" and "{ordinal}" and replaces every occurrence; Placeholder.LIMIT
   * turns "{LIMIT}" into "{2}".
   */
  private static String replaceMessagePlaceholder(String message,
      ValidationText.Placeholder placeholder) {
    StringBuilder buf = new StringBuilder();

    buf.append('{');
    buf.append(placeholder.name());
    buf.append('}');

    String matchedPlaceholder = buf.toString();

    buf = new StringBuilder();
    buf.append('{');
    buf.append(placeholder.ordinal());
    buf.append('}');

    String replacementPlaceholder = buf.toString();

    return message.replace(matchedPlaceholder, replacementPlaceholder);
  }

  /**
   * Ordinals serve as MessageFormat argument indices, so reordering constants changes which
   * argument each pattern shows. LAST only sizes FormatString's array.
   */
  public enum Placeholder {

    FIELD,
    VALUE,
    LIMIT,
    DESCRIPTION,
    ELEMENT,
    INDEX,
    LAST
  }

  public static class FormatString {

    private MessageFormat format;
    /**
     * Six slots, indices 0 to 5, one per placeholder before LAST; unset slots stay null.
     */
    private String[] args = new String[Placeholder.LAST.ordinal()];

    public FormatString(MessageFormat formatString) {
      format = formatString;
    }

    /**
     * Clones both the pattern and the argument array, so setting placeholders on the copy leaves
     * the source unchanged.
     */
    public FormatString(ValidationText.FormatString f) {
      format = (MessageFormat) f.format.clone();
      args = f.args.clone();
    }

    public void setPlaceholder(ValidationText.Placeholder placeholder,
        String value) {
      // Passing LAST indexes one past the array and throws ArrayIndexOutOfBoundsException.
      args[placeholder.ordinal()] = value;
    }

    public void setPlaceholder(ValidationText.Placeholder placeholder,
        int value) {
      args[placeholder.ordinal()] = Integer.toString(value);
    }

    public void setPlaceholder(ValidationText.Placeholder placeholder,
        double value) {
      // Converted to text here, so MessageFormat receives a string and the shared six-digit format
      // applies.
      args[placeholder.ordinal()] =
          getMessageDouble(value).toString();
    }

    @Override
    public String toString() {
      // Builds diagnostic output only when FINER is enabled.
      if (logger.isLoggable(Level.FINER)) {
        logger.fine("args: " + Objects.toString(args));
        logger.fine("pattern: " + format.toPattern());
        logger.fine("formatted: " + format.format(args));
      }

      return format.format(args);
    }
  }

  //Text Validation Messages
  public static final MessageFormat EMPTY;
  /**
   * Each constant is assigned in the static block from the bundle key of the same name.
   */
  public static final MessageFormat NOT_INTEGER;
  public static final MessageFormat NOT_LONG;
  public static final MessageFormat NOT_NUMBER;
  public static final MessageFormat NOT_NEGATIVE;
  public static final MessageFormat TOO_LONG;
  public static final MessageFormat NOT_IN_LIST;
  public static final MessageFormat TOO_LOW;
  public static final MessageFormat TOO_LOW_DESC;
  public static final MessageFormat TOO_HIGH;
  public static final MessageFormat TOO_HIGH_DESC;
  public static final MessageFormat LT;
  public static final MessageFormat LT_DESC;
  public static final MessageFormat GT;
  public static final MessageFormat GT_DESC;
  public static final MessageFormat BEGINS_WITH;
  public static final MessageFormat ENDS_WITH;
  public static final MessageFormat INVALID_CHAR;
  public static final MessageFormat INVALID_AT;

  /**
   * Lets a component return its validation failure as a FormatString for the caller to render.
   */
  public interface Supplier {

    ValidationText.FormatString getErrorMessage();
  }
}
