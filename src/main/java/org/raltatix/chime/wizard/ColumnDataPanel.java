package org.raltatix.chime.wizard;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import org.raltatix.chime.ColumnDescription;
import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.ValueType;
import org.raltatix.chime.resources.ChimeText;
import org.raltatix.chime.swingx.Form;
import org.raltatix.chime.swingx.XComboBox;
import org.raltatix.chime.swingx.XTextField;

/**
 * Wizard panel that sets the display format of the column named under getSpecifyKey() and, for
 * value columns, its value type. Leaving it by next puts the column's specified mark, so the
 * columns panel goes on to the next column without one.
 */
public abstract class ColumnDataPanel extends WizardPanel<DisplayDescription> {
    static final long serialVersionUID = 3717394624135183541L;

    XTextField formatField;
    XComboBox valueTypeBox;
    private ColumnDescription column;

    /**
     * Reads no column; that is done in setObject.
     */
    public ColumnDataPanel(Wizard<DisplayDescription> wizard) {
        super(wizard, new BorderLayout());

        JLabel formatLabel = new JLabel(ChimeText.DISPLAY_FORMAT);
        formatField = new XTextField(formatLabel, 20);

        Form form = new Form();
        form.add(formatLabel, formatField);
        if (isValue()) {
            JLabel valueTypeLabel = new JLabel(ChimeText.VALUE_TYPE);
            valueTypeBox = new XComboBox(valueTypeLabel, ValueType.values());
            form.add(valueTypeLabel, valueTypeBox);
            form.align(formatField, valueTypeBox);
        }
        form.assemble();
        add(form, BorderLayout.NORTH);
    }

    protected abstract Object getSpecifiedKey(String columnName);

    protected abstract Object getSpecifyKey();

    protected abstract ColumnDescription[] getColumns();

    protected abstract boolean isValue();

    public void setObject(DisplayDescription d) {
        super.setObject(d);
        column = ColumnsPanel.getColumn(getColumns(), getWizard().getProperty(getSpecifyKey()));
        formatField.setText(column.getDisplayFormat());
        if (valueTypeBox != null) {
            valueTypeBox.setSelectedItem(ValueType.valueOf(column.getValueType()));
        }
    }

    private void store() {
        column.setDisplayFormat(formatField.getText());
        if (valueTypeBox != null) {
            column.setValueType(((ValueType) valueTypeBox.getSelectedItem()).name());
        }
        getWizard().putProperty(getSpecifiedKey(column.getName()), Boolean.TRUE);
    }

    protected void next() {
        store();
    }

    protected void finish() {
        store();
    }
}
