/*
 * Tests install, name checks, removal and module loading for LM100 devices, with the program bound
 * to programEnd of a PtyPair. Device settings are read from system preferences under
 * DeviceManager, then a node per device class, then one per device name. main is not a test:
 * runJava starts it in a fresh JVM to check that a stored device is recalled on the next start.
 * The last test writes jars whose manifests name unusable classes and calls loadDeviceClasses by
 * reflection, expecting one logged error per jar.
 */
package com.zalsalin.unirem.device;

import com.zalsalin.unirem.PreferencesManager;
import com.zalsalin.unirem.TestSupport.PtyPair;
import com.zalsalin.unirem.UniversalRemote;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSpinner;

import com.zalsalin.unirem.TestSupport;
import com.zalsalin.unirem.device.ui.install.ConfirmSetupPanel;
import com.zalsalin.unirem.device.ui.install.SMPTESerialSettingsPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.zalsalin.unirem.TestSupport.all;
import static com.zalsalin.unirem.TestSupport.answer;
import static com.zalsalin.unirem.TestSupport.button;
import static com.zalsalin.unirem.TestSupport.click;
import static com.zalsalin.unirem.TestSupport.find;
import static com.zalsalin.unirem.TestSupport.runJava;
import static com.zalsalin.unirem.TestSupport.waitForClose;
import static com.zalsalin.unirem.device.DeviceSupport.install;
import static com.zalsalin.unirem.device.DeviceSupport.led;
import static com.zalsalin.unirem.device.DeviceSupport.name;
import static com.zalsalin.unirem.device.DeviceSupport.openWizard;
import static com.zalsalin.unirem.device.DeviceSupport.page;
import static com.zalsalin.unirem.device.DeviceSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LM100InstallIT
{
  /**
   * One pair is opened before the first test and closed after the last, so every test installs on
   * the same port.
   */
  private static PtyPair pair;

  /** In a JVM of its own: prints the names of the devices that the program recalls at start. */
  public static void main(String[] args)
  {
    // The names are sorted, so the printed list, such as "[Old, Studio, Taken]", does not depend
    // on device order. System.exit then ends the JVM whatever threads the program has started.
    Device[] devices = DeviceManager.instance().getDeviceModel().getAllDevices();
    String[] names = new String[devices.length];
    for (int i = 0; i < devices.length; i++)
    {
      names[i] = devices[i].getUserName();
    }
    Arrays.sort(names);
    System.out.println(Arrays.toString(names));
    System.exit(0);
  }

  @BeforeClass
  public static void start() throws Exception
  {
    pair = new PtyPair("install");
    // The program is told about only programEnd, so that port is the one the wizard offers by
    // default.
    System.setProperty("javax.comm.ports", pair.programEnd);
    UniversalRemote.main(new String[] { "-reset" });
  }

  @AfterClass
  public static void stop() throws Exception
  {
    pair.close();
  }

  private static Preferences devicePrefs(String name) throws Exception
  {
    Preferences classPrefs = PreferencesManager.instance().getSystemPreferences(DeviceManager.class)
        .node("com.acme.lm100.LM100Device");
    // nodeExists is checked so that the lookup does not create a node. null then means the
    // device's settings are gone.
    return classPrefs.nodeExists(name) ? classPrefs.node(name) : null;
  }

  @Test
  public void installListsTheModuleAndStoresTheDeviceForTheNextStart() throws Exception
  {
    JDialog wizard = openWizard();
    JList list = find(wizard, JList.class);
    assertEquals("LM100", list.getModel().getElementAt(0));
    click(button(wizard, "Next >"));
    name(wizard, "Studio");
    click(button(wizard, "Next >"));
    SMPTESerialSettingsPanel serial = page(wizard, SMPTESerialSettingsPanel.class);
    // The defaults must be the pair's port in the first combo box and 19.2k in the second.
    assertEquals("[" + pair.programEnd + ", 19.2k]", Arrays.asList(
        all(serial, javax.swing.JComboBox.class).get(0).getSelectedItem(),
        all(serial, javax.swing.JComboBox.class).get(1).getSelectedItem()).toString());
    // Each of the four spinners holds one hex digit: 8, 2, 8 and 0 join to make "8280".
    StringBuilder address = new StringBuilder();
    for (JSpinner digit : all(serial, JSpinner.class))
    {
      address.append(Integer.toHexString((Integer) digit.getValue()));
    }
    assertEquals("8280", address.toString());
    click(button(wizard, "Cancel"));
    waitForClose(wizard);

    // With no ports listed, the port combo box starts with nothing selected; the property is set
    // back before Next, and the wizard still reaches the confirm page.
    System.setProperty("javax.comm.ports", "");
    wizard = openWizard();
    click(button(wizard, "Next >"));
    click(button(wizard, "Next >"));
    assertEquals(null, find(page(wizard, SMPTESerialSettingsPanel.class), javax.swing.JComboBox.class)
        .getSelectedItem());
    System.setProperty("javax.comm.ports", pair.programEnd);
    click(button(wizard, "Next >"));
    page(wizard, ConfirmSetupPanel.class);
    click(button(wizard, "Cancel"));
    waitForClose(wizard);

    Device device = install("Studio", pair.programEnd, 0x8280);
    // The row must be above 0, because row 0 is the tree's root.
    assertTrue(row(device) > 0);
    assertEquals("LM100Device", DeviceManager.instance().getGUI().deviceTree.getPathForRow(row(device))
        .getParentPath().getLastPathComponent().toString());
    assertEquals(DeviceTreeCellRenderer.LED_OFF, led(device));
    Preferences prefs = devicePrefs("Studio");
    assertEquals(pair.programEnd, prefs.get(DeviceManager.PREF_CXON_SERIAL_PORT, null));
    assertEquals("19.2k", prefs.get(DeviceManager.PREF_CXON_SERIAL_SPEED, null));
    // getInt defaults to 0, so a missing key fails against 0x8280.
    assertEquals(0x8280, prefs.getInt(DeviceManager.PREF_CXON_SMPTE_UNIT_ID, 0));
    assertEquals("SMPTE", prefs.get(DeviceManager.PREF_CXON_PROTOCOL, null));
    // flush writes the settings to the backing store before the other JVM reads them.
    prefs.flush();

    assertTrue(runJava(LM100InstallIT.class.getName()).contains("Studio"));
  }

  @Test
  public void theWizardRefusesAnEmptyALongOrAUsedName() throws Exception
  {
    // "Taken" is installed first so that the fourth name below is a duplicate.
    install("Taken", pair.programEnd, 0x8280);
    JDialog wizard = openWizard();
    click(button(wizard, "Next >"));
    // Each name lines up with the error at the same index: a blank name, 33 characters against a
    // 32 limit, a slash, and a name already used. The first three use one dialog title and the
    // last uses another.
    String[] names = { " ", "A name of thirty-three characters", "Two/Words", "Taken" };
    String[] errors = { "Please enter a unique name for this device",
        "The device name must be 32 chars or less in length",
        "The device name cannot have the same name as a COM port nor can it contain the following characters: *<>\"\\/:?|",
        "The name entered was not unique.  Please enter another." };
    for (int i = 0; i < names.length; i++)
    {
      name(wizard, names[i]);
      click(button(wizard, "Next >"));
      assertEquals(errors[i], answer(i < 3 ? "Invalid Device Name" : "Device Name Error", "OK"));
      // After each error the wizard must still be on the name page.
      page(wizard, com.zalsalin.unirem.device.ui.install.NameDevicePanel.class);
    }
    click(button(wizard, "Cancel"));
    waitForClose(wizard);
  }

  @Test
  public void removeTakesTheDeviceOutOfTheTreeAndThePreferences() throws Exception
  {
    Device device = install("Old", pair.programEnd, 0x8280);
    DeviceSupport.choose(device, DeviceManager.instance().getGUI().removeDeviceMenuItem);
    assertEquals("Are you sure you want to permanently remove Old from the system?", answer("Select an Option", "Yes"));
    // Removal is awaited through the preferences node, and the tree and the device list are
    // checked after it is gone.
    com.zalsalin.unirem.TestSupport.waitUntil("the device to go", new com.zalsalin.unirem.TestSupport.Condition()
    {
      public boolean holds() throws Exception
      {
        return devicePrefs("Old") == null;
      }
    });
    assertEquals(-1, row(device));
    assertFalse(Arrays.asList(DeviceManager.instance().getDeviceModel().getAllDevices()).contains(device));
    assertNull(DeviceManager.instance().getDeviceByName("Old"));
  }

  @Test
  public void aModuleThatFailsToLoadDoesNotStopTheOnesAfterIt() throws Exception
  {
    // The folder is created under user.home, and each pass of the loop writes one jar into it.
    File dir = new File(System.getProperty("user.home"), "broken-devices");
    dir.mkdirs();
    // The three classes are one that does not exist, AbstractDevice, and FailingDevice, whose
    // constructor throws.
    String[] mainClasses = { "com.acme.Missing", AbstractDevice.class.getName(), FailingDevice.class.getName() };
    for (int i = 0; i < mainClasses.length; i++)
    {
      Manifest manifest = new Manifest();
      manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
      manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClasses[i]);
      // Each jar holds only a manifest, so the classes it names must be found on the test class
      // path, if at all.
      new JarOutputStream(new FileOutputStream(new File(dir, "Broken" + i + ".jar")), manifest).close();
    }
    // The catcher, attached to DeviceManager's logger, collects messages at ERROR.
    TestSupport.LogCatcher errors = new TestSupport.LogCatcher(Level.ERROR);
    Logger.getLogger(DeviceManager.class).addAppender(errors);
    // getDeclaredMethod plus setAccessible lets the test call loadDeviceClasses directly on the
    // singleton.
    Method load = DeviceManager.class.getDeclaredMethod("loadDeviceClasses", String.class);
    load.setAccessible(true);
    load.invoke(DeviceManager.instance(), dir.getPath());
    // Three errors, one per jar, show that loading went on after each failure.
    assertEquals(errors.messages.toString(), 3, errors.messages.size());
  }

  /** A module class whose constructor fails. */
  public static class FailingDevice
  {
    /**
     * The constructor always throws IllegalStateException, so any attempt to create this module
     * fails.
     */
    public FailingDevice()
    {
      throw new IllegalStateException("no such unit");
    }
  }
}
