/*
 * Stand-in for the Java Communications API (javax.comm), which no registry
 * serves as a jar. Only what Universal Remote calls is here. The ports are
 * the serial device files named in the system property "javax.comm.ports"
 * (paths separated by the path separator, as in a class path); those that
 * exist are listed.
 */
package javax.comm;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier
{
  private static final String PORTS_PROPERTY = "javax.comm.ports";

  private String name;

  private CommPortIdentifier(String name)
  {
    this.name = name;
  }

  /**
   * Lists the configured ports whose device files exist.
   */
  public static Enumeration getPortIdentifiers()
  {
    Vector ports = new Vector();
    String[] paths = System.getProperty(PORTS_PROPERTY, "").split(File.pathSeparator);
    for (int i = 0; i < paths.length; i++)
    {
      if (paths[i].length() > 0 && new File(paths[i]).exists())
      {
        ports.add(new CommPortIdentifier(paths[i]));
      }
    }
    return ports.elements();
  }

  public String getName()
  {
    return name;
  }

  /**
   * Claims the port for the named application, waiting up to timeout
   * milliseconds while someone else holds it.
   */
  public CommPort open(String appName, int timeout) throws PortInUseException
  {
    long giveUp = System.currentTimeMillis() + timeout;
    CommPort port = CommPort.claim(name);
    while (port == null && System.currentTimeMillis() < giveUp)
    {
      try
      {
        Thread.sleep(50);
      }
      catch (InterruptedException e)
      {
        break;
      }
      port = CommPort.claim(name);
    }
    if (port == null)
    {
      throw new PortInUseException(name + " is in use or cannot be opened");
    }
    return port;
  }

  public String toString()
  {
    return name;
  }
}
