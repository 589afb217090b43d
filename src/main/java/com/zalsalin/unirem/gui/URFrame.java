/*
 * Builds and runs the application's single main window. It holds a device list on the left, a
 * desktop of per-device internal frames on the right and an event log below. The constructor lays
 * out the components in jbInit, then customInit attaches the device and log panels from their
 * managers and restores the saved window layout. showDevice and setupDevice open one window per
 * device, tracked in mainUIMap and setupUIMap, and closing those windows routes through
 * shutdownDevice and shutdownSetupUI, which also save each device frame's bounds. shutdown,
 * reached from File > Exit or the window close button, closes every device frame, stops both
 * managers, saves the layout and exits the JVM.
 */
package com.zalsalin.unirem.gui;

import com.zalsalin.unirem.PreferencesManager;
import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.device.DeviceManager;
import com.zalsalin.unirem.device.DeviceManagerUI;
import com.zalsalin.unirem.device.ui.AbstractDeviceUI;
import com.zalsalin.unirem.device.ui.DeviceUI;
import com.zalsalin.unirem.log.LogManager;
import com.zalsalin.unirem.log.LogPanel;
import com.tomtessier.scrollabledesktop.BaseInternalFrame;
import com.tomtessier.scrollabledesktop.JScrollableDesktopPane;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

public class URFrame extends JFrame {
    /**
     * Preference keys stored under each device's own node: showDevice reads them to place the
     * device's internal frame and shutdownDevice writes them, so both must keep using these exact
     * strings for saved values to be found again.
     */
    private static final String PREFS_DEVICE_X = "x_pos";

    private static final String PREFS_DEVICE_Y = "y_pos";

    private static final String PREFS_DEVICE_W = "wdith";

    private static final String PREFS_DEVICE_H = "height";

    private static final String PREFS_DEVICE_MAX = "max";

    /**
     * Static fields initialise in textual order, so this constructor runs while logger, HELP_PROPS
     * and the static block below are still unset.
     */
    private static final URFrame instance = new URFrame();

    private static Logger logger = Logger.getLogger(URFrame.class);

    private static final Properties HELP_PROPS = new Properties();

    static {
        try {
            // Loads the key-to-URI table used by the Help menu items ("content", "support" and
            // "lm100" as passed to HelpMenuActionListener).
            InputStream helpIn = URFrame.class.getResourceAsStream("/help.properties");
            HELP_PROPS.load(helpIn);
            helpIn.close();
        } catch (IOException e) {
            logger.error("Unable to load help.properties.", e);
        }
    }

    /**
     * Returns the one frame built during class initialisation; the constructor is private, so this
     * is the only way to reach it.
     */
    public static URFrame instance() {
        return instance;
    }

    JPanel contentPane;

    JMenuBar menubar = new JMenuBar();

    JMenu fileMenu = new JMenu();

    JMenuItem jMenuFileExit = new JMenuItem();

    JMenu helpMenu = new JMenu();

    JMenuItem jMenuHelpAbout = new JMenuItem();

    JMenuItem jMenuHelpContents = new JMenuItem();

    JMenuItem jMenuHelpWeb = new JMenuItem();

    JMenuItem jMenuHelpSupport = new JMenuItem();

    ImageIcon image1;

    ImageIcon image2;

    ImageIcon image3;

    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Vertical split: the top side holds deviceSplitPane and the bottom side holds the event log
     * panel.
     */
    JSplitPane eventsSplitPane = new JSplitPane();

    JPanel topPanel = new JPanel();

    JPanel eventsFrame = new JPanel();

    /**
     * Horizontal split: the left side holds the device list and the right side holds the desktop
     * with the device frames.
     */
    JSplitPane deviceSplitPane = new JSplitPane();

    JPanel deviceListFrame = new JPanel();

    JPanel centrePanel = new JPanel();

    BorderLayout borderLayout2 = new BorderLayout();

    BorderLayout borderLayout3 = new BorderLayout();

    BorderLayout borderLayout4 = new BorderLayout();

    BorderLayout borderLayout5 = new BorderLayout();

