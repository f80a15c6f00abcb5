package org.raltatix.chime.swingx;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.raltatix.chime.util.FunctionInt;
import org.raltatix.chime.util.FunctionNumber;
import org.raltatix.chime.util.TextSupplier;
import org.raltatix.chime.util.TextValidator;
import org.raltatix.chime.util.Translator;
import org.raltatix.chime.util.resources.ValidationText;

/**
 * This interface contains definitions of text input validators which perform
 * actual validation (by calling {@link Validation#validate(XTextField) validate}).
 * If the validation passes then null is returned, otherwise an error message.
 *
 */
public interface Validation {

    static Logger logger = Logger.getLogger(Validation.class.getName());

    public static final Required REQUIRED = new Required();
    public static final Limiter LIMITER = new Limiter();
    public static final Integer INTEGER = new Integer();
    public static final Long LONG = new Long();
    public static final Number NUMBER = new Number();

    /**
     * GT_ZERO has only a lower bound of FunctionInt.ZERO and is exclusive, so the value must
     * exceed it. GE_ZERO is inclusive, so the bound itself passes.
     */
    public static final InRange GT_ZERO = new InRange(FunctionInt.ZERO, null, false);
    public static final InRange GE_ZERO = new InRange(FunctionInt.ZERO, null, true);

    /**
     * Returns null when the field passes, otherwise the error message with the field label filled
     * in.
     */
    public String validate(XTextField f);



    /**
     * This class performs cardinality validation - that is it checks for a non-zero
     * string value.
     */
    public static class Required implements Validation {

        @Override
        public String validate(XTextField f) {
            // A null FormatString means the check passed; only a failure needs the FIELD
            // placeholder set.
            ValidationText.FormatString fs = TextFields.nonEmpty(f);
            if (fs == null) {
                return null;
            }
            fs.setPlaceholder(ValidationText.Placeholder.FIELD, TextFields.getMessageLabel(f));
            return fs.toString();
        }
    }

    /**
     * This class performs text validation, using the optional TextValidator
     * as limiter when one is given.
     */
    public static class Limiter implements Validation {

        private TextValidator limiter;


        public Limiter() {
            this(null);
        }
        public Limiter(TextValidator textLimiter) {
            this.limiter = textLimiter;
        }


        @Override
        public String validate(XTextField f) {
            ValidationText.FormatString fs;
            // Without a limiter the one-argument TextFields.text check is used.
            if (limiter == null)
                fs = TextFields.text(f);
            else
                fs = TextFields.text(f, limiter);
            if (fs == null) {
                return null;
            }
            fs.setPlaceholder(ValidationText.Placeholder.FIELD, TextFields.getMessageLabel(f));
            return fs.toString();
        }
    }


    /**
     * This class performs integer validation - that is it checks for a non-zero
     * string value which can be parsed as an integer.
     */
    public static class Integer implements Validation {

        @Override
        public String validate(XTextField f) {
            ValidationText.FormatString fs = TextFields.integer(f);
            if (fs == null) {
                return null;
            }
            fs.setPlaceholder(ValidationText.Placeholder.FIELD, TextFields.getMessageLabel(f));
            return fs.toString();
        }
    }


    /**
     * This class performs long integer validation - that is it checks for a non-zero
     * string value which can be parsed as a long integer.
     */
    public static class Long implements Validation {

        @Override
        public String validate(XTextField f) {
            ValidationText.FormatString fs = TextFields.longInteger(f);
            if (fs == null) {
                return null;
            }
            fs.setPlaceholder(ValidationText.Placeholder.FIELD, TextFields.getMessageLabel(f));
            return fs.toString();
        }
    }


    /**
     * This class performs number validation - that is it checks for a non-zero
     * string value which can be parsed as a number.
     */
    public static class Number implements Validation {

        @Override
        public String validate(XTextField f) {
            ValidationText.FormatString fs = TextFields.number(f);
            if (fs == null) {
                return null;
            }
            fs.setPlaceholder(ValidationText.Placeholder.FIELD, TextFields.getMessageLabel(f));
            return fs.toString();
        }
    }


    /**
     * This class performs range validation - that is it checks for a numeric
     * string value which can be parsed successfully using Double.parseDouble
     * and is within a non-null defined range.
     */
    public static class InRange implements Validation {

        private FunctionNumber minBound;
        private FunctionNumber maxBound;
        private boolean inclusive;
        private FunctionNumber valueFunction;
        private ValidationText.Supplier messageSupplier;



        /**
         * Construct an InRange validation object having the parameter int values
         * as bounds.
         */
        public InRange(int min, int max) {
            // The int bounds are wrapped as FunctionInt.Value, and the range is inclusive.
            this(new FunctionInt.Value(min), new FunctionInt.Value(max));
        }

