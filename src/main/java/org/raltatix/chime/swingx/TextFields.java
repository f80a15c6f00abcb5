package org.raltatix.chime.swingx;

import javax.swing.JLabel;

import org.raltatix.chime.util.TextValidator;
import org.raltatix.chime.util.resources.Text;
import org.raltatix.chime.util.resources.ValidationText;

class TextFields {
	private TextFields() { }
	
	/**
	 * An explicit message label wins, then the attached label's text, then the generic Text.FIELD.
	 */
	public static String getMessageLabel(XTextField f) {
		String messageLabel = f.getMessageLabel();
		if(messageLabel == null) {
			JLabel label = f.getLabel();
			if(label == null)
				messageLabel = Text.FIELD;
			else
				messageLabel = label.getText();
		}
		return messageLabel;
	}
	
	/**
	 * Is field empty?
	 * 
	 * @param f
	 *            the field
	 * 
	 * @return A formatted string describing an empty text
	 *         field; <code>null</code> if not empty
	 */
	public static ValidationText.FormatString nonEmpty(XTextField f) {
		ValidationText.FormatString fs = null;
		// A field reporting automatic text counts as empty whatever it holds. Whitespace-only text
		// also counts as empty.
		if(f.isAutomaticText())
			fs = new ValidationText.FormatString(ValidationText.EMPTY);
		else {
			String s = f.getText();
			if(s == null)
				fs = new ValidationText.FormatString(ValidationText.EMPTY);
			else {
				s = s.trim();

				if(s.length() == 0)
					fs = new ValidationText.FormatString(ValidationText.EMPTY);
			}
		}
		return fs;
	}
	
	/**
	 * Does field content follow the rules in the provided Text Limiter?
	 * An empty field is accepted.
	 * 
	 * @param f
	 *            the field
	 * 
	 * @return a formatted string describing the problem with the text or
	 *         <code>null</code> if valid
	 */
	public static ValidationText.FormatString text(XTextField f) {
		return text(f, f.getTextLimiter());
	}
	
	/**
	 * Does field content follow the rules given?
	 * 
	 * @param f
	 *            the field
	 * @param validator
	 *            the limiter used to sanity-check the field's entered text
	 * 
	 * @return a formatted string describing the problem with the text or
	 *         <code>null</code> if valid
	 */
	public static ValidationText.FormatString text(XTextField f, TextValidator validator) {
		// An empty field passes here; emptiness is reported only by nonEmpty. Passing it also
		// means the text below is non-null and not automatic.
		if(nonEmpty(f) != null)
			return null;
		
		if(validator == null) // allow anything
			return null;
		
		ValidationText.FormatString fs = null;
		String s = f.getText();
		
		s = s.trim();
		int len = s.length();
		// Length is measured after trimming. For example, with a limit of 3, "  abc  " passes.
		if(len > validator.getMaximumLength()) {
			fs = new ValidationText.FormatString(ValidationText.TOO_LONG);
			fs.setPlaceholder(ValidationText.Placeholder.VALUE, s);
			fs.setPlaceholder(ValidationText.Placeholder.LIMIT, validator.getMaximumLength());
			return fs;
		}
		
		// Only the first offending character is reported. A character invalid anywhere gives
		// INVALID_CHAR. Otherwise the message depends on position. INDEX counts within the trimmed
		// text.
		for(int i = 0; i < len; i++) {
			if(!validator.isValidAt(s.charAt(i), i, len)) {
				if(!validator.isValid(s.charAt(i)))
					fs = new ValidationText.FormatString(ValidationText.INVALID_CHAR);
				else if(i == 0)
					fs = new ValidationText.FormatString(ValidationText.BEGINS_WITH);
				else if(i == (len - 1))
					fs = new ValidationText.FormatString(ValidationText.ENDS_WITH);
				else
					fs = new ValidationText.FormatString(ValidationText.INVALID_AT);
				
				// Any whitespace character, such as a tab, is reported as a single space.
				if(Character.isWhitespace(s.charAt(i)))
					fs.setPlaceholder(ValidationText.Placeholder.ELEMENT, " ");
				else
					fs.setPlaceholder(ValidationText.Placeholder.ELEMENT, Character.toString(s.charAt(i)));

				fs.setPlaceholder(ValidationText.Placeholder.INDEX, i);
				break;
			}
		}
		return fs;
	}
	
