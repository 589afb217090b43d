package com.zalsalin.unirem.device;

import com.zalsalin.unirem.TestSupport;
import com.zalsalin.unirem.device.ui.install.ConfirmSetupPanel;
import com.zalsalin.unirem.device.ui.install.NameDevicePanel;
import com.zalsalin.unirem.device.ui.install.SMPTESerialSettingsPanel;
import com.zalsalin.unirem.gui.URFrame;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import static com.zalsalin.unirem.TestSupport.all;
import static com.zalsalin.unirem.TestSupport.button;
import static com.zalsalin.unirem.TestSupport.click;
import static com.zalsalin.unirem.TestSupport.dialog;
import static com.zalsalin.unirem.TestSupport.find;
import static com.zalsalin.unirem.TestSupport.menuItem;
import static com.zalsalin.unirem.TestSupport.onEdt;
import static com.zalsalin.unirem.TestSupport.waitUntil;

/**
 * Drives the install wizard and the device tree as a user would.
 */
public class DeviceSupport
{
  /** Opens Device > Install... */
  public static JDialog openWizard() throws Exception
  {
    // Goes through the menu bar as a user would, then waits for the wizard by its title.
    click(menuItem(URFrame.instance().getJMenuBar(), "Device", "Install..."));
    return dialog("Install Device Wizard");
  }

  /** Waits for the wizard page of the type. */
  public static <T extends Component> T page(final JDialog wizard, final Class<T> type) throws Exception
  {
    // Polls until the wizard holds at least one component of the type, so find is not called
    // before the page has been built.
    waitUntil(type.getSimpleName(), new TestSupport.Condition()
    {
      public boolean holds()
      {
        return !all(wizard, type).isEmpty();
      }
    });
    return find(wizard, type);
  }

  /** Types the name on the wizard's name page. */
  public static void name(JDialog wizard, final String name) throws Exception
  {
    final JTextField field = find(page(wizard, NameDevicePanel.class), JTextField.class);
    // The text is set on the event dispatch thread, where Swing components are meant to be
    // changed.
    onEdt(new Runnable()
    {
      public void run()
      {
        field.setText(name);
      }
    });
  }

  /** Installs an LM100 through the wizard, on the port and at the unit address given. */
  public static Device install(String name, final String port, final int unitAddress) throws Exception
  {
    JDialog wizard = openWizard();
    click(button(wizard, "Next >"));
    name(wizard, name);
    click(button(wizard, "Next >"));
    final SMPTESerialSettingsPanel serial = page(wizard, SMPTESerialSettingsPanel.class);
    onEdt(new Runnable()
    {
      public void run()
      {
        find(serial, JComboBox.class).setSelectedItem(port);
        List<JSpinner> digits = all(serial, JSpinner.class);
        // The unit address fills four spinners, one hex digit each, most significant first: 0x8280
        // gives 8, 2, 8, 0. Bits above the lowest 16 are dropped, and the page must hold at least
        // four spinners.
        for (int i = 0; i < 4; i++)
        {
          digits.get(i).setValue((unitAddress >> (12 - 4 * i)) & 0xF);
        }
      }
    });
    click(button(wizard, "Next >"));
    page(wizard, ConfirmSetupPanel.class);
    click(button(wizard, "Finish"));
    // Waits for the wizard to close before the device is looked up by name.
    TestSupport.waitForClose(wizard);
    return DeviceManager.instance().getDeviceByName(name);
  }

  /** The device's row in the tree, all rows expanded; -1 if it is not there. */
  public static int row(final Device device) throws Exception
  {
    final JTree tree = DeviceManager.instance().getGUI().deviceTree;
    // A one-element array, so the Runnable can hand the result back to this thread.
    final int[] row = { -1 };
    onEdt(new Runnable()
    {
      public void run()
      {
        // getRowCount is read again on each pass and expanding row i puts its children right after
        // it, so nested rows are reached in the same loop. If the device shows on more than one
        // row, the last one is returned.
        for (int i = 0; i < tree.getRowCount(); i++)
        {
          tree.expandRow(i);
          Object node = tree.getPathForRow(i).getLastPathComponent();
          if (((DefaultMutableTreeNode) node).getUserObject() == device)
          {
            row[0] = i;
          }
        }
      }
    });
    return row[0];
  }

