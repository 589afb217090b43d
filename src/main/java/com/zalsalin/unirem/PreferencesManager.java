/*
 * Hands out java.util.prefs nodes from one shared instance, all under the user node for this
 * package. Per-class nodes are named by the full class name. Device nodes nest under the
 * DeviceManager node, then the device's class name, then its user name, optionally followed by a
 * class name. clearAllPrefs deletes the whole tree and reopens the root so later lookups get a
 * usable node.
 */
package com.zalsalin.unirem;

import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.device.DeviceManager;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class PreferencesManager
{
  private static Logger logger = Logger.getLogger(PreferencesManager.class);

  /**
   * Created when the class loads and returned by instance().
   */
  private static final PreferencesManager pm = new PreferencesManager();

  private Preferences rootPrefs;

  private PreferencesManager()
  {
    // User-specific preferences node for this package
    rootPrefs = Preferences
        .userNodeForPackage(PreferencesManager.class);
  }

  public static PreferencesManager instance()
  {
    return pm;
  }

  private Preferences getPreferences(Class c)
  {
    return rootPrefs.node(c.getName());
  }

  public Preferences getSystemPreferences(Class c)
  {
    return rootPrefs.node(c.getName());
  }

  /**
   * For example, a device of class X with user name N and a class C maps to the path DeviceManager
   * name/X/N/C, while a null C stops at N.
   */
  public Preferences getDevicePreferences(Device d, Class c)
  {
    Preferences dmPrefs = getSystemPreferences(DeviceManager.class);
    Preferences dcPrefs = dmPrefs.node(d.getClass().getName());
    Preferences dPrefs = dcPrefs.node(d.getUserName());

    if(c != null)
    {
      Preferences cPrefs = dPrefs.node(c.getName());

      return cPrefs;
    }
    else
    {
      return dPrefs;
    }
  }

  public Preferences getDevicePreferences(Device d)
  {
    return getDevicePreferences(d, null);
  }

  public boolean clearAllPrefs()
  {
    try
    {
      // The parent is taken before removal because a removed node can no longer be used, and
      // flushing the parent writes the removal to the backing store.
      Preferences parentPrefs = rootPrefs.parent();
      rootPrefs.removeNode();
      parentPrefs.flush();
      
      // Reopens the root so later node lookups start from a live node instead of the removed one.
      rootPrefs = Preferences
          .userNodeForPackage(PreferencesManager.class);
      
      return true;
    }
    catch(BackingStoreException e)
    {
      logger.error("clearAllPrefs(): error removing preferences node.", e);

      return false;
    }
  }
}