	/**
	 * Is field a valid integer?
	 * 
	 * @param f
	 *            the field
	 * 
	 * @return A formatted string describing the problem with the integer or
	 *         <code>null</code> if valid
	 */
	public static ValidationText.FormatString integer(XTextField f) {
		// The radix comes from an IntegerTextField, otherwise base 10.
		if(f instanceof IntegerTextField)
			return integer(f, ((IntegerTextField)f).getRadix());
		
		return integer(f, 10);
	}

	/**
	 * Is field a valid integer?
	 * 
	 * @param f
	 *            the field
	 * @param radix
	 *            radix (base) of the number
	 * 
	 * @return A formatted string describing the problem with the integer or
	 *         <code>null</code> if valid
	 */
	public static ValidationText.FormatString integer(XTextField f, int radix) {
		// An empty field is valid and clears any stored Integer, so no stale value survives.
		if(nonEmpty(f) != null) {
			if(f instanceof IntegerTextField) {
				IntegerTextField itf = (IntegerTextField)f;
				itf.setInteger(null);
			}
			return null;
		}
		
		ValidationText.FormatString fs = null;
		String s = f.getText();
		
		s = s.trim();
		try {
			// Overflow also fails. For example, "2147483648" throws NumberFormatException and is
			// reported as NOT_INTEGER.
			int i = Integer.parseInt(s, radix);
			
			// Input is okay so set the typed integer value.
			if(f instanceof IntegerTextField) {
				IntegerTextField itf = (IntegerTextField)f;
				itf.setInteger(new Integer(i));
			}
		}
		catch(NumberFormatException e) {
			// Input is bad so clear any previous integer value.
			if(f instanceof IntegerTextField) {
				IntegerTextField itf = (IntegerTextField)f;
				itf.setInteger(null);
			}
			
			fs = new ValidationText.FormatString(ValidationText.NOT_INTEGER);
			fs.setPlaceholder(ValidationText.Placeholder.VALUE, s);
		}

		return fs;
	}

	public static ValidationText.FormatString longInteger(XTextField f) {
		if(f instanceof LongTextField)
			return longInteger(f, ((LongTextField)f).getRadix());
		
		return longInteger(f, 10);
	}

	public static ValidationText.FormatString longInteger(XTextField f, int radix) {
		// An empty field is valid and clears any stored Long.
		if(nonEmpty(f) != null) {
			if(f instanceof LongTextField) {
				LongTextField ltf = (LongTextField)f;
				ltf.setLong(null);
			}
			return null;
		}
		
		ValidationText.FormatString fs = null;
		String s = f.getText();
		
		s = s.trim();
		try {
			// Values beyond the long range, such as "9223372036854775808", fail as NOT_LONG.
			long l = Long.parseLong(s, radix);
			
			// Input is okay so set the typed long integer value.
			if(f instanceof LongTextField) {
				LongTextField ltf = (LongTextField)f;
				ltf.setLong(new Long(l));
			}
		}
		catch(NumberFormatException e) {
			// Input is bad so clear any previous long integer value.
			if(f instanceof LongTextField) {
				LongTextField ltf = (LongTextField)f;
				ltf.setLong(null);
			}
			
			fs = new ValidationText.FormatString(ValidationText.NOT_LONG);
			fs.setPlaceholder(ValidationText.Placeholder.VALUE, s);
		}
		
		return fs;
	}
	
	/**
	 * Is field a valid number (double)?
	 * 
	 * @param f
	 *            the field
	 * 
	 * @return A formatted string describing the problem with the number or
	 *         <code>null</code> if valid
	 */
	public static ValidationText.FormatString number(XTextField f) {
		// An empty field is valid and clears any stored number.
		if(nonEmpty(f) != null) {
			if(f instanceof NumberTextField) {
				NumberTextField ntf = (NumberTextField)f;
				ntf.setNumber(null);
			}
			return null;
		}
			
		ValidationText.FormatString fs = null;
		String s = f.getText();
		
		s = s.trim();
		try {
			// Double.parseDouble also accepts forms such as "1e3", "NaN", "Infinity" and "1.5d",
			// so these pass as numbers.
			double d = Double.parseDouble(s);
				
			// Input is okay so set the typed double value.
			if(f instanceof NumberTextField) {
				NumberTextField ntf = (NumberTextField)f;
				ntf.setNumber(new Double(d));
			}
		}
		catch(NumberFormatException e) {
			// Input is bad so clear any previous double value.
			if(f instanceof NumberTextField) {
				NumberTextField ntf = (NumberTextField)f;
				ntf.setNumber(null);
			}
				
			fs = new ValidationText.FormatString(ValidationText.NOT_NUMBER);
			fs.setPlaceholder(ValidationText.Placeholder.VALUE, s);
		}
	
		return fs;
	}
	
}
