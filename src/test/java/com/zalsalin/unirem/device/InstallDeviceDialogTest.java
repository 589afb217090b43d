package com.zalsalin.unirem.device;

import com.zalsalin.unirem.gui.URFrame;

import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.Test;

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
    click(menuItem(URFrame.instance().getJMenuBar(), "Device", "Install..."));
    JDialog wizard = dialog("Install Device Wizard");
    JList list = find(wizard, JList.class);
    assertEquals(1, list.getModel().getSize());
    assertEquals("No devices installed.", list.getModel().getElementAt(0));
    assertFalse(list.isEnabled());

    click(button(wizard, "Next >"));
    assertEquals("Please select a device from the list", answer("Select Device Error", "OK"));

    click(button(wizard, "Cancel"));
    waitForClose(wizard);
  }
}
