package org.raltatix.chime.swingx.event;

import java.util.EventListener;

/**
 * Listener for the result of a text field validation.
 */
public interface TextValidationListener
       extends EventListener
{
    /**
     * Method invoked when the text of the source passed validation.
     *
     * @param	e	the TextValidationEvent of the validation run
     */
    public void textValid(TextValidationEvent e);

    /**
     * Method invoked when the text of the source failed validation.
     *
     * @param	e	the TextValidationEvent of the validation run
     */
    public void textInvalid(TextValidationEvent e);
}
