package org.raltatix.chime.wizard;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import org.raltatix.chime.ColumnDescription;
import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.resources.ChimeText;
import org.raltatix.chime.swingx.Form;
import org.raltatix.chime.swingx.IntegerTextField;
import org.raltatix.chime.swingx.XTextField;
import org.raltatix.chime.swingx.event.TextChangeEvent;
import org.raltatix.chime.swingx.event.TextChangeListener;

/**
 * Wizard panel that sets the tuple member and tuple index of the column named under
 * getSpecifyKey(). Next and finish are enabled only while both fields are valid.
 */
public abstract class TupleColumnPanel extends WizardPanel<DisplayDescription> {
    static final long serialVersionUID = 2480436513806257461L;

    XTextField memberField;
    IntegerTextField indexField = new IntegerTextField();
    private ColumnDescription column;

    /**
     * Reads no column; that is done in setObject.
     */
    public TupleColumnPanel(Wizard<DisplayDescription> wizard) {
        super(wizard, new BorderLayout());

        JLabel memberLabel = new JLabel(ChimeText.TUPLE_MEMBER);
        memberField = new XTextField(memberLabel, 20);
        memberField.setRequired(isTupleMemberRequired());
        JLabel indexLabel = new JLabel(ChimeText.TUPLE_INDEX);
        indexField.setLabel(indexLabel);
        indexField.setColumns(5);

        // Either field's validity decides whether next and finish are enabled.
        TextChangeListener listener = new TextChangeListener() {
            public void textChanged(TextChangeEvent e) {
                fireStateChanged();
            }
        };
        memberField.addTextChangeListener(listener);
        indexField.addTextChangeListener(listener);

        Form form = new Form();
        form.add(memberLabel, memberField);
        form.add(indexLabel, indexField);
        form.align(memberField, indexField);
        form.assemble();
        add(form, BorderLayout.NORTH);
    }

    protected abstract Object getSpecifyKey();

    protected abstract ColumnDescription[] getColumns();

    protected abstract boolean isTupleMemberRequired();

    public void setObject(DisplayDescription d) {
        super.setObject(d);
        column = ColumnsPanel.getColumn(getColumns(), getWizard().getProperty(getSpecifyKey()));
        memberField.setText(column.getTupleMember());
        if (column.getTupleIndex() >= 0) {
            indexField.setText(Integer.toString(column.getTupleIndex()));
        }
    }

    public boolean isNextEnabled() {
        return memberField.isTextValid() && indexField.isTextValid();
    }

    public boolean isFinishEnabled() {
        return isNextEnabled();
    }

    /**
     * An empty index field leaves the tuple index unassigned (-1).
     */
    private void store() {
        column.setTupleMember(memberField.getText().trim());
        // Validation parses the text into the value the field holds.
        indexField.isTextValid();
        Integer index = indexField.getInteger();
        column.setTupleIndex((index == null) ? -1 : index.intValue());
    }

    protected void next() {
        store();
    }

    protected void finish() {
        store();
    }
}
