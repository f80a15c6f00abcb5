/*
 * Extends JComboBox so that its model is always an XComboBoxModelFilter wrapped around an
 * XComboBoxModel, and adds typed-text matching, keyboard navigation of the popup, deferred
 * validation, read-only mode and bulk loading. The suppressActionEvent flag is the shared switch:
 * while it is true, selection changes go straight to the model, only item events are fired, and no
 * action event is sent. In editable mode, text typed into the XComboBoxTextField comes in through
 * textChanged and processTextChange, and filterPopupList narrows the list. Arrow keys move through
 * the popup in processPopupKeyEvent. Enter or an action event turns the text into a model object
 * through the text translator. The load methods rebuild the items and then restore the prior
 * selection without firing an action.
 */
package org.raltatix.chime.swingx;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.accessibility.Accessible;
import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.FocusManager;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboPopup;

import org.raltatix.chime.swingx.event.ListNavigationEvent;
import org.raltatix.chime.swingx.event.ListNavigationListener;
import org.raltatix.chime.util.MatchingResult;
import org.raltatix.chime.util.Objects;
import org.raltatix.chime.util.Strings;
import org.raltatix.chime.util.Test;
import org.raltatix.chime.util.Translator;

public class XComboBox extends JComboBox
{
   static final long serialVersionUID = -18084869009584327L;
   
   /**
    * Used only in processTextChange, which logs the before, after and current text at FINE level.
    */
   static Logger logger = Logger.getLogger(XComboBox.class.getName());

   /**
    * Kept in step with the editor text field by setLabel, and enabled or disabled together with
    * the box in setEnabled.
    */
   protected JLabel label;
   /**
    * Set by updateUI to the first AbstractButton child that the UI creates; it stays null if there
    * is none.
    */
   protected AbstractButton arrowButton;
   /**
    * Found in updateUI among the UI's accessible children; if several are JPopupMenu, the last one
    * wins.
    */
   protected JPopupMenu popupMenu;
   /**
    * When true, getSize reports the popup list's preferred size, widened to at least the box's own
    * width.
    */
   protected boolean independentPopupWidth;

   protected Translator<Object, String> selectionTranslator;
   protected Translator<String, Object> textTranslator;

   /**
    * processTextChange filters the list only while this is true; it starts false.
    */
   protected boolean matchingEnabled;
   /**
    * While true, processKeyEvent drops every key event, isFocusable returns false, and input
    * listeners are stripped by setReadOnly.
    */
   protected boolean readOnly;
   /**
    * Read once, on the first paint, to request focus.
    */
   protected boolean initialFocus;
   /**
    * Central suppression switch. While it is true, setSelectedItem and setSelectedIndex write to
    * the model directly, selectedItemChanged fires only item events, and fireActionEvent does
    * nothing. Most callers set it and then reset it afterwards.
    */
   protected boolean suppressActionEvent;

   /**
    * When true, the text field's own validation is suppressed, and validateText runs instead when
    * the popup closes, when Enter is pressed, or on a permanent focus loss.
    */
   protected boolean validatesOnPopupClosed;
   /**
    * Raised only inside refreshPopup so that its hide-and-show cycle is not handled as a real
    * close.
    */
   private boolean suppressWillBecomeInvisible;
   
   /**
    * Set to true when Enter is pressed in processPopupKeyEvent.
    */
   boolean popupEnterKeyPressed;
   /**
    * True only while filterPopupList is inside applyMatchingFilter.
    */
   boolean filterFlag;
   /**
    * Checked when the popup becomes visible, to clear the matching filter; processKeyEvent resets
    * it to false after every key event.
    */
   boolean downKeyFlag;
   /**
    * While true, processActionEvent skips validating the text field.
    */
   boolean enterKeyPressedFlag;
   /**
    * Snapshot of the selection that uneditableComboBoxAction compares against the current
    * selection to decide whether to fire an action.
    */
   private Object prePopupSelectedItem;
   /**
    * Non-null exactly while in-list validation is installed on the text field; isValidatesInList
    * relies on this.
    */
   private Validation.InList inListValidation;
   /**
    * Becomes true at the first paint, so the initial focus request happens only once.
    */
   private boolean paintCalled;
   
   public XComboBox(JLabel label)
   {
      this(label,new XComboBoxModelFilter(new XComboBoxModel()));
   }
   
   /**
    * Every other constructor ends up here. The JComboBox constructor runs updateUI, which sets
    * arrowButton, popupMenu and the editor before this body runs. These fields have no
    * initializers, so those values survive. The label and listeners are then added on top.
    */
   public XComboBox(JLabel label,XComboBoxModelFilter filter)
   {
      super(filter);
      setLabel(label);      
      init();
   }

   public XComboBox(JLabel label,Object[] items)
   {
      this(label,new XComboBoxModelFilter(new XComboBoxModel(items)));
   }

   public XComboBox(JLabel label,List<Object> items)
   {
      this(label,new XComboBoxModelFilter(new XComboBoxModel(items)));
   }

   public XComboBox()
   {
      this(null,new XComboBoxModelFilter(new XComboBoxModel()));
   }

   public XComboBox(XComboBoxModelFilter filter)
   {
      this(null,filter);
   }

   public XComboBox(Object[] items)
   {
      this(null,items);
   }

   public XComboBox(List<Object> items)
   {
      this(null,items);
   }
   
