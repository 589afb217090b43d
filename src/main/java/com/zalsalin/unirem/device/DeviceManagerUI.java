/*
 * Shows the installed devices as a tree of DefaultMutableTreeNode rows. It offers install, remove,
 * connect, disconnect and setup commands through two popup menus, a double-click and an exported
 * "Device" menu. jbInit builds and lays out the Swing parts, then customInit binds each menu item
 * to an inner AbstractAction and installs the status renderer. The tree's data comes from
 * setDeviceModel. Display, disconnect, setup and double-click take the Device from the tree's
 * current selection and hand it to the URFrame given through setParentComponent, while removal
 * goes to DeviceManager after a confirmation.
 */
package com.zalsalin.unirem.device;

import com.zalsalin.unirem.gui.URFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DeviceManagerUI extends JPanel {

  /**
   * The four LED images are loaded from classpath resources once, when the class is initialised.
   */
  static final ImageIcon LED_OFF = new ImageIcon(DeviceManagerUI.class
      .getResource("/images/genericLedOff.png"));

  static final ImageIcon LED_RED = new ImageIcon(DeviceManagerUI.class
      .getResource("/images/redLedOn.png"));

  static final ImageIcon LED_YELLOW = new ImageIcon(DeviceManagerUI.class
      .getResource("/images/yellowLedOn.png"));

  static final ImageIcon LED_GREEN = new ImageIcon(DeviceManagerUI.class
      .getResource("/images/greenLedOn.png"));

  BorderLayout borderLayout1 = new BorderLayout();

  JScrollPane jScrollPane1 = new JScrollPane();

  /**
   * The device actions read their target from this tree's selection at run time, so the selection
   * must point at the intended node when an action fires.
   */
  final JTree deviceTree = new JTree();

  /**
   * Shown when the popup is opened on a row that is not a Device; it offers only install.
   */
  private JPopupMenu simplePopup = new JPopupMenu();

  JMenuItem installDeviceMenuItem = new JMenuItem();

  JMenuItem installDeviceMenuItem1 = new JMenuItem();

  /**
   * Shown when the popup is opened on a Device row.
   */
  JPopupMenu fullPopUp = new JPopupMenu();

  JMenuItem removeDeviceMenuItem = new JMenuItem();

  JMenuItem setupMenuItem = new JMenuItem();

  /**
   * Returned by getMenu; it holds only the install item.
   */
  private JMenu exportMenu = new JMenu("Device");

  JMenuItem installDeviceMenuItem2 = new JMenuItem();

  JMenuItem shutdownDeviceMI = new JMenuItem();

  /**
   * Set only through setParentComponent. Display, disconnect, setup, the install dialog and
   * double-click all use it, so it must be set before the user can trigger any of them.
   */
  private URFrame parent;

  JMenuItem displayMenuItem = new JMenuItem();

  JPanel jPanel1 = new JPanel();

  JLabel jLabel1 = new JLabel();

  FlowLayout flowLayout1 = new FlowLayout();

  /**
   * Components are built before actions are attached, because setAction overwrites the text and
   * mnemonic jbInit set. An exception from either step is only printed, which can leave the panel
   * partly built.
   */
  public DeviceManagerUI() {
    try {
      jbInit();
      customInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public JMenu getMenu() {
    return exportMenu;
  }

  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    // Items that later receive an action lose the text and mnemonic set here. For example,
    // displayMenuItem ends up showing the action name "Connect" with mnemonic C rather than
    // "Display".
    installDeviceMenuItem.setText("Install device...");
    deviceTree.addMouseListener(new DeviceTreePanel_deviceTree_mouseAdapter(
        this));
    installDeviceMenuItem1.setMnemonic('I');
    installDeviceMenuItem1.setText("Install Device...");
    removeDeviceMenuItem.setMnemonic('R');
    removeDeviceMenuItem.setText("Remove Device");
    removeDeviceMenuItem.setAccelerator(KeyStroke
        .getKeyStroke(KeyEvent.CHAR_UNDEFINED));
    setupMenuItem.setMnemonic('P');
    setupMenuItem.setText("Setup...");
    installDeviceMenuItem2.setMnemonic('I');
    installDeviceMenuItem2.setText("Install device...");
    exportMenu.setMnemonic('D');
    // Sets 150 by 324 pixels as the preferred width and height that the enclosing layout starts
    // from.
    this.setPreferredSize(new Dimension(150, 324));
    displayMenuItem.setText("Display");
    jLabel1.setText("Installed Devices");
    jPanel1.setLayout(flowLayout1);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    jPanel1.setMinimumSize(new Dimension(68, 25));
    shutdownDeviceMI.setText("Shutdown");
    this.add(jScrollPane1, java.awt.BorderLayout.CENTER);
    jPanel1.add(jLabel1, null);
    jScrollPane1.getViewport().add(deviceTree, null);
    // The install item appears in both popups and in the exported menu, so install is reachable
    // whether or not a device row was clicked.
    simplePopup.add(installDeviceMenuItem);
    fullPopUp.add(installDeviceMenuItem1);
    fullPopUp.add(removeDeviceMenuItem);
    fullPopUp.addSeparator();
    fullPopUp.add(displayMenuItem);
    fullPopUp.add(shutdownDeviceMI);
    fullPopUp.addSeparator();
    fullPopUp.add(setupMenuItem);
    exportMenu.add(installDeviceMenuItem2);
  }

  private void customInit() {
    // A single InstallDeviceAction instance backs three items, so enabling or disabling it changes
    // all three together.
    InstallDeviceAction ida = new InstallDeviceAction();
    installDeviceMenuItem.setAction(ida);
    installDeviceMenuItem1.setAction(ida);
    installDeviceMenuItem2.setAction(ida);
    displayMenuItem.setAction(new DisplayDeviceAction());
    removeDeviceMenuItem.setAction(new RemoveDeviceAction());
    setupMenuItem.setAction(new SetupDeviceAction());
    shutdownDeviceMI.setAction(new ShutdownAction());

    deviceTree.setCellRenderer(new DeviceTreeCellRenderer());
    // Double-click on a tree row shows the device
    MouseListener ml = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // getRowForLocation returns -1 when the press is off any row, so a double-click on empty
        // space is ignored. The second press of a double-click has a click count of 2 and opens
        // the device.
        int selRow = deviceTree.getRowForLocation(e.getX(), e.getY());
        TreePath selPath = deviceTree.getPathForLocation(e.getX(), e.getY());
        if (selRow != -1) {
          if (e.getClickCount() == 2) {
            showDeviceAction(selPath);
          }
        }
      }
    };
    deviceTree.addMouseListener(ml);
  }

  /**
   * Does nothing for a null path or for a node whose user object is not a Device. The cast assumes
   * the model's nodes are DefaultMutableTreeNode.
   */
  private void showDeviceAction(TreePath path) {
    if (path != null) {
      DefaultMutableTreeNode selOb = (DefaultMutableTreeNode) path
          .getLastPathComponent();
      if (selOb != null && selOb.getUserObject() instanceof Device) {
        Device dev = (Device) selOb.getUserObject();
        parent.showDevice(dev);
      }
    }
  }

  public void setParentComponent(URFrame parent) {
    this.parent = parent;
  }

  /**
   * The renderer and the actions expect the supplied model's nodes to be DefaultMutableTreeNode
   * objects carrying Device user objects.
   */
  public void setDeviceModel(DeviceManagerModel dm) {
    deviceTree.setModel(dm.getTreeModel());
  }

  /**
   * Popup triggers fire on press on some platforms and on release on others, so both mouse
   * handlers call this method. The row under the pointer is selected first, so the actions act on
   * the clicked node rather than on an earlier selection. A Device row gets the full menu, with
   * Setup enabled only while the device is active. Any other row gets the install-only menu, and
   * no menu appears when the selection path ends up null.
   */
  private void popupTest(MouseEvent e) {
    if (e.isPopupTrigger()) {
      Component comp = e.getComponent();
      if (comp instanceof JTree) {
        JTree tree = (JTree) comp;
        tree.setSelectionRow(tree.getRowForLocation(e.getX(), e.getY()));
        TreePath path = tree.getSelectionPath();
        if (path != null) {
          DefaultMutableTreeNode selOb = (DefaultMutableTreeNode) path
              .getLastPathComponent();
          if (selOb != null && selOb.getUserObject() instanceof Device) {
            Device dev = (Device) selOb.getUserObject();
            if (dev.isActive()) {
              setupMenuItem.getAction().setEnabled(true);
            } else {
              setupMenuItem.getAction().setEnabled(false);
            }
            fullPopUp.show(e.getComponent(), e.getX(), e.getY());
          } else
          {
            simplePopup.show(e.getComponent(), e.getX(), e.getY());
          }
        }
      }
    }
  }

  /**
   * Appends one child per element of c, in the collection's iteration order, with each element as
   * the child's user object. An empty collection adds nothing.
   */
  private void createTree(DefaultMutableTreeNode root, Collection c) {
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      root.add(new DefaultMutableTreeNode(iter.next()));
    }
  }

  void deviceTree_mousePressed(MouseEvent e) {
    popupTest(e);
  }

  void deviceTree_mouseReleased(MouseEvent e) {
    popupTest(e);
  }

  /**
   * Its name "Connect" and mnemonic C replace displayMenuItem's own text. It ignores a selection
   * whose user object is not a Device.
   */
  class DisplayDeviceAction extends AbstractAction {
    public DisplayDeviceAction() {
      super("Connect");
      putValue(Action.SHORT_DESCRIPTION,
        "Connects to the device and displays its interface.");
      putValue(Action.MNEMONIC_KEY, new Integer('C'));
    }

    public void actionPerformed(ActionEvent e) {
      Object selectedObject = deviceTree.getSelectionPath()
          .getLastPathComponent();
      if (selectedObject instanceof DefaultMutableTreeNode) {
        DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) selectedObject;
        Object userObj = mtn.getUserObject();
        if (userObj instanceof Device) {
          Device dev = (Device) userObj;
          parent.showDevice(dev);
        }
      }
    }
  }

  /**
   * Labelled "Disconnect"; it hands the selected Device to parent.menuShutdownDevice.
   */
  class ShutdownAction extends AbstractAction {
    public ShutdownAction() {
      super("Disconnect");
      putValue(Action.SHORT_DESCRIPTION,
        "Disconnect from the device");
      putValue(Action.MNEMONIC_KEY, new Integer('D'));
    }

    public void actionPerformed(ActionEvent e) {
      Object selectedObject = deviceTree.getSelectionPath()
          .getLastPathComponent();
      if (selectedObject instanceof DefaultMutableTreeNode) {
        DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) selectedObject;
        Object userObj = mtn.getUserObject();
        if (userObj instanceof Device) {
          Device dev = (Device) userObj;
          parent.menuShutdownDevice(dev);
        }
      }
    }
  }

  /**
   * Needs no selection, which is why it is the only command in simplePopup and in the exported
   * menu.
   */
  class InstallDeviceAction extends AbstractAction {
    public InstallDeviceAction() {
      super("Install...");
      putValue(Action.SHORT_DESCRIPTION,
        "Installs a new Dolby device");
      putValue(Action.MNEMONIC_KEY, new Integer('I'));
    }

    public void actionPerformed(ActionEvent e) {
      installDevice();
    }

    private void installDevice() {
      InstallDeviceDialog idd = new InstallDeviceDialog(parent,
                                "Install New Device", true);
      idd.setVisible(true);
    }
  }

  /**
   * popupTest enables this action only for an active device. The enabled state then stays as set
   * until the next popup on a device row.
   */
  class SetupDeviceAction extends AbstractAction {
    public SetupDeviceAction() {
      super("Setup...");
      putValue(Action.SHORT_DESCRIPTION, "Setup device");
      putValue(Action.MNEMONIC_KEY, new Integer('S'));
    }

    public void actionPerformed(ActionEvent e) {
      Object selObj = deviceTree.getSelectionPath().getLastPathComponent();
      if (selObj instanceof DefaultMutableTreeNode) {
        Object userObj = ((DefaultMutableTreeNode) selObj).getUserObject();
        if (userObj instanceof Device) {
          Device device = (Device) userObj;
          parent.setupDevice(device);
        }
      }
    }
  }

  /**
   * showConfirmDialog offers Yes, No and Cancel. Only Yes removes the device; No, Cancel or
   * closing the dialog leave it installed. Removal goes through the DeviceManager singleton rather
   * than editing the tree.
   */
  class RemoveDeviceAction extends AbstractAction {
    public RemoveDeviceAction() {
      super("Remove");
      putValue(Action.SHORT_DESCRIPTION,
        "Removes the selected device from the system");
      putValue(Action.MNEMONIC_KEY, new Integer('R'));
    }

    public void actionPerformed(ActionEvent e) {
      Object selObj = deviceTree.getSelectionPath().getLastPathComponent();
      if (selObj instanceof DefaultMutableTreeNode) {
        Object userObj = ((DefaultMutableTreeNode) selObj).getUserObject();
        if (userObj instanceof Device) {
          Device device = (Device) userObj;
          int ans = JOptionPane
              .showConfirmDialog(
                              DeviceManagerUI.this,
                              "Are you sure you want to permanently remove "
                                  + device.getUserName() + " from the system?");
          if (ans == JOptionPane.YES_OPTION) {
            DeviceManager.instance().removeDevice(device);
          }
        }
      }
    }
  }

}
