package org.raltatix.chime.swingx;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.raltatix.chime.swingx.event.TextChangeEvent;
import org.raltatix.chime.swingx.event.TextChangeListener;
import org.raltatix.chime.util.Strings;

/**
 * Expands JTextArea with a label, default text, text change event, and automatic clearing of the
 * default text when focus is gained.
 * 
 */

public class XTextArea
   extends JTextArea
   implements FocusListener
{
   static final long serialVersionUID = -9088656150014331191L;
   
   public XTextArea()
   {
      super();
      initXTA();
   }


   public XTextArea(Document doc)
   {
      super(doc);
      initXTA();
   }
   

   public XTextArea(Document doc, String text, int rows, int columns)
   {
      super(doc, text, rows, columns);
      initXTA();
   }
   

   public XTextArea(int rows, int columns)
   {
      super(rows, columns);
      initXTA();
   }
   

   public XTextArea(String text)
   {
      super(text);
      initXTA();
   }

      
   public XTextArea(String text, int rows, int columns)
   {
      super(text, rows, columns);
      initXTA();
   }
   
   
   /**
    * Initialize the text area.
    */
   private void initXTA()
   {
      addFocusListener(this);

      documentListener =  new DocumentListener()
      {
         public void changedUpdate(DocumentEvent e)
         {
            textChanged();
         }
         
         
         public void insertUpdate(DocumentEvent e)
         {
            textChanged();
         }
         
         
         public void removeUpdate(DocumentEvent e)
         {
            textChanged();
         }
      };
      
      final Document doc = getDocument();
      previousText = getText();
      doc.removeDocumentListener(documentListener);
      doc.addDocumentListener(documentListener);
   }

   
   /**
    * The JTextArea constructors call setDocument before initXTA has created the listener, so the
    * null checks skip listener moving during construction. Afterwards the listener always follows
    * the current document.
    */
   public void setDocument(Document doc)
   {
      final Document oldDoc = getDocument();
      if (documentListener != null)
      {
         oldDoc.removeDocumentListener(documentListener);
      }
      super.setDocument(doc);
      if (documentListener != null)
      {
         doc.addDocumentListener(documentListener);
      }
   }
   
   
   public void setLabel(JLabel l)
   {
      // l must not be null.
      label = l;
      label.setLabelFor(this);
   }
   
   
   public JLabel getLabel()
   {
      return label;
   }
   
   
   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      
      // Keeps the label's enabled state in step with the field's.
      if (label != null)
      {
         label.setEnabled(enabled);
      }
   }

   
   /**
    * Returns true if the current text is the default text.
    */
   public boolean isAutomaticText()
   {
      String automaticText = getAutomaticText();
      if (automaticText == null)
      {
         return false;
      }
      final String text = getText();
      return Strings.equals(text, automaticText);
   }
   
   
   public String getAutomaticText()
   {
      return automaticText;
   }
   
   
   /**
    * This changes only the stored default text, not the current text. A property change fires only
    * when the value differs.
    */
   public void setAutomaticText(String s)
   {
      final String oldAutomaticText = automaticText;
      automaticText = s;
      if (!Strings.equals(oldAutomaticText, s))
      {
         firePropertyChange("automaticText", oldAutomaticText, s);
      }
   }
   
   
   public boolean isInitialFocus()
   {
      return initialFocus;
   }
   
   
   /**
    * Sets whether this field requests the focus on its first paint.
    */
   public void setInitialFocus(boolean f)
   {
      final boolean oldInitialFocus = initialFocus;
      initialFocus = f;
      if (oldInitialFocus != initialFocus)
      {
         firePropertyChange("initialFocus", oldInitialFocus, initialFocus);
      }
   }
   
   
   /**
    * Sets the text to an empty string.
    */
   public void clear()
   {
      setText("");
   }
   
   
   /**
    * Returns true if the field is empty.
    */
   public boolean isEmpty()
   {
      final String text = getText();
      return Strings.empty(text);
   }
   
   
   public void focusGained(FocusEvent event)
   {
      // The clear fires no text change event, because the text goes from the automatic text to
      // empty.
      if (isAutomaticText())
      {
         clear();
      }
   }
   
   
   public void focusLost(FocusEvent event)
   {
      // A temporary focus loss, such as a switch to another window, leaves an empty field empty.
      // Only a permanent loss puts the default text back.
      if (
            !event.isTemporary() &&
            (getAutomaticText() != null) &&
            Strings.empty(getText()))
      {
         setText(getAutomaticText());
      }
   }
   
   
   public void paint(Graphics g)
   {
      // Focus can only be requested once the component is showing, so the first paint is used.
      // paintCalled is set either way, so setting initialFocus after the first paint has no
      // effect.
      if (!paintCalled)
      {
         if (initialFocus)
         {
            requestFocus();
         }
         paintCalled = true;
      }
      
      super.paint(g);
   }
   
   
   public boolean isSuppressTextChangeEvents()
   {
      return suppressTextChangeEvent;
   }
   
   
   public void setSuppressTextChangeEvents(boolean suppress)
   {
      suppressTextChangeEvent = suppress;
   }


   public void addTextChangeListener(TextChangeListener l)
   {
      listenerList.add(TextChangeListener.class, l);
   }



   public void removeTextChangeListener(TextChangeListener l)
   {
      listenerList.remove(TextChangeListener.class, l);
   }
   
   
 
   /**
    * Text has changed. Determine the change event to fire.
    * Without an automatic text the change is always fired. If an automatic text is set then
    * no event is fired when the text changes from an empty string to the automatic text
    * or from the automatic text to an empty string.
    */
    private void textChanged()
    {
       // previousText holds the text as of the last document event, so before and after give the
       // change. Attribute-only changes reach here too, with before equal to after.
       final String before = previousText;
       final String after = getText();
       previousText = after;
      
       final String automaticText = getAutomaticText();
       if (automaticText == null)
       {
          fireTextChanged(new TextChangeEvent(this, before, after));
       }
       else if (
             (!Strings.empty(before)  || !Strings.equals(after,  automaticText)) &&
             (!Strings.empty(after)   || !Strings.equals(before, automaticText)))
       {
          fireTextChanged(new TextChangeEvent(this, before, after));
       }
    }
    
 
    
    protected void fireTextChanged(TextChangeEvent event)
    {
       if (isSuppressTextChangeEvents())
       {
          return;
       }
       
       // Guaranteed to return a non-null array.
       final Object[] listeners = listenerList.getListenerList();
       
       // Process the listeners last to first, notifying
       // those that are interested in this event.
       for (int i = listeners.length - 2; i >= 0; i -= 2)
       {
          if (listeners[i] == TextChangeListener.class)
          {
             ((TextChangeListener)listeners[i + 1]).textChanged(event);
          }
       }
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////    
    // Data
    ////////////////////////////////////////////////////////////////////////////////

    protected String automaticText;
    
    /**
     * Flag that indicates if this field has the initial focus.
     */
    protected boolean initialFocus = false;
    
    protected boolean suppressTextChangeEvent = false;
   
    
    private JLabel label;
    
    /**
     * Hold the text prior to a document change.
     * This is needed for the text change event.
     */
    private String previousText;
    
    
    private DocumentListener documentListener;
    

    private boolean paintCalled = false;

}
