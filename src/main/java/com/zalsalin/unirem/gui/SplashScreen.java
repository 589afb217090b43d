package com.zalsalin.unirem.gui;

import com.zalsalin.unirem.Version;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A simple splash that displays in the center of the main monitor while the UNIREM GUI loads.
 * Provides some info and a status line.
 */
public class SplashScreen extends JWindow {

    JPanel jPanel1 = new JPanel();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel jLabel1 = new JLabel();

    JLabel versionLabel = new JLabel();

    JLabel jLabel3 = new JLabel();

    JLabel statusText = new JLabel();

    public static final SplashScreen instance = new SplashScreen();

    JLabel changeLabel = new JLabel();

    private final JLabel label = new JLabel("");


    private SplashScreen() {
        super();
        // pack is inside the same try, so if jbInit throws, the window is left unsized and the
        // error is only printed.
        try {
            jbInit();
            pack();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the splash screen visible in the center of the main monitor
     */
    public void showScreen() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Dimension screenDims = Toolkit.getDefaultToolkit().getScreenSize();
        // Offsets half the packed size from the screen midpoint: for a 1920x1080 screen and a
        // 600x400 window, this places the window at (660, 340). The wait cursor set above stays
        // until hideScreen restores the default.
        int locX = (int) ((screenDims.getWidth() / 2) - (this.getWidth() / 2));
        int locY = (int) ((screenDims.getHeight() / 2) - (this.getHeight() / 2));
        setLocation(locX,locY);
        setVisible(true);
    }

    /**
     * Makes the splash sceen disappear
     */
    public void hideScreen() {
        setCursor(Cursor.getDefaultCursor());
        setVisible(false);
    }

    /**
     * Changes the status text
     * 
     * @param t
     */
    public void setText(final String t) {
        // The update is queued on the event dispatch thread, so a loading thread does not touch
        // the label directly; the new text appears after events already queued, not when setText
        // returns.
        Runnable r = new Runnable() {

            public void run() {
                statusText.setText(t);
            }

        };
        SwingUtilities.invokeLater(r);
    }

    public SplashScreen(Frame owner) {
        super(owner);
    }

    public SplashScreen(Window owner) {
        super(owner);
    }

    public SplashScreen(Window owner, GraphicsConfiguration gc) {
        super(owner, gc);
    }

    private void jbInit() throws Exception {
        jPanel1.setBorder(BorderFactory.createRaisedBevelBorder());
        gridBagLayout1.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 32));
        jLabel1.setText("Universal Remote");
        versionLabel.setRequestFocusEnabled(true);
        versionLabel.setText("Release " + Version.instance().getRelease());
        jLabel3.setText("Copyright \u00A9 2011 Example Widgets Ltd.  All rights reserved.");
        statusText.setText("Loading...");
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.insets = new Insets(10, 10, 10, 10);
        gbc_label.gridx = 0;
        gbc_label.gridy = 0;
        // The leading slash resolves the image from the classpath root.
        label.setIcon(new ImageIcon(SplashScreen.class.getResource("/images/Dolby_blue.png")));
        jPanel1.add(label, gbc_label);

        jPanel1.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(50, 0, 20, 0), 0, 0));
        jPanel1.add(versionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        // Only the status line has non-zero weights, so it takes all the extra space and sits at
        // the bottom left of row 5.
        jPanel1.add(statusText, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        jPanel1.add(changeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    }

}
