/*
 * Carries a text field's latest validation result together with the text and result from the
 * previous validation, so listeners can tell whether anything has actually changed. isChanged is
 * the only method that reads the source, and it assumes the source is an XTextField.
 */
package org.raltatix.chime.swingx.event;

import java.util.EventObject;

import org.raltatix.chime.swingx.XTextField;
import org.raltatix.chime.util.Strings;

/**
 * Notify validation result and state of text field before and after validation.
 * The event source is the text field being validated.
 */
public class TextValidationEvent
       extends EventObject
{
    static final long serialVersionUID = -4038594589252790594L;

    private boolean valid;
    private String previousValidatedText;
    /**
     * This is a Boolean rather than a boolean, so null can mean that there was no earlier
     * validation result.
     */
    private Boolean previousValidationResult;
    
    public TextValidationEvent(final Object source, final boolean isValid, final String previousText, final Boolean previousValidation)
    {
        super(source);
        
        valid = isValid;
        previousValidatedText = previousText;
        previousValidationResult = previousValidation;
    }
    
    public boolean isValid()
    {
        return valid;
    }
    
    public String getPreviousValidatedText()
    {
        return previousValidatedText;
    }
    
    public Boolean getPreviousValidationResult()
    {
        return previousValidationResult;
    }
    
    public boolean isChanged()
    {
        final XTextField f = (XTextField) getSource();
        
        // The field's current text is compared with the previously validated text using
        // Strings.emptyEquals, not with equals.
        final boolean textChanged = !Strings.emptyEquals(f.getText(), previousValidatedText);
        // Validation counts as changed only when an earlier result exists and differs. For
        // example, with no earlier result, the same text and valid set to true, isChanged returns
        // false.
        final boolean validationChanged = previousValidationResult != null && previousValidationResult.booleanValue() != valid;
        
        return textChanged || validationChanged;
    }
    
    public String toString()
    {
        final StringBuilder buf = new StringBuilder();
        
        buf.append(TextValidationEvent.class.getName());
        buf.append("[source = ");
        buf.append(getSource());
        buf.append(", validationResult = ");
        buf.append(valid ? "valid" : "invalid");
        buf.append(", previousValidatedText = ");
        buf.append(previousValidatedText);
        buf.append(", previousValidationResult = ");
        buf.append(previousValidationResult == null ? "null" : previousValidationResult.booleanValue() ? "valid" : "invalid");
        buf.append(']');
        
        return buf.toString();
    }
}
