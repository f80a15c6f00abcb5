package org.raltatix.chime;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.raltatix.chime.resources.ChimeText;
import org.raltatix.chime.swingx.Form;
import org.raltatix.chime.swingx.XDialog;
import org.raltatix.chime.swingx.XTextArea;

/**
 * Shows an error's message and stack trace in a modal dialog.
 */
public class ErrorDetailDisplay {

    private ErrorDetailDisplay() {}

    /**
     * Opens the dialog and returns once it is closed. owner may be null; time is when the error
     * happened in milliseconds, -1 meaning unknown, which is not shown.
     */
    public static void launch(Window owner, String title, Throwable error, long time) {
        final XDialog dialog;
        if (owner instanceof Dialog) {
            dialog = new XDialog((Dialog) owner, title, true);
        } else if (owner instanceof Frame) {
            dialog = new XDialog((Frame) owner, title, true);
        } else {
            dialog = new XDialog();
            dialog.setTitle(title);
            dialog.setModal(true);
        }

        JPanel messagePanel = new JPanel(new BorderLayout());
        messagePanel.add(new JLabel(error.toString()), BorderLayout.NORTH);
        if (time != -1L) {
            messagePanel.add(new JLabel(ChimeText.ERROR_TIME + " " + new Date(time)),
                BorderLayout.SOUTH);
        }

        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        XTextArea traceArea = new XTextArea(trace.toString(), 15, 70);
        traceArea.setEditable(false);
        traceArea.setCaretPosition(0);

        JButton closeButton = new JButton(ChimeText.CLOSE);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });

        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setBorder(new EmptyBorder(10, 10, 0, 10));
        panel.add(messagePanel, BorderLayout.NORTH);
        panel.add(new JScrollPane(traceArea), BorderLayout.CENTER);
        panel.add(Form.createButtonPanel(closeButton), BorderLayout.SOUTH);
        dialog.setContentPane(panel);
        dialog.setDefaultButton(closeButton);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