        /**
         * Construct an InRange validation object having a null valueFunction and
         * messageSupplier.
         */
        public InRange(FunctionNumber min, FunctionNumber max) {
            // These shorter constructors default to an inclusive range that reads the value from
            // the field text.
            this(min, max, true, null, null);
        }

        /**
         * Construct an InRange validation object having a null valueFunction and
         * messageSupplier.
         */
        public InRange(FunctionNumber min, FunctionNumber max, boolean rangeInclusive) {
            this(min, max, rangeInclusive, null, null);
        }

        /**
         * Construct an InRange validation object having a null messageSupplier.
         */
        public InRange(FunctionNumber min, FunctionNumber max, boolean rangeInclusive, FunctionNumber value) {
            this(min, max, rangeInclusive, value, null);
        }

        /**
         * Either bound may be null, meaning that side is unbounded. A non-null msg replaces the
         * built-in too-low and too-high texts.
         */
        public InRange(FunctionNumber min, FunctionNumber max, boolean rangeInclusive, FunctionNumber value, ValidationText.Supplier msg) {
            this.minBound = min;
            this.maxBound = max;
            this.inclusive = rangeInclusive;
            this.valueFunction = value;
            this.messageSupplier = msg;
        }


        @Override
        public String validate(XTextField f) {
            double n;
            if (valueFunction == null) {
                // Text that does not parse is logged and passes here, so non-numeric input is not
                // rejected by this class. "NaN" does parse, and every comparison with NaN is
                // false, so NaN passes both bounds.
                try {
                    n = Double.parseDouble(f.getText());
                } catch (NumberFormatException e) {
                    logger.info(e.toString());
                    return null;
                }
            } else {
                // With a valueFunction the field text is ignored and the function's number is
                // checked instead.
                try {
                    n = valueFunction.getNumber().doubleValue();
                } catch (NumberFormatException e) {
                    logger.info(e.toString());
                    return null;
                }
            }
            ValidationText.FormatString fs = null;
            // The maximum check runs after this one and reassigns fs. If both bounds fail, which
            // needs min above max, the maximum's message is returned.
            if (minBound != null) {
                double min = minBound.getNumber().doubleValue();
                // inclusive applies to both bounds. With min 0, a value of 0 passes when inclusive
                // and fails when exclusive.
                if (inclusive) {
                    if (n < min) {
                        if (messageSupplier == null) {
                            String description = minBound.getDescription();
                            if (description == null) {
                                fs = new ValidationText.FormatString(ValidationText.TOO_LOW);
                            } else {
                                fs = new ValidationText.FormatString(ValidationText.TOO_LOW_DESC);
                                fs.setPlaceholder(ValidationText.Placeholder.DESCRIPTION, description);
                            }
                        } else {
                            // The supplied message is used for the minimum and the maximum alike,
                            // and LIMIT is still filled from whichever bound failed.
                            fs = messageSupplier.getErrorMessage();
                        }
                        // LIMIT takes the bound's own Number text, not the double used in the
                        // comparison.
                        fs.setPlaceholder(ValidationText.Placeholder.LIMIT, minBound.getNumber().toString());
                    }
                } else {
                    if (n <= min) {
                        if (messageSupplier == null) {
                            String description = minBound.getDescription();
                            if (description == null) {
                                fs = new ValidationText.FormatString(ValidationText.GT);
                            } else {
                                fs = new ValidationText.FormatString(ValidationText.GT_DESC);
                                fs.setPlaceholder(ValidationText.Placeholder.DESCRIPTION, description);
                            }
                        } else {
                            fs = messageSupplier.getErrorMessage();
                        }
                        fs.setPlaceholder(ValidationText.Placeholder.LIMIT, minBound.getNumber().toString());
                    }
                }
            }
            if (maxBound != null) {
                double max = maxBound.getNumber().doubleValue();
                if (inclusive) {
                    if (n > max) {
                        if (messageSupplier == null) {
                            String description = maxBound.getDescription();
                            if (description == null) {
                                fs = new ValidationText.FormatString(ValidationText.TOO_HIGH);
                            } else {
                                fs = new ValidationText.FormatString(ValidationText.TOO_HIGH_DESC);
                                fs.setPlaceholder(ValidationText.Placeholder.DESCRIPTION, description);
                            }
                        } else {
                            fs = messageSupplier.getErrorMessage();
                        }
                        fs.setPlaceholder(ValidationText.Placeholder.LIMIT, maxBound.getNumber().toString());
                    }
                } else {
                    if (n >= max) {
                        if (messageSupplier == null) {
                            String description = maxBound.getDescription();
                            if (description == null) {
                                fs = new ValidationText.FormatString(ValidationText.LT);
                            } else {
                                fs = new ValidationText.FormatString(ValidationText.LT_DESC);
                                fs.setPlaceholder(ValidationText.Placeholder.DESCRIPTION, description);
                            }
                        } else {
                            fs = messageSupplier.getErrorMessage();
                        }
                        fs.setPlaceholder(ValidationText.Placeholder.LIMIT, maxBound.getNumber().toString());
                    }
                }
            }
            if (fs != null) {
                fs.setPlaceholder(ValidationText.Placeholder.FIELD, TextFields.getMessageLabel(f));
                // VALUE shows the function's number when one is set, otherwise the parsed double.
                if (valueFunction != null)
                    fs.setPlaceholder(ValidationText.Placeholder.VALUE, valueFunction.getNumber().toString());
                else
                    fs.setPlaceholder(ValidationText.Placeholder.VALUE, n);
                return fs.toString();
            } else
                return null;
        }
    }


