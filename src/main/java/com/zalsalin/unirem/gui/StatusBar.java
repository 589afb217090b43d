/*
 * Shows a fixed "Ready." label at the left of a panel with a lowered bevel border. Nothing in it
 * changes the text after construction, and any exception thrown during setup is printed rather
 * than passed on.
 */
package com.zalsalin.unirem.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Not quite a status bar. Maybe at some point it will be.
 * 
 */
public class StatusBar extends JPanel {
    BorderLayout borderLayout1 = new BorderLayout();

    JLabel jLabel1 = new JLabel();

    public StatusBar() {
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        jLabel1.setText("Ready.");
        this.setBorder(BorderFactory.createLoweredBevelBorder());
        this.setLayout(borderLayout1);
        // The gaps are set on the same layout object that was installed just before, so they still
        // take effect.
        borderLayout1.setHgap(5);
        borderLayout1.setVgap(5);
        this.add(jLabel1, BorderLayout.WEST);
    }
}
