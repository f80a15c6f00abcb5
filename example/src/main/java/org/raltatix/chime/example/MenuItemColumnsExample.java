package org.raltatix.chime.example;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.raltatix.chime.ColumnDescription;
import org.raltatix.chime.DisplayDescription;
import org.raltatix.chime.MenuItemDescription;
import org.raltatix.chime.resources.ChimeText;
import org.raltatix.chime.swingx.XDialog;
import org.raltatix.chime.wizard.MenuItemColumnsPanel;
import org.raltatix.chime.wizard.Wizard;
import org.raltatix.chime.wizard.WizardEvent;
import org.raltatix.chime.wizard.WizardListener;
import org.raltatix.chime.wizard.WizardStep;

/**
 * Opens the wizard that sets a menu item's new columns, and on finish prints them one a line:
 * name, tuple member and index, source column and display format.
 */
public class MenuItemColumnsExample {

    private MenuItemColumnsExample() {}

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                show();
            }
        });
    }

    static void show() {
        final MenuItemDescription menuItem = new MenuItemDescription();
        List<WizardStep<DisplayDescription>> steps =
            new ArrayList<WizardStep<DisplayDescription>>();
        steps.add(new MenuItemColumnsPanel.Step(menuItem));
        Wizard<DisplayDescription> wizard =
            new Wizard<DisplayDescription>(steps, new DisplayDescription());
        wizard.addWizardListener(new WizardListener() {
            public void finishInvoked(WizardEvent e) {
                for (ColumnDescription c : menuItem.getNewColumns()) {
                    System.out.println(c.getName() + "\t" + c.getTupleMember() + "\t"
                        + c.getTupleIndex() + "\t" + c.getSourceColumnName() + "\t"
                        + c.getDisplayFormat());
                }
            }
        });

        XDialog dialog = new XDialog();
        dialog.setTitle(ChimeText.SET_NEW_COLUMNS_STEP);
        dialog.setContentPane(wizard);
        dialog.setDefaultButton(wizard.getDefaultButton());
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
