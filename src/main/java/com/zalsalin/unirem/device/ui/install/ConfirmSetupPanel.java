/*
 * Shows one centered label saying setup is done; entry ignores its argument and exit hands back a
 * new plain Object.
 */
package com.zalsalin.unirem.device.ui.install;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Final wizard panel which tells the user that the device is ready to use
 *
 */
public class ConfirmSetupPanel extends DefaultWizardPanel {
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();

    public ConfirmSetupPanel(WizardController wc) {
        super(wc);
        try {
            // Layout errors are printed rather than thrown, so construction still completes,
            // possibly without the label added.
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public ConfirmSetupPanel() {
        this(null);
    }

    void jbInit() throws Exception {
      jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Your device is ready to use.  Click Finish to continue.");
        this.setLayout(borderLayout1);
        this.add(jLabel1, BorderLayout.CENTER);
    }

    public void entry(Object arg) {
    }

    /**
     * Builds a new Object on each call, since this panel gathers no input to return.
     */
    public Object exit() {
        return new Object();
    }
}