    /**
     * Container for the internal frames that showDevice creates, one per device.
     */
    JScrollableDesktopPane desktop = new JScrollableDesktopPane();

    JLabel eventsLogLabel = new JLabel();

    JLabel jLabel2 = new JLabel();

    JPanel dataPanel = new JPanel();

    BorderLayout borderLayout6 = new BorderLayout();

    /**
     * We store the JInternalFrame for a device in here once we have created it. If a device is removed its entry is
     * subsequently removed.
     */
    private Map<Device, JInternalFrame> mainUIMap = new HashMap<Device, JInternalFrame>();

    /**
     * We store the JFrame for a device setup UI in here while that frame is open. It is removed when the setup UI is
     * shut down.
     */
    private Map<Device, JFrame> setupUIMap = new HashMap<Device, JFrame>();

    ExecutorService starter = Executors.newCachedThreadPool();

    // //////////////////////////////////////////////////////////
    //
    // CONSTRUCTORS
    //
    // //////////////////////////////////////////////////////////
    /**
     * Construct the frame
     */
    private URFrame() {
        // Makes sure window events reach processWindowEvent, which turns WINDOW_CLOSING into a
        // full shutdown.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // customInit fills panels and the menu bar created in jbInit, so it must run second;
            // any exception is only printed, so a partly built frame can still be returned.
            jbInit();
            customInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Component initialisation
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception {
        image1 = new ImageIcon(URFrame.class.getResource("/images/openFile.png"));
        image2 = new ImageIcon(URFrame.class.getResource("/images/closeFile.png"));
        image3 = new ImageIcon(URFrame.class.getResource("/images/help.png"));
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        // This size is provisional: customInit replaces it with the saved bounds or its defaults
        // of 1250 by 768.
        this.setSize(new Dimension(1000, 687));
        this.setTitle("Acme Universal Remote");
        // Six sizes of the same icon are supplied so the platform can choose the best fit for
        // title bars, task switchers and so on.
        Image[] icons = new Image[6];
        icons[0] = ImageIO.read(URFrame.class.getResource("/images/LM100Icons/DDIcon16.png"));
        icons[1] = ImageIO.read(URFrame.class.getResource("/images/LM100Icons/DDIcon32.png"));
        icons[2] = ImageIO.read(URFrame.class.getResource("/images/LM100Icons/DDIcon48.png"));
        icons[3] = ImageIO.read(URFrame.class.getResource("/images/LM100Icons/DDIcon64.png"));
        icons[4] = ImageIO.read(URFrame.class.getResource("/images/LM100Icons/DDIcon128.png"));
        icons[5] = ImageIO.read(URFrame.class.getResource("/images/LM100Icons/DDIcon256.png"));
        this.setIconImages(Arrays.asList(icons));
        fileMenu.setMnemonic('F');
        fileMenu.setText("File");
        jMenuFileExit.setText("Exit");
        jMenuFileExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                shutdown();
            }
        });
        helpMenu.setMnemonic('H');
        helpMenu.setText("Help");
        jMenuHelpAbout.setMnemonic('A');
        jMenuHelpAbout.setText("About");
        jMenuHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AboutPanel aboutPanel = new AboutPanel();
                JOptionPane.showMessageDialog(URFrame.this, aboutPanel, "About...", JOptionPane.PLAIN_MESSAGE);
            }
        });
        jMenuHelpContents.setMnemonic('C');
        jMenuHelpContents.setText("Online Help");
        // Each help item looks up its URI in help.properties by the key given here when clicked.
        jMenuHelpContents.addActionListener(new HelpMenuActionListener("content"));
        jMenuHelpSupport.setMnemonic('S');
        jMenuHelpSupport.setText("Acme Support Site");
        jMenuHelpSupport.addActionListener(new HelpMenuActionListener("support"));
        jMenuHelpWeb.setMnemonic('L');
        jMenuHelpWeb.setText("LM100 at Acme.example");
        jMenuHelpWeb.addActionListener(new HelpMenuActionListener("lm100"));
        eventsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        eventsSplitPane.setDividerSize(10);
        eventsSplitPane.setLastDividerLocation(100);
        eventsSplitPane.setOneTouchExpandable(true);
        // A weight of 0.5 shares extra height equally between the device area and the event log
        // when the window is resized.
        eventsSplitPane.setResizeWeight(0.5D);
        topPanel.setLayout(borderLayout2);
        deviceSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        deviceSplitPane.setDividerSize(10);
        deviceSplitPane.setOneTouchExpandable(true);
        deviceListFrame.setLayout(borderLayout3);
        centrePanel.setLayout(borderLayout4);
        eventsFrame.setLayout(borderLayout5);
        eventsLogLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        eventsLogLabel.setBorder(BorderFactory.createRaisedBevelBorder());
        eventsLogLabel.setHorizontalAlignment(SwingConstants.CENTER);
        eventsLogLabel.setText("Events Log");
        dataPanel.setPreferredSize(new Dimension(400, 200));
        dataPanel.setLayout(borderLayout6);
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Log Event Data");
        fileMenu.add(jMenuFileExit);
        helpMenu.add(jMenuHelpContents);
        helpMenu.add(jMenuHelpSupport);
        helpMenu.add(jMenuHelpWeb);
        helpMenu.add(jMenuHelpAbout);
        // Only the File menu is added here; customInit appends the device manager's menu and then
        // the Help menu, giving the order File, devices, Help.
        menubar.add(fileMenu);
        this.setJMenuBar(menubar);
        contentPane.add(eventsSplitPane, BorderLayout.CENTER);
        eventsSplitPane.add(topPanel, JSplitPane.TOP);
        eventsSplitPane.add(eventsFrame, JSplitPane.BOTTOM);
        topPanel.add(deviceSplitPane, BorderLayout.CENTER);
        deviceSplitPane.add(deviceListFrame, JSplitPane.TOP);
        deviceSplitPane.add(centrePanel, JSplitPane.BOTTOM);
        // Overridden later by customInit, which applies the saved divider position or 150.
        deviceSplitPane.setDividerLocation(300);
        centrePanel.add(desktop);
    }

    // //////////////////////////////////////////////////////////
    //
    // UI INIT
    //
    // //////////////////////////////////////////////////////////
    private void customInit() {
        desktop.registerMenuBar(menubar);
        // Each stage updates the splash screen text so start-up progress is visible before the
        // frame is shown.
        SplashScreen.instance.setText("Loading devices...");
        try {
            DeviceManagerUI dtp = DeviceManager.instance().getGUI();
            dtp.setParentComponent(this);
            menubar.add(dtp.getMenu());
            deviceListFrame.add(dtp, BorderLayout.CENTER);
            SplashScreen.instance.setText("Creating GUI...");
            LogPanel ep = LogManager.instance().getGUI();
            ep.setParentComponent(this);
            eventsFrame.add(ep, BorderLayout.CENTER);
        } catch (VerifyError ex) {
            // Only printed, so the help menu and saved layout below still load even if the device
            // or log GUI fails to load.
            ex.printStackTrace();
        }
        SplashScreen.instance.setText("Loading help system...");
        menubar.add(helpMenu);
        SplashScreen.instance.setText("Loading preferences...");
        // Every value falls back to a default when nothing has been saved, e.g. on first start the
        // frame sits at 0,0 sized 1250 by 768; shutdown writes the same keys back.
        Preferences prefs = PreferencesManager.instance().getSystemPreferences(this.getClass());
        int xPos = prefs.getInt("URF xPos", 0);
        int yPos = prefs.getInt("URF yPos", 0);
        int width = prefs.getInt("URF width", 1250);
        int height = prefs.getInt("URF height", 768);
        this.setBounds(xPos, yPos, width, height);
        // Restores maximised or normal state after the bounds, so the normal-state bounds are kept
        // for when the user un-maximises.
        this.setExtendedState(prefs.getInt("URF extended_state", JFrame.NORMAL));
        Preferences deviceListPrefs = prefs.node("URF deviceListPrefs");
        deviceSplitPane.setDividerLocation(deviceListPrefs.getInt("URF dividerLocation", 150));
        deviceSplitPane.setLastDividerLocation(deviceListPrefs.getInt("URF lastDividerLocation", 150));
        Preferences eventPrefs = prefs.node("URF eventPrefs");
        eventsSplitPane.setDividerLocation(eventPrefs.getInt("URF dividerLocation", 550));
        eventsSplitPane.setLastDividerLocation(eventPrefs.getInt("URF lastDividerLocation", 550));
    }

    /**
     * A negative row means nothing is selected and clears the data panel; other rows change
     * nothing here.
     */
    public void tableRowSelected(int row) {

        if (row < 0) // no selection
        {
            dataPanel.removeAll();
        }

    }

    // //////////////////////////////////////////////////////////
    //
    // DEVICE MANAGEMENT
    //
    // //////////////////////////////////////////////////////////
    public void showDevice(final Device device) {
        // Activates an inactive device first; the frame is then only built if the device reports
        // ACTIVE status afterwards.
        if (!device.isActive())
            device.setActive(true);

        // An already open frame is simply brought to the front instead of opening a second one.
        JInternalFrame jif = mainUIMap.get(device);
        if (jif != null) {
            try {
                jif.setSelected(true);
            } catch (PropertyVetoException e) {
                // silently ignore this.
            }
        }
        else if (device.getStatus() == Device.ACTIVE) {
            // Frame construction is queued on the event dispatch thread; two calls before it runs
            // queue two runnables, which is why the runnable checks the map again.
            Runnable uiUpdater = new Runnable() {
                public void run() {
                    // An earlier request may have made the frame already
                    if (mainUIMap.containsKey(device)) {
                        return;
                    }
                    // Create Frame
                    DeviceUI devUI = device.getMainUI();
                    devUI.setActive(true);
                    JInternalFrame jif = new BaseInternalFrame(device.getUserName() + " [" + device.getDeviceName()
                            + "]", true, true, true, true);
                    URL resource = URFrame.class.getResource("/images/LM100Icons/DDIcon16.png");
                    jif.setFrameIcon(new ImageIcon(resource));
                    desktop.add(jif);
                    jif.getContentPane().add((AbstractDeviceUI) devUI);
                    jif.pack();
                    // The packed size becomes the minimum, so the user cannot shrink the frame
                    // below what the device UI needs.
                    jif.setMinimumSize(jif.getSize());

                    // Try to get frame size/location from preferences.
                    // If they are there, then use them.
                    // If not, leave the default values.
                    Preferences prefs = PreferencesManager.instance().getDevicePreferences(device, URFrame.class);
                    try {
                        // "unset" marks a device that has never been closed with a saved layout,
                        // so the packed size and default placement are kept.
                        String maxS = prefs.get(PREFS_DEVICE_MAX, "unset");
                        if (!maxS.equals("unset")) // Nothing stored yet - don't do anything and let
                                                   // the defaults be used.
                        {
                            boolean max = Boolean.parseBoolean(maxS);
                            if (max) // If max window is true then simply
                                     // maximise the window and done
                            {
                                jif.setMaximum(true);
                            }
                            else {
                                Rectangle r = new Rectangle();
                                // Missing individual keys fall back to 30,30 and the packed width
                                // and height, e.g. a saved x of 200 with no y places the frame at
                                // 200,30.
                                r.setLocation(prefs.getInt(PREFS_DEVICE_X, 30), prefs.getInt(PREFS_DEVICE_Y, 30));
                                r.setSize(prefs.getInt(PREFS_DEVICE_W, jif.getWidth()),
                                        prefs.getInt(PREFS_DEVICE_H, jif.getHeight()));
                                jif.setBounds(r);
                            }
                        }
                    } catch (PropertyVetoException e) {
                        e.printStackTrace();
                    }

                    // Display
                    jif.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
                    jif.addInternalFrameListener(new InternalFrameAdapter() {
                        @Override
                        public void internalFrameClosed(InternalFrameEvent e) {
                            // Closing the frame by its close button disposes it and then runs the
                            // full device shutdown, which also saves its layout.
                            shutdownDevice(device);
                        }
                    });
                    // Registered before showing so later showDevice calls find and select this
                    // frame.
                    mainUIMap.put(device, jif);
                    jif.show();
                }
            };
            SwingUtilities.invokeLater(uiUpdater);
        }
    }

    public void setupDevice(final Device device) {
        // Opens at most one setup window per active device; the entry is removed on close,
        // allowing it to be opened again.
        if (device.isActive() && !setupUIMap.containsKey(device)) {
            DeviceUI setupUI = device.getSetupUI();
            setupUI.setActive(true);
            JFrame jif = new JFrame(setupUI.getDisplayTitle() + " [" + setupUI.getDevice().getUserName() + "]");
            jif.getContentPane().add((AbstractDeviceUI) setupUI);
            jif.pack();
            jif.setVisible(true);
            // Disposing on close fires windowClosed, which the listener below needs to clear the
            // map entry.
            jif.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            jif.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    shutdownSetupUI(device);
                    super.windowClosed(e);
                }
            });
            setupUIMap.put(device, jif);
        }
    }

    public void menuShutdownDevice(Device device) {
        shutdownDevice(device);
    }

    /**
     * Closes the setup window first, then stops the device, then saves and disposes its main
     * frame; a device with no open frame is still stopped.
     */
    public void shutdownDevice(Device device) {
        shutdownSetupUI(device);
        device.shutdown();
        JInternalFrame jif = mainUIMap.get(device);
        if (jif != null) {
            // Save frame size/location etc
            Preferences prefs = PreferencesManager.instance().getDevicePreferences(device, URFrame.class);
            prefs.put(PREFS_DEVICE_MAX, Boolean.toString(jif.isMaximum()));
            prefs.putInt(PREFS_DEVICE_X, jif.getX());
            prefs.putInt(PREFS_DEVICE_Y, jif.getY());
            prefs.putInt(PREFS_DEVICE_W, jif.getWidth());
            prefs.putInt(PREFS_DEVICE_H, jif.getHeight());
            // The entry is removed before dispose, so if the close listener calls back into this
            // method it finds no frame and does not save or dispose again.
            mainUIMap.remove(device);
            jif.setVisible(false);
            jif.dispose();
        }
    }

    public void shutdownSetupUI(Device device) {
        // The setup UI is told to shut down even when no setup window is open.
        device.getSetupUI().shutdown();
        JFrame setupJif = setupUIMap.get(device);
        if (setupJif != null) {
            setupJif.setVisible(false);
            setupJif.dispose();
            setupUIMap.remove(device);
        }
    }

    /*
     * shutdown Shutdown all collaborators and services, save the window layout and exit.
     */
    public void shutdown() {
        logger.info("Shutting down.");
        // Keys are copied first because shutdownDevice removes entries from mainUIMap, which would
        // break iteration over the live key set.
        Device[] devices = mainUIMap.keySet().toArray(new Device[0]);
        for (Device d : devices) {
            shutdownDevice(d);
        }
        DeviceManager.instance().shutdown();
        LogManager.instance().shutdown();
        // Written under the same keys that customInit reads, so the next start reopens the window
        // with this layout.
        Preferences prefs = PreferencesManager.instance().getSystemPreferences(this.getClass());
        Rectangle r = this.getBounds();
        prefs.putInt("URF xPos", (int) r.getX());
        prefs.putInt("URF yPos", (int) r.getY());
        prefs.putInt("URF width", (int) r.getWidth());
        prefs.putInt("URF height", (int) r.getHeight());
        prefs.putInt("URF extended_state", this.getExtendedState());
        Preferences deviceListPrefs = prefs.node("URF deviceListPrefs");
        // Bounds of the device list and log panels are stored as well, though customInit restores
        // only the divider positions from these nodes.
        Rectangle deviceR = deviceListFrame.getBounds();
        deviceListPrefs.putInt("URF xPos", (int) deviceR.getX());
        deviceListPrefs.putInt("URF yPos", (int) deviceR.getY());
        deviceListPrefs.putInt("URF width", (int) deviceR.getWidth());
        deviceListPrefs.putInt("URF height", (int) deviceR.getHeight());
        deviceListPrefs.putInt("URF dividerLocation", deviceSplitPane.getDividerLocation());
        deviceListPrefs.putInt("URF lastDividerLocation", deviceSplitPane.getLastDividerLocation());
        Preferences eventPrefs = prefs.node("URF eventPrefs");
        Rectangle eventR = eventsFrame.getBounds();
        eventPrefs.putInt("URF xPos", (int) eventR.getX());
        eventPrefs.putInt("URF yPos", (int) eventR.getY());
        eventPrefs.putInt("URF width", (int) eventR.getWidth());
        eventPrefs.putInt("URF height", (int) eventR.getHeight());
        eventPrefs.putInt("URF dividerLocation", eventsSplitPane.getDividerLocation());
        eventPrefs.putInt("URF lastDividerLocation", eventsSplitPane.getLastDividerLocation());

        // Ends the JVM, so nothing after the saves above runs and no later cleanup happens here.
        System.exit(0);
    }

    // //////////////////////////////////////////////////////////
    //
    // LISTENERS
    //
    // //////////////////////////////////////////////////////////

    /**
     * Overridden so we can exit when window is closed
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // The superclass handles the event first, then a close request ends the whole application
        // through shutdown.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            shutdown();
        }
    }

    /**
     * Opens the URI stored in help.properties under the given key in the system browser, when the
     * platform supports browsing.
     */
    class HelpMenuActionListener implements ActionListener {
        String key;

        public HelpMenuActionListener(String key) {
            this.key = key;
        }

        public void actionPerformed(ActionEvent e) {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {

                String uriStr = HELP_PROPS.getProperty(key);
                try {
                    URI uri = new URI(uriStr);
                    if (!uri.isAbsolute()) {
                        // Relative entries point to files below the working directory
                        File f = new File(".");
                        // Relative values resolve against the working directory, e.g.
                        // "help/index.html" run from /opt/app becomes
                        // file:/opt/app/help/index.html.
                        uri = f.toURI().resolve(uri);
                    }
                    Desktop.getDesktop().browse(uri);
                } catch (IOException e1) {
                    logger.error("Unable to browse to website at " + uriStr, e1);
                    e1.printStackTrace();
                } catch (URISyntaxException e1) {
                    logger.error("Unable to browse to website at " + uriStr, e1);
                    e1.printStackTrace();
                }
            }
            else {
                logger.error("Desktop utilities not supported on this platform.");
            }
        }

    }

    /**
     * Treats the help.properties value as a file path below the working directory and opens it in
     * the browser.
     */
    class HelpContentsMenuActionListener implements ActionListener {
        String key;

        public HelpContentsMenuActionListener(String key) {
            this.key = key;
        }

        public void actionPerformed(ActionEvent e) {
            if (Desktop.isDesktopSupported()) {

                String uriStr = HELP_PROPS.getProperty(key);
                URI uri;
                try {
                    // Use a html file on the local file system, relative to the working directory
                    File f = new File("./" + uriStr);
                    // Normalising removes the "./" segment from the resulting file URI.
                    uri = f.toURI().normalize();
                    Desktop.getDesktop().browse(uri);
                } catch (IOException e1) {
                    logger.error("Unable to browse to website at " + uriStr, e1);
                    e1.printStackTrace();
                }
            }
            else {
                logger.error("Desktop utilities not supported on this platform.");
            }
        }

    }

    /**
     * Keeps a reference to the frame; clicking it has no effect.
     */
    static class EmptyActionListener implements ActionListener {
        final URFrame frame;

        EmptyActionListener(URFrame frame) {
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent e) {}
    }

    /**
     * Opens a fixed product web page in the system browser and logs any failure instead of
     * reporting it to the user.
     */
    static class LM100WebPageActionListener implements ActionListener {
        final URFrame frame;

        LM100WebPageActionListener(URFrame frame) {
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent e) {
            try {
                Desktop.getDesktop().browse(
                        new URI("http://www.acme.example/professional/products/broadcast/"
                                + "test-and-measurement/lm100.html"));
            } catch (IOException e1) {
                logger.error("Error going to external website.", e1);
            } catch (URISyntaxException e1) {
                logger.error("Error going to external website.", e1);
            }
        }
    }
}
