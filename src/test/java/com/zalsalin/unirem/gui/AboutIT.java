/*
 * Starts the program, opens Help > About, and checks that the dialog shows the release label and a
 * two-row module table. Each build version in the table must equal the Build-Version attribute in
 * the manifest of the matching jar, read from paths relative to the working directory.
 */
package com.zalsalin.unirem.gui;

import com.zalsalin.unirem.UniversalRemote;
import com.zalsalin.unirem.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

import static com.zalsalin.unirem.TestSupport.all;
import static com.zalsalin.unirem.TestSupport.button;
import static com.zalsalin.unirem.TestSupport.click;
import static com.zalsalin.unirem.TestSupport.dialog;
import static com.zalsalin.unirem.TestSupport.find;
import static com.zalsalin.unirem.TestSupport.menuItem;
import static com.zalsalin.unirem.TestSupport.waitForClose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AboutIT
{
  /**
   * The version is read from the jar's main manifest attributes; assertNotNull fails with the jar
   * path as its message if the attribute is absent.
   */
  private static String buildVersion(String jar) throws Exception
  {
    String version = new JarFile(jar).getManifest().getMainAttributes().getValue("Build-Version");
    assertNotNull(jar, version);
    return version;
  }

  @Test
  public void aboutShowsTheReleaseAndTheBuildVersionOfEachModule() throws Exception
  {
    UniversalRemote.main(new String[0]);
    click(menuItem(URFrame.instance().getJMenuBar(), "Help", "About"));
    JDialog about = dialog("About...");
    List<String> labels = new ArrayList<String>();
    for (JLabel label : all(about, JLabel.class))
    {
      labels.add(label.getText());
    }
    assertTrue(labels.toString(), labels.contains("Release " + Version.instance().getRelease()));
    JTable modules = find(about, JTable.class);
    // Exactly two modules are listed, the framework first and the LM100 UI second, with the name
    // in column 0 and the build version in column 1.
    assertEquals(2, modules.getRowCount());
    assertEquals("Universal Remote Framework", modules.getValueAt(0, 0));
    assertEquals(buildVersion("target/universal-remote.jar"), modules.getValueAt(0, 1));
    assertEquals("LM100 UI", modules.getValueAt(1, 0));
    assertEquals(buildVersion("devices/LM100.jar"), modules.getValueAt(1, 1));
    click(button(about, "OK"));
    waitForClose(about);
  }
}