  /** Presses the mouse on the device's row: a double click, or the popup trigger. */
  private static void press(Device device, final int clicks, final boolean popup) throws Exception
  {
    final JTree tree = DeviceManager.instance().getGUI().deviceTree;
    // The device must be in the tree. Otherwise row returns -1 and there are no row bounds to
    // press on.
    final Rectangle r = tree.getRowBounds(row(device));
    // The press is posted and not waited for. Callers wait for its effect themselves.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Only a press is sent, 5 pixels in from the left edge of the row and halfway down it. The
        // click count (2 for a double click) and the popup-trigger flag are what the tree's
        // listener sees.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + r.height / 2, clicks,
            popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
      }
    });
  }

  /** Double-clicks the device. */
  public static void doubleClick(Device device) throws Exception
  {
    press(device, 2, false);
  }

  /** Double-clicks the device and waits for it to be connected with its window open. */
  public static JInternalFrame connect(final Device device) throws Exception
  {
    doubleClick(device);
    waitUntil("the device window", new TestSupport.Condition()
    {
      public boolean holds() throws Exception
      {
        // Both must hold: the status is ACTIVE and the window is on screen.
        return device.getStatus() == Device.ACTIVE && window(device) != null;
      }
    });
    return window(device);
  }

  /** Right-clicks the device and chooses the item of the popup menu. */
  public static void choose(Device device, JMenuItem item) throws Exception
  {
    final DeviceManagerUI gui = DeviceManager.instance().getGUI();
    press(device, 1, true);
    waitUntil("the popup menu", new TestSupport.Condition()
    {
      public boolean holds()
      {
        return gui.fullPopUp.isShowing();
      }
    });
    click(item);
    // The popup is hidden after the click, so that the next choose waits for a fresh popup and not
    // for this one.
    onEdt(new Runnable()
    {
      public void run()
      {
        gui.fullPopUp.setVisible(false);
      }
    });
  }

  /** Chooses Disconnect for the device and waits for its window to close. */
  public static void disconnect(final Device device) throws Exception
  {
    choose(device, DeviceManager.instance().getGUI().shutdownDeviceMI);
    waitUntil("the device to disconnect", new TestSupport.Condition()
    {
      public boolean holds() throws Exception
      {
        return device.getStatus() == Device.INACTIVE && window(device) == null;
      }
    });
  }

  /** The device's window in the desktop, or null. */
  public static JInternalFrame window(Device device) throws Exception
  {
    for (JInternalFrame f : all(URFrame.instance(), JInternalFrame.class))
    {
      // Frames are matched by title, "<user name> [LM100]", and only frames that are showing
      // count.
      if (f.isShowing() && f.getTitle().equals(device.getUserName() + " [LM100]"))
      {
        return f;
      }
    }
    return null;
  }

  /** The LED that the tree shows for the device. */
  public static Icon led(final Device device) throws Exception
  {
    final JTree tree = DeviceManager.instance().getGUI().deviceTree;
    final int row = row(device);
    final Icon[] icon = new Icon[1];
    onEdt(new Runnable()
    {
      public void run()
      {
        Object node = tree.getPathForRow(row).getLastPathComponent();
        // Renders the row as a leaf that is expanded, not selected and without focus. The cast
        // assumes a JLabel-based renderer, so the icon can be compared with the
        // DeviceTreeCellRenderer LED constants.
        icon[0] = ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, row,
            false)).getIcon();
      }
    });
    return icon[0];
  }
}
