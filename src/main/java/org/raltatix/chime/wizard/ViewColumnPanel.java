package org.raltatix.chime.wizard;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import org.raltatix.chime.ColumnDescription;
import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.resources.ChimeText;
import org.raltatix.chime.swingx.Form;
import org.raltatix.chime.swingx.XComboBox;

/**
 * Wizard panel that chooses the source column of the view column named under getSpecifyKey(),
 * among the other columns.
 */
public abstract class ViewColumnPanel extends WizardPanel<DisplayDescription> {
    static final long serialVersionUID = -7709853431906446186L;

    XComboBox sourceBox;
    private ColumnDescription column;

    /**
     * Reads no column; that is done in setObject.
     */
    public ViewColumnPanel(Wizard<DisplayDescription> wizard) {
        super(wizard, new BorderLayout());

        JLabel sourceLabel = new JLabel(ChimeText.SOURCE_COLUMN);
        sourceBox = new XComboBox(sourceLabel);

        Form form = new Form();
        form.add(sourceLabel, sourceBox);
        // The names come in setObject, after the form has measured the empty box.
        form.fillWidth(sourceBox);
        form.assemble();
        add(form, BorderLayout.NORTH);
    }

    protected abstract Object getSpecifyKey();

    protected abstract ColumnDescription[] getColumns();

    public void setObject(DisplayDescription d) {
        super.setObject(d);
        ColumnDescription[] columns = getColumns();
        column = ColumnsPanel.getColumn(columns, getWizard().getProperty(getSpecifyKey()));
        for (ColumnDescription c : columns) {
            if (c != column) {
                sourceBox.addItem(c.getName());
            }
        }
        if (column.getSourceColumnName() != null) {
            sourceBox.setSelectedItem(column.getSourceColumnName());
        }
    }

    private void store() {
        column.setSourceColumnName((String) sourceBox.getSelectedItem());
    }

    protected void next() {
        store();
    }

    protected void finish() {
        store();
    }
}
