package org.raltatix.chime.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.raltatix.chime.ColumnDescription;
import org.raltatix.chime.ColumnView;
import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.resources.ChimeText;
import org.raltatix.chime.swingx.Form;
import org.raltatix.chime.swingx.XComboBox;
import org.raltatix.chime.swingx.XTextField;

/**
 * Wizard panel that adds, removes and renames new columns. A column counts as specified once its
 * substeps have run, which puts a wizard property under getSpecifiedKey(name); next enters the
 * substeps for the first column that is not specified yet.
 */
public abstract class ColumnsPanel extends WizardPanel<DisplayDescription> {
    static final long serialVersionUID = -2056360532187736016L;

    DefaultListModel listModel = new DefaultListModel();
    JList columnList = new JList(listModel);
    XTextField nameField;
    XComboBox typeBox;
    JButton addButton = new JButton(ChimeText.ADD);
    JButton removeButton = new JButton(ChimeText.REMOVE);
    JButton renameButton = new JButton(ChimeText.RENAME);

    /**
     * Reads no column: a subclass sets what getColumns reads only after this returns, so the list
     * is filled in setObject.
     */
    public ColumnsPanel(Wizard<DisplayDescription> wizard) {
        super(wizard, new BorderLayout());

        JLabel nameLabel = new JLabel(ChimeText.COLUMN_NAME);
        nameField = new XTextField(nameLabel, 20);
        nameField.setRequired(true);
        JLabel typeLabel = new JLabel(ChimeText.COLUMN_TYPE);
        typeBox = new XComboBox(typeLabel, ColumnType.values());
        // A box built from items starts with nothing selected.
        typeBox.setSelectedItem(ColumnType.TUPLE);

        columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(columnList);
        scrollPane.setPreferredSize(new Dimension(300, 150));

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addColumn();
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeColumn();
            }
        });
        renameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                renameColumn();
            }
        });

        Form form = new Form();
        form.add(new JLabel(getFirstTip()));
        form.add(scrollPane);
        form.add(nameLabel, nameField);
        form.add(typeLabel, typeBox);
        form.add(addButton, removeButton, renameButton);
        form.align(nameField, typeBox);
        form.assemble();
        add(form, BorderLayout.NORTH);
    }

    protected abstract Object getSpecifiedKey(String columnName);

    protected abstract Object getSpecifyKey();

    protected abstract ColumnDescription[] getColumns();

    protected abstract void setColumns(ColumnDescription[] c);

    protected abstract void changeColumnName(String oldName, String newName);

    protected abstract int getMinimumColumnCount();

    protected abstract String getFirstTip();

    public void setObject(DisplayDescription d) {
        super.setObject(d);
        loadColumns();
    }

    private void loadColumns() {
        listModel.clear();
        for (ColumnDescription column : getColumns()) {
            listModel.addElement(column.getName());
        }
    }

    /**
     * Adds a column named as the name field says; a VIEW column gets a ColumnView.
     */
    void addColumn() {
        if (!nameField.isTextValid()) {
            return;
        }
        ColumnDescription column = new ColumnDescription(nameField.getText().trim());
        if (typeBox.getSelectedItem() == ColumnType.VIEW) {
            column.setColumnView(new ColumnView());
        }
        List<ColumnDescription> columns =
            new ArrayList<ColumnDescription>(Arrays.asList(getColumns()));
        columns.add(column);
        changeColumns(columns.toArray(ColumnDescription.EMPTY_ARRAY));
    }

    /**
     * Removes the selected column, unless that would leave fewer than the minimum.
     */
    void removeColumn() {
        int i = columnList.getSelectedIndex();
        List<ColumnDescription> columns =
            new ArrayList<ColumnDescription>(Arrays.asList(getColumns()));
        if (i < 0 || columns.size() <= getMinimumColumnCount()) {
            return;
        }
        ColumnDescription column = columns.remove(i);
        getWizard().putProperty(getSpecifiedKey(column.getName()), null);
        changeColumns(columns.toArray(ColumnDescription.EMPTY_ARRAY));
    }

    /**
     * Gives the selected column the name in the name field; its specified mark moves with it.
     */
    void renameColumn() {
        int i = columnList.getSelectedIndex();
        if (i < 0 || !nameField.isTextValid()) {
            return;
        }
        ColumnDescription[] columns = getColumns();
        String oldName = columns[i].getName();
        String newName = nameField.getText().trim();
        columns[i].setName(newName);
        changeColumnName(oldName, newName);
        // putProperty with null removes the old mark and returns it.
        Wizard<DisplayDescription> wizard = getWizard();
        wizard.putProperty(getSpecifiedKey(newName),
            wizard.putProperty(getSpecifiedKey(oldName), null));
        changeColumns(columns);
    }

    private void changeColumns(ColumnDescription[] columns) {
        setColumns(columns);
        loadColumns();
        fireStateChanged();
    }

    /**
     * Returns the first column without a specified mark, or null.
     */
    private ColumnDescription getUnspecifiedColumn() {
        for (ColumnDescription column : getColumns()) {
            if (getWizard().getProperty(getSpecifiedKey(column.getName())) == null) {
                return column;
            }
        }
        return null;
    }

    /**
     * Returns the column named name, or null.
     */
    static ColumnDescription getColumn(ColumnDescription[] columns, Object name) {
        for (ColumnDescription column : columns) {
            if (column.getName().equals(name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * True while some column is not specified, so next enters the substeps for it.
     */
    public boolean isCycleSteps() {
        return getUnspecifiedColumn() != null;
    }

    /**
     * Names the column the substeps specify.
     */
    protected void next() {
        getWizard().putProperty(getSpecifyKey(), getUnspecifiedColumn().getName());
    }

    /**
     * The type of the column next names: VIEW when it has a ColumnView, else TUPLE.
     */
    public Object getArgumentToNextStep() {
        ColumnDescription column =
            getColumn(getColumns(), getWizard().getProperty(getSpecifyKey()));
        return (column.getColumnView() != null) ? ColumnType.VIEW : ColumnType.TUPLE;
    }
}
