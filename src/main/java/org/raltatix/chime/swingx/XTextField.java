package org.raltatix.chime.swingx;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Keymap;

import org.raltatix.chime.swingx.event.TextChangeEvent;
import org.raltatix.chime.swingx.event.TextChangeListener;
import org.raltatix.chime.swingx.event.TextValidationEvent;
import org.raltatix.chime.swingx.event.TextValidationListener;
import org.raltatix.chime.util.Lists;
import org.raltatix.chime.util.Objects;
import org.raltatix.chime.util.Strings;
import org.raltatix.chime.util.Test;
import org.raltatix.chime.util.TextLimiter;

/**
 * An extended {@link javax.swing.JTextField} which supports validation,
 * automatic text, and Enter key responses different from JTextComponent.
 */
public class XTextField extends JTextField implements ActionListener, FocusListener {

    static final long serialVersionUID = 6567828933919459415L;
    
    static Logger logger = Logger.getLogger(XTextField.class.getName());
    
    /*
        Instance used to (automatically) measure the font and its size 
        given the current look-and-feel.
    */
    private static XTextField modelTextField;
    private static LookAndFeel prevLookAndFeel;
    private static XTextField getModelTextField() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        // The model field is rebuilt whenever the look-and-feel object changes, so font and height
        // follow the current UI. The field built in the static block has prevLookAndFeel still
        // null, so the first call with a look-and-feel installed rebuilds it.
        if (!Objects.equals(laf, prevLookAndFeel)) {
            modelTextField = new XTextField();
            modelTextField.setText("<model>");
            prevLookAndFeel = laf;
        }
        return modelTextField;
    }

    
    /** Returns the font used in text fields. */
    public static Font getDefaultFont() {
        return getModelTextField().getFont();
    }

    /** 
     * Returns the default preferred height of the text field. 
     */
    public static int getDefaultPreferredHeight() {
        return getModelTextField().getPreferredSize().height;
    }

    
    /** A map of all text action names to the action object. */
    private static Map<String, Action> textActions = new HashMap<String, Action>();
    static {
        // Use off-the-shelf implementation to find all text actions.
        Action[] actions = new JTextField().getActions();
        // Keyed by each action's NAME value, which is what the DefaultEditorKit action-name
        // constants match.
        for (Action action : actions) {
            textActions.put((String) action.getValue(Action.NAME), action);
        }
        
        // Needs textActions filled first, because the constructor binds keys through
        // getActionByName. Built before the loop, every lookup would return null.
        modelTextField = new XTextField();
        modelTextField.setText("<model>");
    }
    
    
    protected JLabel label;

    /** 
     * The message shown on the label if validation fails.
     * This message should be relatively short. Examples: "Invalid input",
     * "Empty field", "Invalid IP address", etc. The user is expected to
     * be, in general, familiar with the text field's purpose and input requirements.
     */
    protected String messageLabel;
    
    /**
     * A list of tests that must pass to pass validation. 
     * The order of entries in the list is the order of validation.
     */
    protected List<Validation> validationList;

    /**
     * A text limiter that controls what characters can be entered
     * and how many.
     */
    protected TextLimiter textLimiter;
    
    /**
     * A validation allowance test that controls whether validation can be bypassed.
     * If null, validation allowance is skipped. Otherwise, a non-null argument that tests 
     * positively is passed bypassing validation, or a non-null argument that tests 
     * negatively is not passed causing validation to proceed as normal. 
     */
    protected Test<String> validationAllowance;
    
    /** The most recent validation message. */
    protected String validationMessage;
    
    /** 
     * For programmatic suppression of validation.
     * Typically used when a text component has a cancel function.
     */
    protected boolean suppressValidation = false;
    
    /** Whether validation events are suppressed. */
    protected boolean suppressValidationEvent = false;
    
    /** Value associated with the surpress-text-change-event property.*/
    protected boolean suppressTextChangeEvent = false;
    
    /**
     * Specifies if this component should validate its text
     * when it loses focus. By default, true.
     */
    protected boolean validatesOnFocusLost = true;
    
    /**
     * Specifies if this component should validate its text
     * when it changes, either via typing or some other editor independent activity.
     * By default, false.
     */
    protected boolean validatesOnTextChanged = false;
    
    /** Whether tab navigation is prevented from exiting the component when invalid. Default is false. */
    protected boolean preventsTabNavigationWhenInvalid = false;
    
    /** Actions run instead of normal text entry, keyed by key character. */
    protected Map<Integer, Runnable> specialKeys;
    
    /** 
     * The text shown in the component if it is empty.
     */
    protected String automaticText;
    
    /** If true component is given focus as soon as it is painted. */
    protected boolean initialFocus = false;
    
    /** Policy for blocking the default button. Default is blocking when invalid. */
    protected DefaultButtonPolicy defaultButtonPolicy = DefaultButtonPolicy.BLOCKS_DEFAULT_BUTTON_WHEN_INVALID;

    
    public XTextField() {
        this(null, null, null, 0);
    }
    
    public XTextField(int columns) {
        this(null, null, null, columns);
    }

    public XTextField(JLabel label) {
        this(label, null, null, 0);
    }

    public XTextField(JLabel label, String text) {
        this(label, null, text, 0);
    }

    /**
     * Constructs an empty text field with the specified number of columns.
     * @param label the text field's label
     * @param columns the number of columns wide
     */
    public XTextField(JLabel label, int columns) {
        this(label, null, null, columns);
    }
    
    public XTextField(JLabel label, String text, int columns) {
        this(label, null, text, columns);
    }

    /**
     * Creates a new <code>XTextField</code>. A <code>TextField</code> is a lightweight
     * component that allows the display or editing of a single line of text.
     * <p>
     * The <code>doc</code> argument is a special case in that the
     * implementation uses a generic PlainDocument to display the content.
     * The method used to create the model is the <code>createDefaultModel</code> method,
     * so this can be changed by reimplementing that method.  This is
     * where protocol specific implementations can be done.
     *
     * @param label the text field's label, or <code>null</code>
     * @param doc document to use, default is to create a <code>PlainDocument</code>
     * @param text the initial text to display, or <code>null</code>
     * @param columns the number of columns to use to calculate
     *	the preferred width; if columns is set to zero, the
     *	preferred width will be whatever naturally results from
     *	the component implementation
     */
    public XTextField(JLabel label, Document doc, String text, int columns) {
        // The superclass constructor runs before this class's field initializers. Any overridden
        // method it calls, such as setText, sees default field values and no validation list.
        super(doc, text, columns);
        setLabel(label);
        init();
    }
    
    

    private final void init() {
        addActionListener(this);
        addFocusListener(this);
        extendKeyMap();
        
        // Disable focus traversal keys that are completely handled
        // in a special way by processKeyEvent().
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.<KeyStroke>emptySet());
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.<KeyStroke>emptySet());
        
        // Map the left and right arrow keys to caret movement on press
        // and to no action on release.
        InputMap inputMap = getInputMap(WHEN_FOCUSED);
        ActionMap actionMap = getActionMap();
        final String LEFT_ARROW_DOWN_ACTION = "left_arrow_down_action";
        final String LEFT_ARROW_UP_ACTION = "left_arrow_up_action";
        final String RIGHT_ARROW_DOWN_ACTION = "right_arrow_down_action";
        final String RIGHT_ARROW_UP_ACTION = "right_arrow_up_action";
        KeyStroke leftArrowDown = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false);
        KeyStroke leftArrowUp = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, true);
        KeyStroke rightArrowDown = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false);
        KeyStroke rightArrowUp = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, true);
        // Both key press and key release are bound for each arrow. Presses move the caret by one
        // character, and releases map to a do-nothing action.
        if (inputMap != null) {
            inputMap.put(leftArrowDown, LEFT_ARROW_DOWN_ACTION);
            inputMap.put(leftArrowUp, LEFT_ARROW_UP_ACTION);
            inputMap.put(rightArrowDown, RIGHT_ARROW_DOWN_ACTION);
            inputMap.put(rightArrowUp, RIGHT_ARROW_UP_ACTION);
        }
        if (actionMap != null) {
            actionMap.put(LEFT_ARROW_DOWN_ACTION, getActionByName(DefaultEditorKit.backwardAction));
            actionMap.put(LEFT_ARROW_UP_ACTION, Components.NO_ACTION);
            actionMap.put(RIGHT_ARROW_DOWN_ACTION, getActionByName(DefaultEditorKit.forwardAction));
            actionMap.put(RIGHT_ARROW_UP_ACTION, Components.NO_ACTION);
        }

    }
        
    
    protected void extendKeyMap() {
        
        /*
            Adds Emacs-style Ctrl key bindings for caret movement and deletion.
        */
        
        Keymap keymap = addKeymap("EmacsBindings", getKeymap());

        Action action = getActionByName(DefaultEditorKit.backwardAction);
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, action);
        
        action = getActionByName(DefaultEditorKit.forwardAction);
        key = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, action);
        
        action = getActionByName(DefaultEditorKit.beginLineAction);
        key = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, action);

        action = getActionByName(DefaultEditorKit.endLineAction);
        key = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, action);
        
        action = getActionByName(DefaultEditorKit.deleteNextCharAction);
        key = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, action);
        
        action = new AbstractAction() {
            static final long serialVersionUID = -7313296554629643256L;
            public void actionPerformed(ActionEvent e) {
                // Selects from the caret to the end of the line, then deletes that selection as
                // one edit.
                getActionByName(DefaultEditorKit.selectionEndLineAction).actionPerformed(e);
                getActionByName(DefaultEditorKit.deletePrevCharAction).actionPerformed(e);
            }
        };
        key = KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, action);
        
        action = new AbstractAction() {
            static final long serialVersionUID = -5393406182484733650L;
            public void actionPerformed(ActionEvent e) {
                // Calling the superclass setText skips the automatic-text logic in this class. The
                // change is still reported, because key bindings run inside super.processKeyEvent,
                // which compares the text before and after.
                XTextField.super.setText("");
            }
        };
        key = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK);
        keymap.addActionForKeyStroke(key, action);

        setKeymap(keymap);
    }
    
    private static Action getActionByName(String name) {
        // Returns null for a name not offered by JTextField.
        return textActions.get(name);
    }
    
    /** Returns the label, which can be null. */
    public JLabel getLabel() {
        return label;
    }
    
    /** Sets the label, which can be null. */
    public final void setLabel(JLabel newLabel) {
        JLabel oldLabel = label;
        label = newLabel;
        if (label != null) {
            // Points the label at this field. An event is fired only when the label object changes
            // identity.
            label.setLabelFor(this);
        }
        if (oldLabel != label) {
            firePropertyChange("label", oldLabel, label);
        }
    }

    /** 
     * Returns the message label, which can be null. 
     */
    public String getMessageLabel() {
        return messageLabel;
    }

    /** Sets the message label, which can be null. */
    public void setMessageLabel(String message) {
        String oldMessageLabel = messageLabel;
        messageLabel = message;
        if (!Strings.equals(oldMessageLabel, messageLabel)) {
            firePropertyChange("messageLabel", oldMessageLabel, message);
        }
    }

    /** 
     * Sets the text contents. Note that the automatic text feature
     * depends on this property, specifically, it treats this as a change event. 
     */
    public void setText(String text) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(text);
            if (logger.isLoggable(Level.FINEST)) {
                // At FINEST, prints the caller's stack to standard error on every setText call.
                new Exception("log stack trace, level FINEST").printStackTrace();
            }
        }
        String before = getText();
        super.setText(text);
        String after = getText();
        if (!Strings.equals(before, after)) {
            /*
                When there is automatic text, it means that the views
                on the client text field should be the automatic text
                rather than the empty string.
            */
            String automaticText = getAutomaticText();
            if (automaticText == null) {
                fireTextChanged(new TextChangeEvent(this, before, after));
            }
    
            /*
                What will fire a text change event? It depends on if there is automatic
                text and what the text values were before and after the transition.
            */
            else if (Strings.empty(before) && Strings.equals(after, automaticText)) {
                /* then do nothing */
            }
            else if (Strings.empty(after) && Strings.equals(before, automaticText)) {
                /* then do nothing */
            }
            else {
                fireTextChanged(new TextChangeEvent(this, before, after));
            }
        }
    }
    
    /**
     * Sets the text without firing any events associated 
     * with the old and new correspondence. This is useful because
     * a text update in the field is something like a nested edit
     * in that changes made to the text field occur during the
     * change. This is really only useful when changes are
     * coordinated with the data model rather than the text field
     * or its views.
     */
    public void setTextWithoutEvent(String text) {
        // Saves both flags so nested or caller-set suppression is restored afterward. Validation
        // on text change still runs, without firing events.
        boolean tmpSuppressValidationEvent = suppressValidationEvent;
        boolean tmpSuppressTextChangeEvent = suppressTextChangeEvent;
        suppressValidationEvent = true;
        suppressTextChangeEvent = true;
        
        setText(text);
        
        suppressValidationEvent = tmpSuppressValidationEvent;
        suppressTextChangeEvent = tmpSuppressTextChangeEvent;
    }
    
    public void clear() {
        setText("");
    }

    /**
     * Returns whether the text field is effectively empty,
     * which means does it have the empty string. This method returns
     * true when and only when the underlying text of the
     * text field is the empty string.
     */
    public boolean isEmpty() {
        String text = getText();
        // A field showing automatic text is not empty.
        return Strings.empty(text);
    }
    
    /** 
     * Returns whether the text field is showing automatic text,
     * which means that the underlying text matches the automatic
     * text. If the underlying text is empty and the automatic text 
     * is null, this method returns false.
     * @return true or false
     */
    public boolean isAutomaticText() {
        String automaticText = getAutomaticText();
        if (automaticText == null) {
            return false;
        }
        String text = getText();
        return Strings.equals(text, automaticText);
    }
    
    public String getAutomaticText() {
        return automaticText;
    }
    
    public void setAutomaticText(String automatic) {
        String oldAutomaticText = automaticText;
        // Changing the automatic text does not change the text currently shown.
        automaticText = automatic;
        if (!Strings.equals(oldAutomaticText, automatic)) {
            firePropertyChange("automaticText", oldAutomaticText, automatic);
        }
    }
    
    /** Also enables or disables the label, then revalidates the text. */
    public void setEnabled(boolean enabled) {
        if (label != null) {
            label.setEnabled(enabled);
        }
        super.setEnabled(enabled);

        // Equivalent non-editable-case, but change selection on enabled status change.
        if (!enabled) {
            clearSelection();
        }

        // Validation is rerun with the new enabled state. Disabled fields always validate as true.
        validateText();
    }
    
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        
        // Equivalent to the non-enabled case.
        if (!editable) {
            clearSelection();
        }
        
        // Revalidates, since a non-editable field always passes full validation.
        validateText();
    }
    
    protected void clearSelection() {
        // Collapses the selection and moves the caret to the start.
        setSelectionStart(0);
        setSelectionEnd(0);
    }
    
    public boolean isFocusable() {
        boolean focusable = super.isFocusable();
        if (focusable) {
            // A field that is not editable cannot take focus, whatever the superclass reports.
            focusable = isEditable();
        }
        return focusable;
    }

    
    /////////////////////
    //
    // validation
    //
    ////////////////////
    
    /** 
     * Adds a validation to this text field. These are tests
     * that are run on the input. The tests are run in the order 
     * in which they are added.
     * 
     * @argument validation != null
     */
    public void addValidation(Validation validation) {
        if (validation == null) throw new NullPointerException("validation is null");
        if (validationList == null) {
            validationList = new LinkedList<Validation>();
        }
        // Duplicates are detected with equals, so re-adding an equal validation leaves its
        // position unchanged.
        if (validationList.contains(validation)) return;
        // At most one Required test is kept, always at index 0. A second Required instance is
        // silently ignored when one is already first. All other validations are appended in call
        // order.
        if (validation instanceof Validation.Required) {
            // A required test must always be first or not be present at all.
            if (validationList.isEmpty() || !(validationList.get(0) instanceof Validation.Required)) {
                validationList.add(0, validation);
            }
        }
        else {
            validationList.add(validation);
        }
    }
    
    /**
     * Removes the specified validation, if it exists in this text field.
     */
    public void removeValidation(Validation validation) {
        if (validation == null || validationList == null) return;
        validationList.remove(validation);
    }
    
    /**
     * Gets the current test that when positive bypasses validation. 
     * Default is null, meaning the test is skipped.
     * @invariant may return null
     */
    public Test<String> getValidationAllowance() {
        return validationAllowance;
    }

    /**
     * Sets the current test that when positive bypasses validation. 
     * Default is null, meaning the test is skipped.
     * @invariant may be null
     */
    public void setValidationAllowance(Test<String> test) {
        validationAllowance = test;
    }

    /**
     * Returns true if and only if the first entry of the validation list
     * is an instance of {@link Validation.Required}.
     */
    public boolean isRequired() {
        // A null or empty validation list means not required.
        return (!Lists.empty(validationList) && (validationList.get(0) instanceof Validation.Required));
    }

    /** 
     * Sets whether this component requires a non-empty string 
     * as part of validation. In other words, this method
     * is an easy way to add a requiredness validation test, 
     * {@link Validation.Required}, 
     * as the first validation in the list of validations on the field.
     * If required is true, this call adds the requiredness 
     * validation test to the beginning of the validation list.
     * It is safe to call this method multiple times passing true. 
     * The second and subsequent calls have no affect because the test 
     * already exists the first time. It is also safe to pass false
     * if the field is already considered non-required. But note that
     * the required test must always be the first in the list of 
     * validations, thus setting and unsetting it 
     * upsets the order of validations in the list. However, any
     * remaining elements stay in the same relative order.
     */
    public void setRequired(boolean required) {
        // Compared with the requested value afterward, so repeated calls with the same value fire
        // nothing.
        boolean oldRequired = isRequired();
        if (required) {
            if (!isRequired()) {
                addValidation(Validation.REQUIRED);
            }
        }
        else {
            if (isRequired()) {
                // Only the leading Required entry is removed. The rest keep their relative order.
                validationList.remove(0);
            }
        }
        if (oldRequired != required) {
            firePropertyChange("required", oldRequired, required);
        }
    }
    
    /** Returns the text limiter, which can be null, which is the default. */
    public TextLimiter getTextLimiter() {
        return textLimiter;
    }
    
    /** 
     * Sets the text limiter, which can be null. 
     * @invariant may be null
     */
    public void setTextLimiter(TextLimiter limiter) {
        TextLimiter oldTextLimiter = textLimiter;
        textLimiter = limiter;
        if (oldTextLimiter != textLimiter) {
            firePropertyChange("textLimiter", oldTextLimiter, textLimiter);
        }
    }
    
    /** 
     * @return true if the key is valid in the current context 
     */
    protected boolean isValidKey(KeyEvent e) {
        boolean valid = false;
        TextLimiter limiter = getTextLimiter();
        if (limiter == null) {
            valid = true;
        }
        else {
            String text = getText();
            int len = (text == null) ? 0 : text.length();
            // Once the text is at the maximum length, every printable key is refused. For example,
            // with a maximum of 5 and text "abcde", typing any character is consumed without
            // effect.
            if (len < limiter.getMaximumLength()) {
                valid = limiter.isValidAt(e.getKeyChar(), getCaretPosition(), len);
            }
        }
        return valid;
    }
    
    /** 
     * Reruns validation and returns false immediately if there is a failure. Unlike isValid(),
     * which keeps the layout validity of the component, this tells the validity of the text.
     * @see #validateText()
     */
    public boolean isTextValid() {
        // Runs validation even while suppressValidation is set, and fires no validation event.
        // Because it is also reached through isBlockDefaultButton on every Enter press, Validation
        // implementations are called from there too.
        suppressValidationEvent = true;
        boolean previousSuppressValidation = suppressValidation;
        suppressValidation = false;
        boolean valid = validateText();
        suppressValidation = previousSuppressValidation;
        suppressValidationEvent = false;
        return valid;
    }

    /** Runs one validation and returns its failure message, or null if it passed. */
    protected String performOneValidation(Validation validation) {
        // A validation returns null on success and a failure message otherwise.
        String message = validation.validate(this);
        if (message == null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(validation.getClass().getName() + " <passed>");
            }
        }
        else {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(validation.getClass().getName() + " <failed>");
            }
        }
        return message;
    }
    
    /**
     * Invoked to validate the text.
     * <p>
     * Returns false immediately if there is a failure.
     * 
     * @return true if valid
     */
    public boolean validateText() {
        boolean valid = true;
        // Cleared first, so a run that returns early leaves no stale message.
        validationMessage = null;
        
        /*
            If text field is not showing and is not required to post an event, return valid.
            That is, do not suppress validation if an event is requested.
            And do the same for suppressed validation.
        */
        if (isShowing() == false && suppressValidationEvent == false) {
            return true;
        }
        if (suppressValidation) {
            return true;
        }
        
        /*
            If text field has validation and no validation allowance or the 
            validation allowance test failed, then continue with validation.
            Otherwise, return valid.
        */
        if (isEnabled() && validationList != null &&
                (validationAllowance == null || !validationAllowance.pass(getText())) ) {


            /*
                Regardless of whether it's empty, if there is automatic text,
                the only allowed validation is the required validation, 
                since it yields an error if the text is empty. 
            */
            if (!isAutomaticText()) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("validating...");
                }
                // Stops at the first failure, so the message comes from the earliest failing test
                // in list order.
                for (Validation validation : validationList) {
                    validationMessage = performOneValidation(validation);
                    if (validationMessage != null) {
                        valid = false;
                        break;
                    }
                }
                // A field that is not editable always ends up valid, but only on this branch. When
                // the text is the automatic text, a failing required test still marks it invalid.
                if (!isEditable()) {
                    valid = true;
                    validationMessage = null;
                }
            }
            
            /*
                When the text is the automatic text, only a required
                validation is run.
            */
            else if (!validationList.isEmpty()) {
                // In the automatic-text case only a Required test at index 0 is run. Other tests
                // are ignored.
                Validation validation = validationList.get(0);
                if (validation instanceof Validation.Required) {
                    validationMessage = performOneValidation(validation);
                    if (validationMessage != null) {
                        valid = false;
                    }
                }
            }
        }
        
        // Do not fire an event when one is suppressed.
        if (!suppressValidationEvent) {
            if (valid) {
                // The event carries the text and result from the previous event-firing run.
                // previousValidation is null until the first event. Both are updated only when an
                // event fires, so runs made through isTextValid() leave them unchanged.
                fireTextValid(new TextValidationEvent(this, true, previousValidatedText, previousValidation));
            }
            else {
                fireTextInvalid(new TextValidationEvent(this, false, previousValidatedText, previousValidation));
            }
            previousValidatedText = getText();
            previousValidation = (valid) ? Boolean.TRUE : Boolean.FALSE;
        }
        
        return valid;
    }
    private String previousValidatedText;
    private Boolean previousValidation = null;
    
    public String getValidationMessage() {
        return validationMessage;
    }

    public boolean isValidatesOnTextChanged() {
        return validatesOnTextChanged;
    }

    /**
     * Specifies if this component should validate its text
     * when it changes, either via typing or some other editor independent activity.
     * By default, false.
     */
    public void setValidatesOnTextChanged(boolean validatesOnTextChanged) {
        boolean oldValidates = this.validatesOnTextChanged;
        this.validatesOnTextChanged = validatesOnTextChanged;
        if (oldValidates != validatesOnTextChanged) {
            firePropertyChange("validatesOnTextChanged", oldValidates, validatesOnTextChanged);
        }
    }

    public boolean isValidatesOnFocusLost() {
        return validatesOnFocusLost;
    }

    /**
     * Specifies if this component should validate its text
     * when it loses focus. By default, true.
     */
    public void setValidatesOnFocusLost(boolean validatesOnFocusLost) {
        boolean oldValidates = this.validatesOnFocusLost;
        this.validatesOnFocusLost = validatesOnFocusLost;
        if (oldValidates != validatesOnFocusLost) {
            firePropertyChange("validatesOnFocusLost", oldValidates, validatesOnFocusLost);
        }
    }

    /** Returns the policy for whether tab navigation is prevented when invalid. */
    public boolean isPreventsTabNavigationWhenInvalid() {
        return preventsTabNavigationWhenInvalid;
    }

    /** Sets the policy for whether tab navigation is prevented when invalid. */
    public void setPreventsTabNavigationWhenInvalid(boolean prevents) {
        boolean oldPolicy = preventsTabNavigationWhenInvalid;
        preventsTabNavigationWhenInvalid = prevents;
        if (oldPolicy != prevents) {
            firePropertyChange("preventsTabNavigationWhenInvalid", oldPolicy, prevents);
        }
    }
    
    /** Returns whether validation is suppressed. */
    public boolean isSuppressValidation() {
        return suppressValidation;
    }

    /**
     * Sets whether validation is suppressed. While suppressed,
     * {@link #validateText()} returns true without validating.
     */
    public void setSuppressValidation(boolean suppress) {
        suppressValidation = suppress;
    }

    /**
     * Maps the special key to the action specified.
     * An exception is thrown if the key is null or
     * not printable. A key stroke is printable if
     * {@link #isPrintableKey(KeyStroke)} returns true.
     * The only difference between the normal action 
     * and the special case one has to do with 
     * {@link #isValidKey(KeyEvent)}. In the special case,
     * no test is made on whether the key stroke is valid,
     * and the special key action is taken immediately.
     * 
     * @param keystroke a printable key stroke
     * @param action actually runs instead of the normal 
     *     text entry
     */
    public void setSpecialKeyAction(KeyStroke keystroke, Runnable action) {
        if (keystroke == null) {
            throw new NullPointerException("special key is null");
        }
        if (!isPrintableKey(keystroke)) {
            throw new IllegalArgumentException("non-printable keystroke: " + keystroke);
        }
        if (specialKeys == null) {
            specialKeys = new HashMap<Integer, Runnable>();
        }
        // Entries are keyed by the key character only, so modifiers are ignored. A stroke built
        // from a key code carries KeyEvent.CHAR_UNDEFINED (0xFFFF), which Character.getType
        // reports as code 0, so isPrintableKey rejects it above. Only typed-character strokes can
        // be registered.
        Integer key = new Integer(keystroke.getKeyChar());
        // A null action removes the mapping for that character.
        if (action == null) {
            specialKeys.remove(key);
        }
        else {
            specialKeys.put(key, action);
        }
    }
    
    /** 
     * Gets the special action for given key. 
     * The returned value can be null. 
     */
    private Runnable getSpecialKeyAction(KeyEvent e) {
        // Null when no special keys are registered or this character has none.
        if (specialKeys == null) return null;
        Integer key = new Integer(e.getKeyChar());
        return specialKeys.get(key);
    }
    
    /** Returns true if this is a printable key. */
    private static boolean isPrintableKey(KeyEvent e) {
        KeyStroke key = KeyStroke.getKeyStrokeForEvent(e);
        return isPrintableKey(key);
    }
    
    
    /**
     * Returns true if the keystroke is printable.
     * By "printable" I mean it produces a glyph
     * when typed that can be seen on the screen.
     * Examples are "f", "$", "!", "Backspace".
     * Examples of non-printable keystrokes are
     * "F1", "Control-B", "Shift", "Control", etc.
     * 
     * @argument key != null
     */
    public static boolean isPrintableKey(KeyStroke key) {
        char ch = key.getKeyChar();
        
        // The delete character is not printable.
        if (ch == '\u007f') return false;
        
        if (Character.isLetterOrDigit(ch)) return true;
        
        int type = Character.getType(ch);
        // The test is bitwise on the category code returned by Character.getType, not a comparison
        // with one category. 0x18 is 24, binary 11000, so any code with bit 3 or bit 4 set passes:
        // codes 0 to 7 fail and codes 8 to 31 pass. Letters and digits were already accepted
        // above.
        int mask = 0x18;
        return (type & mask) != 0;
    }
    
    protected void processMouseEvent(MouseEvent e) {
        // Compares the text around mouse handling, so edits made by a mouse action are reported as
        // text changes.
        String textBefore = getText();
        super.processMouseEvent(e);
        String textAfter = getText();
        if (!textBefore.equals(textAfter)) {
            textChanged(e, textBefore, textAfter);
        }
    }
    
    protected void processKeyEvent(KeyEvent e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(e.toString());
        }
        int eventID = e.getID();
        int keyCode = e.getKeyCode();
        char keyChar = e.getKeyChar();
        boolean isKeyPressed = (eventID == KeyEvent.KEY_PRESSED);
        boolean isKeyTyped = (eventID == KeyEvent.KEY_TYPED);
        boolean isTab = (keyCode == KeyEvent.VK_TAB || keyChar == '\t');
        boolean isBackspace = (keyCode == KeyEvent.VK_BACK_SPACE || keyChar == '\b');
        boolean isEnter = (keyCode == KeyEvent.VK_ENTER);
        
        /*
            Determine whether input is valid. 
            Do this check for only printable non-tab, non-backspace
            and non-enter keys.
        */
        if (!isTab && !isBackspace && !isEnter) {
            
            // Execute special key action, but only on key typed.
            if (isKeyTyped) {
                // A special key runs instead of text entry. It skips the limiter and the
                // text-change detection below, so no TextChangeEvent is fired unless the action
                // itself changes the text through setText.
                Runnable action = getSpecialKeyAction(e);
                if (action != null) {
                    action.run();
                    e.consume();
                    return;
                }
            }
            
            // If not special key, validate the key.
            if (isPrintableKey(e) && !isValidKey(e)) {
                e.consume();
                return;
            }
        }
        
        /*
            Call super's implementation, which might modify the text,
            and then detect if text changed and execute the 
            text changed implementation. 
            But not for up or down arrow keys.
        */
        String textBefore = getText();
        super.processKeyEvent(e);
        String textAfter = getText();
        // Text changes made while handling up or down arrow keys are not reported.
        if (!textBefore.equals(textAfter) && keyCode != KeyEvent.VK_DOWN && keyCode != KeyEvent.VK_UP) {
            textChanged(e, textBefore, textAfter);
        }
        
        /*
            Handle enter key in a similar way to the keyboard action
            of {@link javax.swing.JButton}, but the difference
            is that it happens when a key is pressed--but does not requires
            any key release in the button.
        */
        if (isKeyPressed && isEnter && !isBlockDefaultButton()) {
            JRootPane pane = SwingUtilities.getRootPane(this);
            if (pane != null) {
                AbstractButton defaultButton = pane.getDefaultButton();
                if (defaultButton != null) {
                    defaultButton.doClick();
                    e.consume();
                }
            }
        }
        
        /*
            If the event was already consumed, stop right here.
        */
        if (e.isConsumed()) return;

        /*
            Tab navigation is handled here at the key event level.
            Tabs are always consumed so that they are not inserted
            into the text.
        */
        if (isTab) {
            // Tab is consumed for every event type, so it is never inserted. Focus moves only on
            // key press.
            if (isKeyPressed) {
                boolean tabNavigate = true;
                boolean previousValidatesOnFocusLost = false;
                if (isPreventsTabNavigationWhenInvalid()) {
                    tabNavigate = validateText();
                    if (tabNavigate) {
                        previousValidatesOnFocusLost = validatesOnFocusLost;
                        // The text was just validated and found valid, so validation on the coming
                        // focus loss is turned off to avoid running it twice. It is restored after
                        // the focus request.
                        validatesOnFocusLost = false;
                    }
                }
                if (tabNavigate) {
                    boolean shiftTab = e.isShiftDown();
                    FocusManager focusManager = FocusManager.getCurrentManager();
                    if (focusManager != null) {
                        if (shiftTab) {
                            focusManager.focusPreviousComponent(this);
                        }
                        else {
                            focusManager.focusNextComponent(this);
                        }
                    }
                    if (isPreventsTabNavigationWhenInvalid()) {
                        validatesOnFocusLost = previousValidatesOnFocusLost;
                    }
                }
            }
            e.consume();
        }
    }
    
    

    /////////////////////
    //
    // event management
    //
    ////////////////////
    
    /**
     * Fires the {@code TextValidationEvent}. Subclass should
     * call this method.
     * @invariant e != null
     */
    protected void fireTextValid(TextValidationEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // The listener array holds (class, listener) pairs, so the loop steps by 2, newest first.
        // With three listeners the length is 6 and i takes 4, 2, 0.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TextValidationListener.class) {
                ((TextValidationListener)listeners[i+1]).textValid(e);
            }
        }
    }
    
    /**
     * Fires the {@code TextValidationEvent}. Subclass should
     * call this method.
     * @invariant e != null
     */
    protected void fireTextInvalid(TextValidationEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TextValidationListener.class) {
                ((TextValidationListener)listeners[i+1]).textInvalid(e);
            }
        }
    }

    /**
     * This is the reusable implementation that creates the text-changed-event.
     * It is needed because the text field's text can 
     * change during the handling of almost any keyboard event or mouse event.
     */
    protected void textChanged(InputEvent e, String textBefore, String textAfter) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(e.toString() + ", before = " + textBefore + ", after = " + textAfter);
        }
        // Suppression and validation on change are both handled in fireTextChanged.
        fireTextChanged(new TextChangeEvent(this, textBefore, textAfter));
    }
    
    /**
     * Returns whether text change events are suppressed. Default is false.
     * Suppressing text change events is useful when one wants to test
     * validation without triggering a data update.
     */
    public boolean isSuppressTextChangeEvents() {
        return suppressTextChangeEvent;
    }
    
    /**
     * Suppresses text change events.
     * Suppressing text change events is useful when one wants to test
     * validation without triggering a data update.
     * If only one text field is being tested, you will need
     * turn this feature on and off on either side of the validation call.
     * @see #isSuppressTextChangeEvents()
     */
    public void setSuppressTextChangeEvents(boolean suppress) {
        suppressTextChangeEvent = suppress;
    }
    
    /**
     * Fires the {@code TextChangeEvent}. 
     * Subclass should call this method whenever text is
     * inserted or removed from the field.
     * @invariant e != null
     */
    protected void fireTextChanged(TextChangeEvent e) {
        if (!isSuppressTextChangeEvents()) {
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == TextChangeListener.class) {
                    ((TextChangeListener)listeners[i+1]).textChanged(e);
                }
            }
        }
        // Validation on text change runs even while change events are suppressed.
        if (isValidatesOnTextChanged()) {
            validateText();
        }
    }
    
    /** Returns whether the component gets the initial focus. Default is false. */
    public boolean isInitialFocus() {
        return initialFocus;
    }

    /** 
     * Sets whether the component is given focus when it is painted. Being given 
     * focus sets the stage for tabbing between text fields, but focus is only
     * processed at the first instance of painting.
     * 
     * @see #paint(java.awt.Graphics)
     */
    public void setInitialFocus(boolean focus) {
        boolean oldInitialFocus = initialFocus;
        initialFocus = focus;
        if (oldInitialFocus != initialFocus) {
            firePropertyChange("initialFocus", oldInitialFocus, initialFocus);
        }
    }
    
    
    /** Whether paint has been called at least once. */
    private boolean paintCalled = false;
    
    /**
     * Method overriden to call requestFocus() after the component is
     * painted a first time as long as {@link #isInitialFocus()} returns
     * true.
     * 
     * @see #isInitialFocus()
     * @see #setInitialFocus(boolean)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        // Focus is requested only on the first paint. The flag is set even when initialFocus is
        // false, so turning initialFocus on after the first paint has no effect.
        if (!paintCalled) {
            if (initialFocus) {
                requestFocus();
            }
            paintCalled = true;
        }
        super.paint(g);
    }
    
    /**
     * The implementation for whether the field is blocking the default button
     * follows what is in the component's policy. In the case of 
     * {@link DefaultButtonPolicy#BLOCKS_DEFAULT_BUTTON_WHEN_INVALID}, this method
     * returns true when the field is not valid and false when it is valid.
     */
    boolean isBlockDefaultButton() {
        boolean blockDefaultButton;
        switch (getDefaultButtonPolicy()) {
            case ALWAYS_BLOCKS_DEFAULT_BUTTON: { 
                blockDefaultButton = true;
                break;
            }
            case NEVER_BLOCKS_DEFAULT_BUTTON: { 
                blockDefaultButton = false;
                break;
            }
            case BLOCKS_DEFAULT_BUTTON_WHEN_INVALID: { 
                // The field blocks the default button only if validation currently fails. A null
                // policy makes this switch throw NullPointerException.
                blockDefaultButton = !isTextValid();
                break;
            }
            default: {
                throw new IllegalStateException("unexpected default button policy: " + getDefaultButtonPolicy());
            }
        }
        return blockDefaultButton;
    }
    
    public DefaultButtonPolicy getDefaultButtonPolicy() {
        return defaultButtonPolicy;
    }
    
    /** 
     * Sets the policy for whether the field responds to punching the enter
     * button by ignoring the action. That is, consuming the key stroke with no side
     * effect. Default is {@link DefaultButtonPolicy#BLOCKS_DEFAULT_BUTTON_WHEN_INVALID}.
     */
    public void setDefaultButtonPolicy(DefaultButtonPolicy policy) {
        DefaultButtonPolicy oldPolicy = this.defaultButtonPolicy;
        this.defaultButtonPolicy = policy;
        if (oldPolicy != policy) {
            firePropertyChange("defaultButtonPolicy", oldPolicy, policy);
        }
    }
    
    /** Implementation of ActionListener. */
    public void actionPerformed(ActionEvent e) {
        // Validate the text when the field's action fires.
        validateText();
    }

    /** Implementation of FocusListener. */
    public void focusGained(FocusEvent e) {
        /*
            If there is automatic text and the component previously had it,
            then clear the contents on focus gaining.
            If you don't clear automatic text, it can interfere with your editing.
        */
        if (isAutomaticText()) {
            // The text before is the automatic text and the text after is empty, so setText fires
            // no change event for this clear.
            clear();
        }
    }

    /** Implementation of FocusListener. */
    public void focusLost(FocusEvent e) {
        /*
        Determine if the lost is temporary. If it is, then the focus 
        is coming back and this event has no importance.
        */
        if (e.isTemporary()) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("temporary");
            }
        } else {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("non-temporary");
            }
            /* 
            If there is automatic text and this field is empty,
            restore the automatic text when focus is lost to prevent the
            text field from appearing blank.
            */
            if (getAutomaticText() != null && Strings.empty(getText())) {
                // Refills an empty field with the automatic text. Going from empty to the
                // automatic text fires no change event, and the validation that follows then runs
                // only a leading Required test.
                setText(getAutomaticText());
            }
            if (isValidatesOnFocusLost()) {
                validateText();
            }
        }
    }

    /**
     * Implementation of the add-listener method which is specific
     * to {@code TextValidationListener}.
     */
    public void addTextValidationListener(TextValidationListener l) {
        listenerList.add(TextValidationListener.class, l);
    }
    
    /**
     * Implementation of the remove-listener method which is specific
     * to {@code TextValidationListener}.
     */
    public void removeTextValidationListener(TextValidationListener l) {
        listenerList.remove(TextValidationListener.class, l);
    }
    
    /**
     * Implementation of the add-listener method which is specific
     * to {@code TextChangeListener}.
     */
    public void addTextChangeListener(TextChangeListener l) {
        listenerList.add(TextChangeListener.class, l);
    }
    
    /**
     * Implementation of the remove-listener method which is specific
     * to {@code TextChangeListener}.
     */
    public void removeTextChangeListener(TextChangeListener l) {
        listenerList.remove(TextChangeListener.class, l);
    }

}
