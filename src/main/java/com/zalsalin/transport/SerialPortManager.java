/*
 * Lists the serial ports that can be opened right now, through one shared instance created when
 * the class loads. Each port in the javax.comm enumeration is opened briefly as a test. Ports that
 * open are named in the result and closed again. Ports in use are logged and left out.
 */
package com.zalsalin.transport;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;

import org.apache.log4j.Logger;

public class SerialPortManager
{
  private static Logger logger = Logger.getLogger(SerialPortManager.class);

  private static final SerialPortManager instance = new SerialPortManager();

  private SerialPortManager()
  {

  }

  public static SerialPortManager instance()
  {
    return instance;
  }

  public String[] getUnusedComPorts()
  {
    List unusedPorts = new ArrayList();
    Enumeration portEnum = CommPortIdentifier.getPortIdentifiers();
    while(portEnum.hasMoreElements())
    {
      CommPortIdentifier cpi = (CommPortIdentifier) portEnum.nextElement();
      try
      {
        // The 1000 ms open attempt is the availability test; a PortInUseException skips the add
        // below.
        CommPort cp = cpi.open("ExampleRemote", 1000);
        unusedPorts.add(cpi.getName());
        cp.close();
      }
      catch (PortInUseException e)
      {
        logger.warn("Could not open port " + cpi);
      }
    }

    return (String[]) unusedPorts.toArray(new String[unusedPorts.size()]);
  }
}
