/*
 * Checks two parts of the install wizard. With no device modules loaded, the module list shows one
 * disabled placeholder row, and pressing Next without a choice brings up an error dialog. A
 * SimpleSerialSettingsPanel is built directly against a preferences node, entered twice, then
 * exited, to check its rate list and what it stores.
 */
package com.zalsalin.unirem.device;

import com.zalsalin.unirem.device.ui.install.SimpleSerialSettingsPanel;
import com.zalsalin.unirem.gui.URFrame;

import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.Test;

import static com.zalsalin.unirem.TestSupport.all;
import static com.zalsalin.unirem.TestSupport.answer;
import static com.zalsalin.unirem.TestSupport.button;
import static com.zalsalin.unirem.TestSupport.click;
import static com.zalsalin.unirem.TestSupport.dialog;
import static com.zalsalin.unirem.TestSupport.find;
import static com.zalsalin.unirem.TestSupport.menuItem;
import static com.zalsalin.unirem.TestSupport.waitForClose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class InstallDeviceDialogTest
{
  @Test
  public void withoutDeviceModulesTheWizardListsNoneAndAsksForASelection() throws Exception
  {
    // The wizard is opened through the Device menu, as a user would open it.
    click(menuItem(URFrame.instance().getJMenuBar(), "Device", "Install..."));
    JDialog wizard = dialog("Install Device Wizard");
    JList list = find(wizard, JList.class);
    assertEquals(1, list.getModel().getSize());
    assertEquals("No devices installed.", list.getModel().getElementAt(0));
    // The placeholder row is shown in a disabled list, so it cannot be chosen.
    assertFalse(list.isEnabled());

    click(button(wizard, "Next >"));
    // The expected text is compared with what answer returns for a dialog with this title when it
    // is given the OK button.
    assertEquals("Please select a device from the list", answer("Select Device Error", "OK"));

    click(button(wizard, "Cancel"));
    waitForClose(wizard);
  }

  @Test
  public void theSimpleSerialPageOffersEachRateOnceAndGoesOnWithoutAPort() throws Exception
  {
    // This node lives in the user's preferences, so values stored here stay after the test ends.
    Preferences prefs = Preferences.userRoot().node("simple-serial");
    prefs.put("cxonSerialSpeed", "38.4k");
    SimpleSerialSettingsPanel panel = new SimpleSerialSettingsPanel();
    // entry runs twice on the same panel; the count of 3 below shows the second run does not add
    // the rates again.
    panel.entry(prefs);
    panel.entry(prefs);
    // The second combo box on the panel holds the rates; the first holds the ports.
    JComboBox rates = all(panel, JComboBox.class).get(1);
    assertEquals(3, rates.getItemCount());
    assertEquals("38.4k", rates.getSelectedItem());
    rates.setSelectedItem("115.2k");
    panel.exit();
    // No port was chosen, so exit stores an empty string for the port rather than leaving the key
    // unset.
    assertEquals("", prefs.get("cxonSerialPort", null));
    assertEquals("115.2k", prefs.get("cxonSerialSpeed", null));
  }
}
