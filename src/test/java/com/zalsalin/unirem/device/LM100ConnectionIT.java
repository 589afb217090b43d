/*
 * Runs the program against standIn, which is bound to the only serial port the program is told
 * about. Each test installs an LM100 under its own name through DeviceSupport's wizard helpers,
 * connects by double-clicking it in the tree, and reads or edits the parameter table in the device
 * window. Lines given to standIn.type change what the device side reports, and waitForOutput waits
 * for a given line from standIn. Every test shares one standIn and one running program, so most
 * tests disconnect their device before they end.
 */
package com.zalsalin.unirem.device;

import com.zalsalin.protocol.smpte.DefaultEscapeModeRequest;
import com.zalsalin.protocol.smpte.EscapeModeReplyHandler;
import com.zalsalin.protocol.smpte.SMPTEProtocol;
import com.zalsalin.unirem.TestSupport;
import com.zalsalin.unirem.TestSupport.StandIn;
import com.zalsalin.unirem.UniversalRemote;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.zalsalin.unirem.TestSupport.all;
import static com.zalsalin.unirem.TestSupport.button;
import static com.zalsalin.unirem.TestSupport.click;
import static com.zalsalin.unirem.TestSupport.dialog;
import static com.zalsalin.unirem.TestSupport.find;
import static com.zalsalin.unirem.TestSupport.onEdt;
import static com.zalsalin.unirem.TestSupport.waitForClose;
import static com.zalsalin.unirem.TestSupport.waitUntil;
import static com.zalsalin.unirem.device.DeviceSupport.choose;
import static com.zalsalin.unirem.device.DeviceSupport.connect;
import static com.zalsalin.unirem.device.DeviceSupport.disconnect;
import static com.zalsalin.unirem.device.DeviceSupport.doubleClick;
import static com.zalsalin.unirem.device.DeviceSupport.install;
import static com.zalsalin.unirem.device.DeviceSupport.led;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LM100ConnectionIT
{
  /**
   * One instance is shared by every test in the class and closed only after the last test.
   */
  private static StandIn standIn;

  @BeforeClass
  public static void start() throws Exception
  {
    // "8280" matches the hex digits of the unit address 0x8280 that the tests install with, except
    // the one that uses 0x8290.
    standIn = new StandIn("connection", "8280");
    // The property must be set before main, so the program sees only standIn's port.
    System.setProperty("javax.comm.ports", standIn.port);
    UniversalRemote.main(new String[] { "-reset" });
  }

  @AfterClass
  public static void stop() throws Exception
  {
    standIn.close();
  }

  /**
   * Column 1 holds the parameter names and column 2 their values. If no row matches, the method
   * throws AssertionError instead of returning a row index.
   */
  private static int row(JTable table, String parameter)
  {
    for (int row = 0; row < table.getRowCount(); row++)
    {
      if (table.getValueAt(row, 1).equals(parameter))
      {
        return row;
      }
    }
    throw new AssertionError("No parameter " + parameter);
  }

  /** Waits for the device window to show the value. */
  private static void waitForValue(JInternalFrame window, final String parameter, final Object value)
      throws Exception
  {
    final JTable table = find(window, JTable.class);
    waitUntil(parameter + " = " + value, new TestSupport.Condition()
    {
      public boolean holds()
      {
        // Both sides go through String.valueOf, so an Integer 42 given by a test matches a table
        // cell holding 42 or "42".
        return String.valueOf(table.getValueAt(row(table, parameter), 2)).equals(String.valueOf(value));
      }
    });
  }

  /** Types a new value for the parameter in the device window. */
  private static void edit(JInternalFrame window, final String parameter, final String value) throws Exception
  {
    final JTable table = find(window, JTable.class);
    onEdt(new Runnable()
    {
      public void run()
      {
        // The edit runs on the event thread, like a user typing into the table cell.
        table.setValueAt(value, row(table, parameter), 2);
      }
    });
  }

  /** Waits for the progress dialog to offer Retry, then cancels; returns what the dialog said. */
  private static String cancelWhenRetryIsOffered() throws Exception
  {
    JDialog progress = dialog("Connection Progress");
    // The button is found once, and the test then polls only its enabled state.
    final javax.swing.AbstractButton retry = button(progress, "Retry");
    waitUntil("Retry", new TestSupport.Condition()
    {
      public boolean holds()
      {
        return retry.isEnabled();
      }
    });
    // The label and the text area are joined with a newline, so one contains check can cover the
    // text of both.
    String said = find(progress, JLabel.class).getText() + "\n" + find(progress, JTextArea.class).getText();
    click(button(progress, "Cancel"));
    waitForClose(progress);
    return said;
  }

  private static void waitForStatus(final Device device, final int status) throws Exception
  {
    waitUntil("status " + status, new TestSupport.Condition()
    {
      public boolean holds()
      {
        return device.getStatus() == status;
      }
    });
  }

  @Test
  public void connectShowsTheValuesPolledFromTheDeviceAndItsChanges() throws Exception
  {
    // The gate value is typed before install, and waitForOutput confirms it, so the value is
    // already in place when the program first polls the device.
    standIn.type("LVL GAT 42");
    standIn.waitForOutput("PANEL LVL GAT = 42");
    Device device = install("Connect", standIn.port, 0x8280);
    JInternalFrame window = connect(device);
    // A connected device shows the green LED in the tree.
    assertEquals(DeviceTreeCellRenderer.LED_GREEN, led(device));
    waitForValue(window, "Gate Threshold", 42);
    standIn.type("UID NAM Studio A");
    waitForValue(window, "Unit Name", "Studio A");
    disconnect(device);
  }

  @Test
  public void changedValuesAreSentToTheDeviceAndReadBack() throws Exception
  {
    Device device = install("Change", standIn.port, 0x8280);
    JInternalFrame window = connect(device);
    // After each edit, the test waits for the SET line at standIn before expecting the table to
    // show the value read back.
    edit(window, "Meter Mode", "3");
    standIn.waitForOutput("SET CFG MOD = 3");
    waitForValue(window, "Meter Mode", 3);
    edit(window, "Unit Name", "Desk 2");
    standIn.waitForOutput("SET UID NAM = Desk 2");
    waitForValue(window, "Unit Name", "Desk 2");
    disconnect(device);
  }

  @Test
  public void disconnectClosesTheWindowAndTheNextConnectPutsItBack() throws Exception
  {
    Device device = install("Move", standIn.port, 0x8280);
    final JInternalFrame window = connect(device);
    // These bounds differ from where the window first opens, so the check after reconnecting can
    // only pass if the bounds were kept.
    final Rectangle moved = new Rectangle(40, 30, 420, 260);
    onEdt(new Runnable()
    {
      public void run()
      {
        window.setBounds(moved);
      }
    });
    disconnect(device);
    assertEquals(DeviceTreeCellRenderer.LED_OFF, led(device));
    // connect waits for a new window, and that window must open with the bounds the old one had
    // when it closed.
    assertEquals(moved, connect(device).getBounds());
    disconnect(device);
  }

  @Test
  public void setupShowsTheSettingsAndTheNextConnectUsesTheSavedOnes() throws Exception
  {
    Device device = install("Setup", standIn.port, 0x8280);
    connect(device);
    choose(device, DeviceManager.instance().getGUI().setupMenuItem);
    // The Setup window's title ends with the device name in brackets.
    java.awt.Window setup = TestSupport.window("LM100 Setup [Setup]");
    final List<JTextField> fields = all((java.awt.Container) setup, JTextField.class);
    // The first text field holds the port and the second holds the unit address as hex digits.
    assertEquals(standIn.port, fields.get(0).getText());
    assertEquals("8280", fields.get(1).getText());
    boolean speedShown = false;
    for (JLabel label : all((java.awt.Container) setup, JLabel.class))
    {
      // |= makes the flag true if any label reads "19.2k".
      speedShown |= label.getText().equals("19.2k");
    }
    assertTrue(speedShown);
    // Appending "-missing" gives a port name that standIn does not provide, so the next connect
    // must fail.
    final String missing = standIn.port + "-missing";
    onEdt(new Runnable()
    {
      public void run()
      {
        fields.get(0).setText(missing);
      }
    });
    click(button((java.awt.Container) setup, "Save"));
    disconnect(device);
    // The Setup window is expected to close only after the disconnect.
    waitForClose(setup);

    // The reconnect uses the saved missing port, so the progress dialog offers Retry, and its text
    // names that port and reports it as missing.
    doubleClick(device);
    String said = cancelWhenRetryIsOffered();
    assertTrue(said, said.contains("on " + missing));
    assertTrue(said, said.contains("No such port: " + missing));
    // Once the connect is cancelled, the device is left in ERROR with a red LED. This test does
    // not disconnect.
    waitForStatus(device, Device.ERROR);
    assertEquals(DeviceTreeCellRenderer.LED_RED, led(device));
  }

  @Test
  public void aWrongUnitAddressIsNotLinkedAndRetryIsOffered() throws Exception
  {
    // 0x8290 differs from the "8280" that standIn was started with, so the connect attempt ends
    // with Retry offered.
    Device device = install("Wrong", standIn.port, 0x8290);
    doubleClick(device);
    cancelWhenRetryIsOffered();
    waitForStatus(device, Device.ERROR);
    assertEquals(DeviceTreeCellRenderer.LED_RED, led(device));
  }

  @Test
  public void anEscapeModeRequestReachesTheDeviceAndPollingGoesOn() throws Exception
  {
    Device device = install("Escape", standIn.port, 0x8280);
    JInternalFrame window = connect(device);
    // The three bytes are the request; the handler below expects the same number of bytes back.
    final byte[] request = { 0x41, 0x42, 0x43 };
    final byte[][] reply = new byte[1][];
    ((SMPTEProtocol) device.getConnection().getProtocol()).sendEscapeData(new DefaultEscapeModeRequest(request,
        new EscapeModeReplyHandler()
        {
          public boolean handleReply(byte[] requestData, OutputStream dataOut, InputStream dataIn) throws IOException
          {
            // readFully blocks until exactly requestData.length bytes arrive, and throws
            // EOFException if the stream ends first. Returning true reports that the reply was
            // handled.
            byte[] echo = new byte[requestData.length];
            new DataInputStream(dataIn).readFully(echo);
            reply[0] = echo;
            return true;
          }
        }));
    // standIn reports the echo, and the test then polls until the handler has stored what it read.
    standIn.waitForOutput("ESC mode: echoed 3 bytes");
    waitUntil("the reply", new TestSupport.Condition()
    {
      public boolean holds()
      {
        return reply[0] != null;
      }
    });
    assertArrayEquals(request, reply[0]);
    // A value typed after the escape exchange must still reach the window, which shows that
    // polling went on after it.
    standIn.type("LVL TGT -12");
    waitForValue(window, "Target Level", -12);
    disconnect(device);
  }
}