   /**
    * Wires the action hook, hands Tab keys to processKeyEvent, and tracks the popup's open and
    * close events.
    */
   final void init()
   {
      addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            processActionEvent(e);
         }
      });
      
      // With empty traversal key sets, Tab and Shift+Tab arrive as ordinary key events;
      // processKeyEvent then moves focus itself for uneditable boxes.
      setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,Collections.EMPTY_SET);
      setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,Collections.EMPTY_SET);
      
      addPopupMenuListener(new PopupMenuListener()
      {
         public void popupMenuCanceled(PopupMenuEvent e)
         {
         }

         // On a real close of an editable box, the saved arrow-key text is dropped, and validation
         // runs when it was deferred to popup close.
         public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
         {
            // refreshPopup hides and reshows the popup; this return keeps that cycle from clearing
            // the text or validating.
            if (suppressWillBecomeInvisible)
            {
               return;
            }
            
            if (isEditable())
            {
               XComboBoxTextField tf = getTextField();
               tf.clearPreArrowKeyText();               
               if (isValidatesOnPopupClosed())
               {
                  validateText();
               }
            }
         }

         public void popupMenuWillBecomeVisible(PopupMenuEvent e)
         {
            // When the popup is opened by the down key, any earlier matching filter is cleared so
            // the full list shows.
            if (downKeyFlag)
            {
               clearMatchingFilter();
            }
            prePopupSelectedItem = getSelectedItem();
         }
      });
   }
   
   /**
    * Suppression is lifted only for this one call and then put back, so a field whose validation
    * is deferred through validatesOnPopupClosed still validates here. Does nothing when the box is
    * not editable.
    */
   public void validateText()
   {
      if (isEditable())
      {
         XTextField f = getTextField();
         boolean tmp = f.isSuppressValidation();
         f.setSuppressValidation(false);
         f.validateText();
         f.setSuppressValidation(tmp);
      }
   }
   
   public JLabel getLabel()
   {
      return label;
   }
   
   /**
    * The text field exists only in editable mode, so tf may be null. A property change is fired
    * only when the label object changes identity; setting the same label again is silent.
    */
   public final void setLabel(JLabel l)
   {
      JLabel oldLabel = label;
      
      label = l;
      XComboBoxTextField tf = getTextField();
      if (tf != null)
      {
         tf.setLabel(label);
      }
      
      if (label != null)
      {
         label.setLabelFor(this);
      }
      
      if (oldLabel != label)
      {
         firePropertyChange("label",oldLabel,label);
      }
   }


   public boolean isSorted()
   {
      return ((XComboBoxModelFilter)dataModel).isSorted();
   }   

   /**
    * Action events are suppressed so that the selection cleared by turning sorting on does not
    * fire one. The earlier flag value is restored rather than reset, so a caller that already
    * suppresses, such as addItemsFromCollection, keeps its suppression.
    */
   public void setSorted(boolean sort)
   {
      boolean tmp = suppressActionEvent;
      suppressActionEvent = true;
      
      XComboBoxModelFilter filter = (XComboBoxModelFilter)dataModel;
      boolean oldSorted = filter.isSorted();
      if (sort != oldSorted)
      {
         filter.setSorted(sort);
         if (sort)
         {
            clearSelection();
         }
         firePropertyChange("sorted",oldSorted,sort);
      }
      
      suppressActionEvent = tmp;
   }
   
   public boolean isListedByValue()
   {
      return ((XComboBoxModelFilter)dataModel).isListedByValue();
   }

   /**
    * Follows the same pattern as setSorted: actions are suppressed, the selection is cleared only
    * when turning the option on, and the earlier flag value is put back.
    */
   public void setListedByValue(boolean byValue)
   {
      boolean tmp = suppressActionEvent;
      suppressActionEvent = true;
      
      XComboBoxModelFilter filter = (XComboBoxModelFilter)dataModel;
      boolean oldListedByValue = filter.isListedByValue();
      if (byValue != oldListedByValue)
      {
         filter.setListedByValue(byValue);
         if (byValue)
         {
            clearSelection();
         }
         firePropertyChange("listedByValue",oldListedByValue,byValue);
      }
      
      suppressActionEvent = tmp;
   }
   
   public int getMatchingLimit()
   {
      return ((XComboBoxModelFilter)dataModel).getMatchingLimit();
   }
   
   /**
    * The limit is stored in the filter; an event is fired only when the value changes.
    */
   public void setMatchingLimit(int n)
   {
      XComboBoxModelFilter filter = (XComboBoxModelFilter)dataModel;
      int oldMatchingLimit = filter.getMatchingLimit();
      if (n != oldMatchingLimit)
      {
         filter.setMatchingLimit(n);
         firePropertyChange("matchingLimit",oldMatchingLimit,n);
      }
   }

   public boolean isMatchingEnabled()
   {
      return matchingEnabled;
   }

   public void setMatchingEnabled(boolean enabled)
   {
      if (matchingEnabled == enabled)
      {
         return;
      }

      boolean oldMatchingEnabled = matchingEnabled;
      matchingEnabled = enabled;

      firePropertyChange("matchingEnabled",oldMatchingEnabled,matchingEnabled);
   }
   
   /**
    * Runs for every action event. An editable box validates its text unless Enter is being
    * handled, and re-shows the start of the text while the popup is open. An uneditable box
    * records the current selection as the new baseline for uneditableComboBoxAction.
    */
   protected void processActionEvent(ActionEvent e)
   {
      if (isEditable())
      {
         if (!enterKeyPressedFlag)
         {          
            getTextField().validateText();         
         }
         if (isPopupVisible())
         {
            leftJustifySelectionLater();
         }
      }
      else
      {
         setPrePopupSelectedItem();
      }
   }
   
   /**
    * Deferred with invokeLater so that it runs after the current event has finished updating the
    * editor text.
    */
   void leftJustifySelectionLater()
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            leftJustifySelection();
         }
      });
   }
   
   /*
    * Forces the left end of the editor field to be visible when an item is
    * selected from the combo box.  If the text's maximum horizontal extent is
    * larger than the width of the text field, the caret is moved to position 0
    * so that the start of the text is shown.
    */
   void leftJustifySelection()
   {
      if (!isEditable())
      {
         return;
      }
      
      JTextField tf = getTextField();
      // The visibility model's maximum is the full width of the text. For example, 300 pixels of
      // text in a 120 pixel field moves the caret to 0.
      int textMaxWidth = tf.getHorizontalVisibility().getMaximum();
      int fieldWidth = tf.getSize().width;
      if (textMaxWidth > fieldWidth)
      {
         getTextField().setCaretPosition(0);
      }
   }
   
   @Override
   public void processKeyEvent(KeyEvent e)
   {
      if (isReadOnly())
      {
         return;
      }
      
      boolean isKeyPressed = e.getID() == KeyEvent.KEY_PRESSED;
      boolean isTab = e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyChar() == '\t';
      boolean isEnter = e.getKeyCode() == KeyEvent.VK_ENTER;
            
      if (!isEditable())
      {
         if (!isTab && isPopupVisible())
         {
            if (isKeyPressed)
            {
               processPopupKeyEvent(e);
            }
            else
            {
               e.consume();
            }
         }
         else if (isTab)
         {
            if (isKeyPressed)
            {
               boolean shiftTab = e.isShiftDown();
               FocusManager fm = FocusManager.getCurrentManager();
               if (fm != null)
               {
                  if (shiftTab)
                  {
                     fm.focusPreviousComponent(this);
                  }
                  else
                  {
                     fm.focusNextComponent(this);
                  }
               }
            }
            e.consume();
         }
      }

      if (!e.isConsumed())
      {
         super.processKeyEvent(e);
      }

      // Reset after each key event, so the down-key flag only affects a popup opened during that
      // event.
      downKeyFlag = false;
   }

   @Override
   public void setModel(ComboBoxModel newModel)
   {
      newModel = (XComboBoxModelFilter)newModel;
      
      XComboBoxModelFilter oldModel = (XComboBoxModelFilter)getModel();
      if (oldModel != null)
      {
         ListDataListener[] dataListeners = oldModel.getListDataListeners();
         for (ListDataListener l : dataListeners)
         {
            oldModel.removeListDataListener(l);
         }
         oldModel.dispose();
      }

      super.setModel(newModel);
   }

   /**
    * When a filter is already installed, it is disposed and a new filter is built from it and
    * pointed at newModel; otherwise a fresh filter wraps newModel. Either way, setModel installs
    * the result.
    */
   public void setDataModel(XComboBoxModel newModel)
   {
      XComboBoxModelFilter filter = null;
      
      if (getModel() instanceof XComboBoxModelFilter)
      {
         filter = (XComboBoxModelFilter)getModel();
         filter.dispose();
         filter = new XComboBoxModelFilter(filter);
         filter.setModel(newModel);
      }
      else
      {
         filter = new XComboBoxModelFilter(newModel);
      }
      
      setModel(filter);
   }
   
   /**
    * Returns the inner model of the filter, or null if no filter is set.
    */
   public XComboBoxModel getDataModel()
   {
      XComboBoxModelFilter filter = (XComboBoxModelFilter)getModel();
      XComboBoxModel dataModel;
      if (filter == null)
      {
         dataModel = null;
      }
      else
      {
         dataModel = filter.getModel();
      }
      return dataModel;
   }
   
   @Override
   public Dimension getSize()
   {
      if (isIndependentPopupWidth())
      {
         Dimension preferredListSize = getPreferredListSize();
         Dimension comboBoxSize = super.getSize();
         if (comboBoxSize.width > preferredListSize.width)
         {
            preferredListSize.width = comboBoxSize.width;
         }

         return preferredListSize;
      }

      return super.getSize();
   }

   /**
    * Returns null unless the popup is a BasicComboPopup with a list. Inside a scroll pane, the
    * vertical scroll bar width plus one pixel is added. For example, a 140 wide list with a 15
    * wide bar gives 156, which is then raised to the box width if that is larger.
    */
   public Dimension getPreferredListSize()
   { 
      JPopupMenu popupMenu = getPopupMenu();
      JList list = null;
      if (popupMenu instanceof BasicComboPopup)
      {
         list = ((BasicComboPopup)popupMenu).getList();
      }
      
      if (list == null)
      {
         return null;
      }

      Dimension preferredListSize = list.getPreferredSize();
      JScrollPane scrollPane = Components.getContainingScrollPane(list);
      if (scrollPane != null)
      {
         JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
         preferredListSize.width += scrollBar.getPreferredSize().width + 1;
      }

      Dimension comboBoxSize = super.getSize();
      if (comboBoxSize.width > preferredListSize.width)
      {
         preferredListSize.width = comboBoxSize.width;
      }
      
      return preferredListSize;
   }
   
   @Override
   public void setEditable(boolean edit)
   {
      boolean oldEditable = isEditable();
      if (oldEditable == edit)
      {
         return;
      }

      super.setEditable(edit);

      if (edit && getEditor() == null)
      {
         setEditor(new XComboBoxEditor(this));
      }

      if (edit)
      {
         initTextField();
      }
   }

   @Override
   public void setEditor(ComboBoxEditor anEditor)
   {
      if (anEditor instanceof XComboBoxEditor)
      {
         super.setEditor(anEditor);
      }
      else
      {
         throw new IllegalArgumentException("The editor of a XComboBox must be a XComboBoxEditor");
      }
   }

   /**
    * Matches the text field's enabled state to the box, and validates on a permanent focus loss
    * when validation is deferred to popup close and the field validates on focus loss.
    */
   private void initTextField()
   {
      if (isEditable())
      {
         XTextField f = getTextField();
         f.setEnabled(isEnabled());

         f.addFocusListener(new FocusAdapter()
         {
            @Override
            public void focusLost(FocusEvent e)
            {
               // Temporary losses, such as focus moving into a popup window, do not validate.
               if (e.isTemporary())
               {
                  return;
               }

               XTextField field = (XTextField)e.getSource();
               if ( isValidatesOnPopupClosed() && field.isValidatesOnFocusLost() )
               {
                  validateText();
               }
            }
         });
      }
   }

   @Override
   public void setEnabled(boolean enabled)
   {
      if (isEnabled() == enabled)
      {
         return;
      }

      if (!enabled && isReadOnly())
      {
         setReadOnly(false);
      }

      if (isEditable())
      {
         getTextField().setEnabled(enabled);
      }
      if (label != null)
      {
         label.setEnabled(enabled);
      }
      super.setEnabled(enabled);

      if (isEnabled())
      {
         setReadOnly(isReadOnly());
      }
   }

   /**
    * The selection is cleared without an action event. The text is then set to the field's
    * automatic text when there is one, or to empty otherwise.
    */
   public void clearSelection()
   {
      XComboBoxTextField tf = getTextField();

      setSelectedItemWithoutAction(null);

      if (tf != null)
      {
         String automaticText = tf.getAutomaticText();
         if (automaticText == null)
         {
            tf.setText("");
         }
         else
         {
            tf.setText(automaticText);
         }
      }
   }

   public boolean isInitialFocus()
   {
      return initialFocus;
   }

   /**
    * Takes effect only if set before the first paint.
    */
   public void setInitialFocus(boolean f)
   {
      boolean oldInitialFocus = initialFocus;
      initialFocus = f;

      if (oldInitialFocus != initialFocus)
      {
         firePropertyChange("initialFocus",oldInitialFocus,initialFocus);
      }
   }

   @Override
   public boolean isFocusable()
   {
      if (isReadOnly())
      {
         return false;
      }
      return super.isFocusable();
   }

   /*
    * When the initialFocus property is true, focus is requested the first
    * time the component is painted.
    */
   @Override
   public void paint(Graphics g)
   {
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

   public boolean isValidatesInList()
   {
      return inListValidation != null;
   }

   /**
    * Ignored when the box is not editable or has no editor component. The check runs over
    * dataModel, which is the filter, using the text translator when one is set. Turning it off
    * removes the validation and nulls the field, so isValidatesInList turns false.
    */
   public void setValidatesInList(boolean b)
   {
      if (!isEditable())
      {
         return;
      }

      XTextField tf = (XTextField)editor.getEditorComponent();
      if (tf == null)
      {
         return;
      }

      boolean oldValidatesInList = isValidatesInList();
      if (b)
      {
         if (getTextTranslator() == null)
         {
            inListValidation = new Validation.InList((XListModel)dataModel);            
         }
         else
         {
            inListValidation = new Validation.InList((XListModel)dataModel,getTextTranslator());
         }
         tf.addValidation(inListValidation);         
      }
      else
      {
         tf.removeValidation(inListValidation);
         inListValidation = null;
      }

      if (oldValidatesInList != b)
      {
         firePropertyChange("validatesInList",oldValidatesInList,b);
      }
   }

   /**
    * Uneditable boxes report true; for editable ones, the text field's required flag decides.
    */
   public boolean isRequired()
   {
      if (!isEditable())
      {
         return true;
      }

      XTextField tf = (XTextField)editor.getEditorComponent();
      if (tf == null)
      {
         return false;
      }

      return tf.isRequired();
   }

   /*
    * This only works for editable combo boxes because it relies on validation
    * which is implemented in the text field.
    */
   public void setRequired(boolean b)
   {
      if (!isEditable())
      {
         return;
      }

      XTextField tf = (XTextField)editor.getEditorComponent();
      if (tf == null)
      {
         return;
      }

      boolean oldRequired = tf.isRequired();
      tf.setRequired(b);

      if (oldRequired != b)
      {
         firePropertyChange("required",oldRequired,b);
      }
   }

   public boolean isValidatesOnPopupClosed()
   {
      return validatesOnPopupClosed;
   }

   /**
    * Throws IllegalStateException unless editable. The text field's own validation is turned off
    * while this is true, so validation happens only through validateText.
    */
   public void setValidatesOnPopupClosed(boolean validates)
   {
      if (!isEditable())
      {
         throw new IllegalStateException("not editable");
      }

      boolean oldValidates = validatesOnPopupClosed;
      validatesOnPopupClosed = validates;
      getTextField().setSuppressValidation(validates);

      if (oldValidates != validates)
      {
         firePropertyChange("validatesOnPopupClosed",oldValidates,validates);
      }
   }

   /**
    * Returns null for uneditable boxes; many callers here check for this.
    */
   public XComboBoxTextField getTextField()
   {
      if (!isEditable())
      {
         return null;
      }
      return (XComboBoxTextField)editor.getEditorComponent();
   }
   
   /*
    * Installs the UI and then looks up the arrow button and the popup menu
    * among the components created by it.
    */
   @Override
   public void updateUI()
   {
      keySelectionManager = createDefaultKeySelectionManager();
      setEditor(new XComboBoxEditor(this));
      setUI((ComboBoxUI)UIManager.getUI(this));

      Component[] c = getComponents();
      for (int i=0; i < c.length; i++)
      {
         if (c[i] instanceof AbstractButton)
         {
            arrowButton = (AbstractButton)c[i];
            break;
         }
      }

      ComponentUI ui = getUI();
      int n = ui.getAccessibleChildrenCount(this);
      for (int i=0; i < n; i++)
      {
         Accessible accessibleChild = ui.getAccessibleChild(this,i);
         if (accessibleChild instanceof JPopupMenu)
         {
            popupMenu = (JPopupMenu)accessibleChild;
         }
      }
      
      // Pressing the arrow clears any matching filter, so the popup opens with the full list. A
      // permanent loss of focus on the arrow fires an action if the selection moved since the last
      // baseline.
      if (arrowButton != null)
      {
         arrowButton.addMouseListener(new MouseAdapter()
         {
            @Override
            public void mousePressed(MouseEvent e)
            {
               XComboBox.this.clearMatchingFilter();
            }
         });
         arrowButton.addFocusListener(new FocusAdapter()
         {
            @Override
            public void focusLost(FocusEvent e)
            {
               if (e.isTemporary())
               {
                  return;
               }

               XComboBox.this.uneditableComboBoxAction();
            }
         });
      }
   }
   
   /**
    * Fires an action only when a baseline exists and the current selection is not equal to it.
    * fireActionEvent still does nothing while actions are suppressed.
    */
   protected void uneditableComboBoxAction()
   {
      Object obj = getPrePopupSelectedItem();
      if (obj == null)
      {
         return;
      }
      if (!obj.equals(getSelectedItem()))
      {
         actionEvent();
      }
   }
   
   /**
    * Highlights and scrolls the list row, selects the same index in the box, and notifies
    * ListNavigationListeners with the new item.
    */
   private void setListIndex(JList popupList,int i)
   {
      popupList.setSelectedIndex(i);
      popupList.ensureIndexIsVisible(i);
      setSelectedIndex(i);
      fireListNavigated(new ListNavigationEvent(this,getSelectedItem()));   
      if (isEditable())
      {
         leftJustifySelectionLater();
      }
   }
   
   /**
    * Only acts when the popup is a BasicComboPopup with a list. The up and down keys move the
    * highlight and are consumed, with action events suppressed the whole time. Enter is left
    * unconsumed.
    */
   public void processPopupKeyEvent(KeyEvent e)
   {
      JPopupMenu popupMenu = getPopupMenu();
      JList popupList = null;
      if (popupMenu instanceof BasicComboPopup)
      {
         popupList = ((BasicComboPopup)popupMenu).getList();
      }

      if (popupList == null)
      {
         return;
      }

      boolean isKeyPressed = e.getID() == KeyEvent.KEY_PRESSED;

      if (isKeyPressed)
      {
         int keyCode = e.getKeyCode();

         XComboBoxTextField tf = getTextField();
         
         if ((keyCode == KeyEvent.VK_DOWN) || (keyCode == KeyEvent.VK_UP))
         {
            setSuppressActionEvent(true);
            if (tf != null)
            {
               tf.savePreArrowKeyText();               
            }
            
            int i = popupList.getSelectedIndex();
            // With 5 items, down from index 2 goes to 3. Down from index 4 in an editable box
            // clears the selection and restores the text typed before the arrow keys; an
            // uneditable box wraps to 0.
            if (keyCode == KeyEvent.VK_DOWN)
            {
               if (i < popupList.getModel().getSize() - 1)
               {
                  setListIndex(popupList, ++i);
               }
               else if (isEditable())
               {
                  setSelectedItem(null);
                  refreshPopup();
                  if (tf != null)
                  {
                     tf.restorePreArrowKeyText();
                     leftJustifySelectionLater();
                  }                  
               }
               else
               {
                  setListIndex(popupList, 0);
               }
            }
            else
            {
               // Up from index 0 in an editable box clears the selection and restores the typed
               // text. When nothing is highlighted (index -1), it jumps to the last item if the
               // list is non-empty.
               if (i > 0)
               {
                  setListIndex(popupList, --i);
               }
               else if (isEditable())
               {
                  setSelectedItem(null);

                  if (i >= 0)
                  {
                     refreshPopup();
                     if (tf != null)
                     {
                        tf.restorePreArrowKeyText();
                        leftJustifySelectionLater();
                     }                     
                  }
                  else
                  {
                     int size = getItemCount();
                     if (size > 0)
                     {
                        setListIndex(popupList, size - 1);
                     }
                  }
               }
               else
               {
                  // Uneditable boxes wrap from the top, or from no highlight, to the last item;
                  // for example, 5 items gives index 4.
                  int size = getItemCount();
                  setListIndex(popupList, size - 1);
               }
            } // down key else up key

            setSuppressActionEvent(false);

            e.consume();
         } // up key or down key
         else if (keyCode == KeyEvent.VK_ENTER)
         {
            popupEnterKeyPressed = true;
            
            Object listItem = popupList.getSelectedValue();

            if (isEditable())
            {
               // When the highlighted row shows exactly the typed text, the list object itself,
               // not the string, becomes the editor's item before the text is processed.
               if ((listItem != null) && listItem.toString().equals(tf.getText()))
               {
                  getEditor().setItem(listItem);
                  leftJustifySelectionLater();
               }
               processTextEntry();
            }
            else
            {
               uneditableComboBoxAction();
            }
         }
      }
   }
   
   /*
    * The item that was selected when the popup was last shown or when the
    * last action event was processed.
    */
   protected Object getPrePopupSelectedItem()
   {
      return prePopupSelectedItem;
   }
   
   private void setPrePopupSelectedItem()
   {
      prePopupSelectedItem = getSelectedItem();
   }
   
   /**
    * The position comes from the filter's indexOf rather than the superclass scan; a null
    * selection gives -1 without asking the filter.
    */
   @Override
   public int getSelectedIndex()
   {
      Object selectedItem = dataModel.getSelectedItem();
      if (selectedItem == null)
      {
         return -1;
      }
      
      XComboBoxModelFilter filter = (XComboBoxModelFilter)dataModel;
      return filter.indexOf(selectedItem);
   }

   public boolean isIndependentPopupWidth()
   {
      return independentPopupWidth;
   }

   public void setIndependentPopupWidth(boolean b)
   {
      boolean oldIndependentPopupWidth = independentPopupWidth;
      independentPopupWidth = b;

      if (oldIndependentPopupWidth != b)
      {
         firePropertyChange("independentPopupWidth",oldIndependentPopupWidth,b);
      }
   }

   /**
    * When the text field is suppressing text change events, as during loadEditable, the editor is
    * not rewritten from the selected item.
    */
   @Override
   public void configureEditor(ComboBoxEditor anEditor,Object anItem)
   {
      boolean suppressTextChanges = false;
      if (isEditable())
      {
         XComboBoxTextField tf = getTextField();
         suppressTextChanges = tf.isSuppressTextChangeEvents();
      }
      
      if (!suppressTextChanges)
      {
         super.configureEditor(anEditor,anItem);
      }
   }

   Translator<Object, String> getSelectionTranslator()
   {
      return selectionTranslator;
   }

   public void setSelectionTranslator(Translator<Object, String> translator)
   {
      selectionTranslator = translator;
   }

   /*
    * The text translator converts the text that appears in the combo box
    * text field into a model object.  It is also handed to the model filter
    * and to the in-list validation.
    */
   public Translator<String, Object> getTextTranslator()
   {
      return textTranslator;
   }

   /**
    * The translator is also pushed into the filter. An installed in-list validation is removed and
    * rebuilt so that it uses the new translator.
    */
   public void setTextTranslator(Translator<String, Object> translator)
   {
      textTranslator = translator;
      ((XComboBoxModelFilter)dataModel).setTextTranslator(translator);
      
      if (isValidatesInList())
      {
         setValidatesInList(false);
         setValidatesInList(true);
      }
   }

   /**
    * The listener array holds pairs of class and listener, so the loop steps by two from the end
    * and notifies the most recently added listener first.
    */
   protected void fireListNavigated(ListNavigationEvent e)
   {
      Object[] listeners = listenerList.getListenerList();
      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
         if (listeners[i] == ListNavigationListener.class)
         {
            ((ListNavigationListener)listeners[i + 1]).listNavigated(e);
         }
      }
   }

   public void addListNavigationListener(ListNavigationListener l)
   {
      listenerList.add(ListNavigationListener.class,l);
   }

   public void removeListNavigationListener(ListNavigationListener l)
   {
      listenerList.remove(ListNavigationListener.class,l);
   }

   /**
    * Selects without an action event; the flag ends false no matter what it was before.
    */
   public void setSelectedIndexWithoutAction(int anIndex)
   {
      suppressActionEvent = true;
      setSelectedIndex(anIndex);
      suppressActionEvent = false;

      if (isEditable())
      {
         leftJustifySelectionLater();
      }      
   }

   @Override
   public void setSelectedIndex(int anIndex)
   {
      if (getSelectedIndex() == anIndex)
      {
         return;
      }

      XComboBoxTextField tf = null;
      boolean alreadyIgnoresEmptyText = false;
      if ((anIndex == -1) && isEditable())
      {
         tf = (XComboBoxTextField)editor.getEditorComponent();

         alreadyIgnoresEmptyText = tf.isIgnoreEmptyText();
         if (!alreadyIgnoresEmptyText)
         {
            tf.setIgnoreEmptyText(true);
         }
      }

      if (suppressActionEvent)
      {
         /*
          * The index is not checked against the model size here; the model
          * is a XComboBoxModelFilter and is left to handle the index.
          */
         dataModel.setSelectedItem(dataModel.getElementAt(anIndex));
      }
      else
      {
         super.setSelectedIndex(anIndex);
      }

      if (tf != null)
      {
         if (!alreadyIgnoresEmptyText)
         {
            tf.setIgnoreEmptyText(false);
         }
      }
   }

   /**
    * Same as setSelectedIndexWithoutAction, but by object; the start of the text is then shown
    * later.
    */
   public void setSelectedItemWithoutAction(Object anObject)
   {
      suppressActionEvent = true;
      setSelectedItem(anObject);
      suppressActionEvent = false;

      if (isEditable())
      {
         leftJustifySelectionLater();
      }      
   }

   @Override
   public void setSelectedItem(Object anObject)
   {
      if (suppressActionEvent)
      {
         dataModel.setSelectedItem(anObject);
      }
      else
      {
         super.setSelectedItem(anObject);
      }
   }

   @Override
   protected void selectedItemChanged()
   {
      if (suppressActionEvent)
      {
         selectedItemChangedWithoutAction();
      }
      else
      {
         super.selectedItemChanged();
      }
   }   

   void actionEvent()
   {
      fireActionEvent();
   }

   @Override
   protected void fireActionEvent()
   {
      if (suppressActionEvent)
      {
         return;
      }

      super.fireActionEvent();
   }

   /**
    * Does what the superclass does for item events, with no action event: a DESELECTED event for
    * the previous item if there was one, then a SELECTED event for the new model selection if it
    * is non-null.
    */
   protected void selectedItemChangedWithoutAction()
   {
      if (selectedItemReminder != null)
      {
         fireItemStateChanged(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,selectedItemReminder,ItemEvent.DESELECTED));
      }
      selectedItemReminder = getModel().getSelectedItem();

      if (selectedItemReminder != null)
      {
         fireItemStateChanged(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,selectedItemReminder,ItemEvent.SELECTED));
      }
   }   

   @Override
   public void addItem(Object anObject)
   {
      suppressActionEvent = true;
      super.addItem(anObject);
      
      XComboBoxModelFilter filter = (XComboBoxModelFilter)dataModel;
      if (!isEditable() && filter.getSize() == 1 && filter.getSelectedItem() == null && anObject != null)
      {
         setSelectedItem(anObject);
      }
      suppressActionEvent = false;
   }
   
   @Override
   public void removeAllItems()
   {
      suppressActionEvent = true;
      ((XComboBoxModelFilter)dataModel).removeAllElements();
      suppressActionEvent = false;
   }
   
   @Override
   public void removeItemAt(int anIndex)
   {
      suppressActionEvent = true;
      ((XComboBoxModelFilter)dataModel).removeElementAt(anIndex);
      suppressActionEvent = false;
   }
      
   @Override
   public void removeItem(Object anObject)
   {
      suppressActionEvent = true;
      ((XComboBoxModelFilter)dataModel).removeElement(anObject);
      suppressActionEvent = false;
   }   
   
   void setSuppressActionEvent(boolean b)
   {
      suppressActionEvent = b;
   }

   /**
    * Translates the text only when the popup is hidden; validation deferred to popup close is run
    * here in both cases.
    */
   protected void enterKeyPressed(KeyEvent e)
   {
      if (!isPopupVisible())
      {         
         processTextEntry();
      }
      
      if (isValidatesOnPopupClosed())
      {
         validateText();
      }
   }

   /*
    * Translates the text in the editor and sets the translation, or the raw
    * text when there is no translation, as the editor's item.
    */
   protected void processTextEntry()
   {      
      // Without a text translator, nothing changes. A null translation replaces the editor item
      // with the raw text and clears the selection, but only when the text differs from the item's
      // string. A non-null translation always replaces a String item, and replaces any other item
      // only when their strings differ.
      if (getTextTranslator() != null)
      {         
         String text = getTextField().getText();
         Object editorItem = editor.getItem();
         Object translation = getTextTranslator().translate(text);
         if (translation == null)
         {
            if (!Strings.emptyEquals(text,Objects.toString(editorItem)))
            {
               setSelectedItem(null);
               editor.setItem(text);
            }
         }
         else
         {
            if (editorItem instanceof String)
            {
               editor.setItem(translation);
            }
            else
            {
               if (!Strings.emptyEquals(translation.toString(),Objects.toString(editorItem)))
               {
                  editor.setItem(translation);
               }
            }
         }
      }
   }

   public AbstractButton getArrowButton()
   {
      return arrowButton;
   }

   public JPopupMenu getPopupMenu()
   {
      return popupMenu;
   }

   /**
    * Repaints after clearing so the box shows the unfiltered state.
    */
   public void clearMatchingFilter()
   {
      XComboBoxModelFilter filter = (XComboBoxModelFilter)dataModel;
      clearMatchingFilter(filter);
      
      repaint();
   }

   /**
    * In editable mode the text field clears the filter; otherwise the filter is cleared directly.
    */
   protected void clearMatchingFilter(XComboBoxModelFilter modelFilter)
   {
      XComboBoxTextField tf = getTextField();
      if (tf == null)
      {
         modelFilter.clearMatchingFilter();
      }
      else
      {
         tf.clearMatchingFilter(modelFilter);
      }
   }
   
   @Override
   public void actionPerformed(ActionEvent e)
   {
      XComboBoxTextField tf = getTextField();
      tf.setIgnoreEmptyText(true);

      /*
       * If a text translator is installed, run it against the text in the
       * editor and update the editor's item accordingly.
       */
      if (textTranslator != null)
      {
         processTextEntry();
      }

      /*
       * An action event is generated only if the text differs from the text
       * saved before arrow key navigation.
       */
      String s = getTextField().getText();
      // For example, with "ab" saved before arrow navigation and "ab" still in the field, no
      // action is passed on; the editor item is set to the text either way.
      boolean changed = !Strings.emptyEquals(tf.preArrowKeyText,s);
      
      editor.setItem(s);
      
      if (changed)
      {
         super.actionPerformed(e);
      }
      
      tf.setIgnoreEmptyText(false);
   }

   /**
    * Arrow, page and Tab keys are navigation, not edits, so they are ignored. Other keys typed
    * while the popup is open, except Enter, move the selection baseline before the text is
    * matched.
    */
   void textChanged(InputEvent e,String textBefore,String textAfter)
   {
      if (e instanceof KeyEvent)
      {
         KeyEvent k = (KeyEvent)e;

         int keyCode = k.getKeyCode();
         
         if ((keyCode == KeyEvent.VK_DOWN) || (keyCode == KeyEvent.VK_UP) || (keyCode == KeyEvent.VK_PAGE_DOWN) || (keyCode == KeyEvent.VK_PAGE_UP))
         {
            return;
         }

         char keyChar = k.getKeyChar();
         if ((keyCode == KeyEvent.VK_TAB) || (keyChar == '\t'))
         {
            return;
         }

         if (isPopupVisible() && (k.getKeyCode() != KeyEvent.VK_ENTER))
         {
            setPrePopupSelectedItem();
         }
      }

      processTextChange(textBefore,textAfter);
   }

   protected void processTextChange(String textBefore,String textAfter)
   {
      // Returns early when no filter is installed or matching is turned off.
      XComboBoxModelFilter filter = (XComboBoxModelFilter)dataModel;
      if ((filter == null) || !isMatchingEnabled())
      {
         return;
      }

      XComboBoxTextField tf = getTextField();
      String text = tf.getText();

      // empty text is ignored while the list is being filtered
      boolean tmp = tf.isIgnoreEmptyText();
      tf.setIgnoreEmptyText(true);

      if (logger.isLoggable(Level.FINE))
      {
         logger.fine("  before: " + textBefore);
         logger.fine("  after: " + textAfter);
         logger.fine("  text: " + text);
      }

      /*
       * Keep the editor's item in step with the typed text; it is only set
       * when it differs from the text.
       */
      Object editorItem = editor.getItem();      
      if ((editorItem == null) || !text.equals(editorItem.toString()))
      {
         editor.setItem(text);
      }

      filterPopupList(text);

      tf.setIgnoreEmptyText(tmp);
   }

   protected void filterPopupList(String text)
   {
      setSuppressActionEvent(true);

      /*
       * If a text translator has been installed, see if the text entered
       * can be translated into a model object.  If so, use the object's
       * toString() method to get the text for matching in order to 
       * achieve uniformity.  Note that the text translator's translate()
       * method is assumed not to produce side effects.
       */
      if (getTextTranslator() != null)
      {         
         Object translation = getTextTranslator().translate(text);
         if (translation != null)
         {
            text = translation.toString();
         }
      }

      filterFlag = true;

      XComboBoxModelFilter filter = (XComboBoxModelFilter)dataModel;
      MatchingResult result = filter.applyMatchingFilter(text);

      filterFlag = false;

      // MATCH clears the selection and reshows the popup over the filtered list. NO_MATCH and
      // TOO_MANY_MATCH hide it. EXACT_MATCH selects the item at the filter's position for the text
      // and hides the popup. Any other result throws IllegalArgumentException.
      switch(result)
      {
         case MATCH:
         {
            setSelectedItem(null);
            refreshPopup();
            break;
         }
         case NO_MATCH:
         case TOO_MANY_MATCH:
         {
            setPopupVisible(false);
            break;
         }
         case EXACT_MATCH:
         {
            Object item = filter.getElementAt(filter.indexOf(text));
            setSelectedItem(item);
            setPopupVisible(false);
            break;
         }
         default:
         {
            throw new IllegalArgumentException("Unexpected matching result: " + result);
         }
      }
      
      setSuppressActionEvent(false);
   }   

   /**
    * Hides and reshows the popup while the close handler is muted, and puts the saved arrow-key
    * text back afterwards, so the cycle neither validates nor loses that text. Assumes an editable
    * box.
    */
   private void refreshPopup()
   {
      XComboBoxTextField tf = getTextField();
      String tmp = tf.preArrowKeyText;
      suppressWillBecomeInvisible = true;
      setPopupVisible(false);
      setPopupVisible(true);
      suppressWillBecomeInvisible = false;
      tf.preArrowKeyText = tmp;
   }

   public boolean isReadOnly()
   {
      return readOnly;
   }

   /**
    * Components are changed only while the box is enabled. The text field's editability, the arrow
    * button's enabled state and the input listeners of the arrow and the box are switched
    * together. A disabled box only records the value.
    */
   public void setReadOnly(boolean b)
   {
      boolean oldReadOnly = readOnly;
      readOnly = b;

      if (isEnabled())
      {
         if (isEditable())
         {
            XTextField f = getTextField();
            f.setEditable(!readOnly);
         }

         AbstractButton arrowButton = getArrowButton();
         if (arrowButton != null)
         {
            arrowButton.setEnabled(!readOnly);
            if (readOnly)
            {
               Components.removeInputListeners(arrowButton);
            }
            else
            {
               Components.restoreInputListeners(arrowButton);
            }
         }

         if (readOnly)
         {
            Components.removeInputListeners(this);
         }
         else
         {
            Components.restoreInputListeners(this);
         }
      }

      if (oldReadOnly != readOnly)
      {
         firePropertyChange("readOnly",oldReadOnly,readOnly);
      }
   }

   /**
    * All load overloads end in the three-argument collection version; arrays are wrapped with
    * Arrays.asList.
    */
   public void load(Object[] items)
   {
      load(items,null,null);
   }
   
   public <T> void load(T[] items,Test<? super T> inclusionTest)
   {
      load(items,inclusionTest,null);
   }
   
   public <T> void load(T[] items,Translator<? super T, ?> itemTranslator)
   {
      load(items,null,itemTranslator);
   }

   public <T> void load(T[] items,Test<? super T> inclusionTest,Translator<? super T, ?> itemTranslator)
   {
      load(Arrays.<T> asList(items),inclusionTest,itemTranslator);
   }
   
   public void load(Collection<?> collection)
   {
      load(collection,null,null);
   }

   public <T> void load(Collection<T> collection,Test<? super T> inclusionTest)
   {
      load(collection,inclusionTest,null);
   }

   public <T> void load(Collection<T> collection,Translator<? super T, ?> itemTranslator)
   {
      load(collection,null,itemTranslator);
   }

   /**
    * Replaces all items with those in the collection that pass inclusionTest, optionally
    * translated, and then reselects the previous selection without an action.
    */
   public <T> void load(Collection<T> collection,Test<? super T> inclusionTest,Translator<? super T, ?> itemTranslator)
   {
      if (isEditable())
      {
         loadEditable(collection,inclusionTest,itemTranslator);
      }
      else
      {
         loadUneditable(collection,inclusionTest,itemTranslator);
      }
   }

   /**
    * The typed text is saved and put back afterwards. Validation and text change events are
    * suppressed during the rebuild, so removing and adding items neither validates nor filters.
    */
   private <T> void loadEditable(Collection<T> collection,Test<? super T> inclusionTest,Translator<? super T, ?> itemTranslator)
   {
      Object selectedItem = getSelectedItem();

      XComboBoxTextField tf = getTextField();
      String text = tf.getText();
            
      boolean tmp = tf.isSuppressValidation();
      tf.setSuppressValidation(true);
      tf.setSuppressTextChangeEvents(true);

      // Removing the items fires no action event, because removeAllItems suppresses it.
      removeAllItems();

      if (collection.size() > 0)
      {
         addItemsFromCollection(collection,inclusionTest,itemTranslator);
      }

      setSelectedItemWithoutAction(selectedItem);

      tf.setText(text);
      tf.setSuppressTextChangeEvents(false);
      tf.setSuppressValidation(tmp);
   }

   private <T> void loadUneditable(Collection<T> collection,Test<? super T> inclusionTest,Translator<? super T, ?> itemTranslator)
   {
      Object selectedItem = getSelectedItem();

      removeAllItems();

      if (collection.size() > 0)
      {
         addItemsFromCollection(collection,inclusionTest,itemTranslator);
      }
      setSelectedItemWithoutAction(selectedItem);
   }

   /**
    * Sorting and listed-by-value are off while items are added, then both are restored. Turning
    * either on clears the selection, which is why the load methods reselect afterwards.
    */
   private <T> void addItemsFromCollection(Collection<T> collection,Test<? super T> inclusionTest,Translator<? super T, ?> itemTranslator)
   {
      XComboBoxModelFilter filter = (XComboBoxModelFilter)dataModel;
      // Set on the filter for the whole bulk add and cleared before the single contentsChanged
      // call below.
      filter.loadFlag = true;

      boolean sorted = filter.isSorted();
      boolean listedByValue = filter.isListedByValue();
      setSorted(false);
      setListedByValue(false);

      Iterator<T> itr = collection.iterator();

      if (itemTranslator == null)
      {
         while (itr.hasNext())
         {
            T item = itr.next();
            if (inclusionTest != null && !inclusionTest.pass(item))
            {
               continue;
            }

            addItem(item);
         }
      }
      else
      {
         while (itr.hasNext())
         {
            T item = itr.next();
            if (inclusionTest != null && !inclusionTest.pass(item))
            {
               continue;
            }
            // The inclusion test sees the original item, and the translated value is what is
            // added.
            addItem(itemTranslator.translate(item));
         }
      }

      filter.loadFlag = false;
      // One change notice covers the whole batch.
      filter.contentsChanged();

      // These are restored only if they were on, which clears the selection again; the caller
      // reselects afterwards.
      if (listedByValue){
         setListedByValue(true);
      }
      if (sorted){
         setSorted(true);
      }
   }
}