    /**
     * This Validation implementation validates the text component content with respect
     * to an XListModel contents - the text value must be in the list model.
     */
    public static class InList implements Validation {

        private XListModel listModel;
        private Translator<String, Object> textTranslator;


        /**
         * Construct an InList validation test.
         *
         * @param model the list model whose unfiltered values are to be searched
         * for the field text.
         */
        public InList(XListModel model) {
            this(model, null);
        }


        /**
         * Construct an InList validation test.
         *
         * @param model the list model whose unfiltered values are to be searched
         * for the field text.
         * @param translator a Translator used to translate the String content of
         * the text field into an object for comparison with objects in the list
         * model.
         */
        public InList(XListModel model, Translator<String, Object> translator) {
            this.listModel = model;
            this.textTranslator = translator;
        }


        @Override
        public String validate(XTextField f) {
            // A field that fails the nonEmpty check passes InList, so only entered text is looked
            // up.
            if (TextFields.nonEmpty(f) != null) {
                return null;
            }
            ValidationText.FormatString fs = null;
            String s = f.getText();
            // The trimmed text is used both for the lookup and for the VALUE of the message.
            s = s.trim();
            Object entry = s;
            if (logger.isLoggable(Level.FINE))
                logger.fine("InList textTranslator: " + textTranslator);
            if (textTranslator != null) {
                entry = textTranslator.translate(s);
                if (logger.isLoggable(Level.FINE))
                    logger.fine("InList translated entry: " + entry);
            } else {
                if (logger.isLoggable(Level.FINE))
                    logger.fine("InList entry: " + entry);
            }
            int n = -1;
            try {
                // A ClassCastException during the lookup means the entry's type cannot match the
                // list, and it is treated as not found.
                n = listModel.unfilteredIndexOf(entry);
            } catch (ClassCastException e) {
                n = -1;
            }
            if ( n < 0 ) {
                fs = new ValidationText.FormatString(ValidationText.NOT_IN_LIST);
                fs.setPlaceholder(ValidationText.Placeholder.FIELD, TextFields.getMessageLabel(f));
                // VALUE shows the trimmed text, not the translated entry.
                fs.setPlaceholder(ValidationText.Placeholder.VALUE, s);
            }
            return fs == null ? null : fs.toString();
        }
    }



    /**
     * This Validation implementation validates the trimmed text component content
     * with a Test - the text value must pass the test.
     */
    public static class Test implements Validation {

        private org.raltatix.chime.util.Test<String> test;
        private ValidationText.FormatString fmt;

        public Test(org.raltatix.chime.util.Test<String> t, ValidationText.FormatString f) {
            this.test = t;
            this.fmt = f;
        }


        /**
         * Hook for subclasses to set further placeholders of a failure message.
         */
        protected void setFormatPlaceholders(ValidationText.FormatString fs) {
        }


        @Override
        public String validate(XTextField f) {
            if (TextFields.nonEmpty(f) != null) {
                return null;
            }
            ValidationText.FormatString fs = null;
            String s = f.getText();
            s = s.trim();
            if (logger.isLoggable(Level.FINE))
                logger.fine("Test entry: " + s);
            if (!test.pass(s)) {
                // The same fmt instance is filled in on every failure, so it holds the
                // placeholders of the latest failure.
                fs = fmt;
                fs.setPlaceholder(ValidationText.Placeholder.FIELD, TextFields.getMessageLabel(f));
                fs.setPlaceholder(ValidationText.Placeholder.VALUE, s);
                // The hook runs after FIELD and VALUE are set, so a subclass can override them.
                setFormatPlaceholders(fs);
            }
            return fs == null ? null : fs.toString();
        }
    }



    /**
     * This class validates a condition, returning the supplied message
     * when the condition does not pass.
     */
    public static class Condition {

        private org.raltatix.chime.util.Condition condition;
        private TextSupplier messageSupplier;


        public Condition(org.raltatix.chime.util.Condition c, TextSupplier msg) {
            this.condition = c;
            this.messageSupplier = msg;
        }


        /**
         * Condition checks no field. It returns null when the condition passes, otherwise the
         * supplier's text.
         */
        public String validate() {
            String message = null;
            if (!condition.pass())
                message = messageSupplier.getText();
            return message;
        }
    }

}
