package org.raltatix.chime.swingx.event;

import java.util.EventObject;

/**
 * Notify a change of text in a text component, carrying the text before
 * and after the change. The event source is the text component.
 */
public class TextChangeEvent
       extends EventObject
{
    static final long serialVersionUID = 3304583311642510382L;

    private String textBefore;
    private String textAfter;
    
    /**
     * textBefore may be null when the component had no earlier text.
     */
    public TextChangeEvent(final Object source, final String textBefore, final String textAfter)
    {
        super(source);
        
        this.textBefore = textBefore;
        this.textAfter = textAfter;
    }
    
    public String getTextBefore()
    {
        return textBefore;
    }
    
    public String getTextAfter()
    {
        return textAfter;
    }
}
