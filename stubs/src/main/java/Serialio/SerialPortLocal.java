/*
 * Stand-in for Serialio's SerialPortLocal (see SerialConfig): opens the
 * named serial device file for reading and writing. The port is claimed
 * through the javax.comm stand-in, so that it shows as in use there too.
 */
package Serialio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;

public class SerialPortLocal implements SerialPort
{
  private SerialConfig config;

  private CommPort claim;

  private RandomAccessFile file;

  FileInputStream in;

  FileOutputStream out;

  private boolean rts;

  private boolean dtr;

  public SerialPortLocal(SerialConfig config) throws IOException
  {
    this.config = config;
    String name = config.getPortNameString();
    Enumeration ports = CommPortIdentifier.getPortIdentifiers();
    while (claim == null && ports.hasMoreElements())
    {
      CommPortIdentifier cpi = (CommPortIdentifier) ports.nextElement();
      if (cpi.getName().equals(name))
      {
        try
        {
          claim = cpi.open("Serialio", 0);
        }
        catch (PortInUseException e)
        {
          throw new IOException("Port " + name + " is in use");
        }
      }
    }
    if (claim == null)
    {
      throw new IOException("No such port: " + name);
    }
    try
    {
      file = new RandomAccessFile(name, "rw");
    }
    catch (IOException e)
    {
      claim.close();
      throw e;
    }
    in = new FileInputStream(file.getFD());
    out = new FileOutputStream(file.getFD());
  }

  /** A pseudo-terminal has no modem lines; the state is kept. */
  public void setRTS(boolean on)
  {
    rts = on;
  }

  public void setDTR(boolean on)
  {
    dtr = on;
  }

  /** Discards the bytes waiting to be read. */
  public void rxFlush() throws IOException
  {
    byte[] waiting = new byte[rxReadyCount()];
    in.read(waiting);
  }

  /** Writes go straight to the device, so nothing waits to be sent. */
  public void txFlush() throws IOException
  {
    out.flush();
  }

  public void txDrain() throws IOException
  {
    out.flush();
  }

  public void close() throws IOException
  {
    try
    {
      file.close();
    }
    finally
    {
      claim.close();
    }
  }

  public int rxReadyCount() throws IOException
  {
    return in.available();
  }

  public boolean rxOverflow() throws IOException
  {
    return rxReadyCount() >= config.getRxLen();
  }

  /** A pseudo-terminal reports no line conditions. */
  public boolean sigBreak()
  {
    return false;
  }

  public boolean sigFrameErr()
  {
    return false;
  }

  public boolean sigOverrun()
  {
    return false;
  }

  public boolean sigParityErr()
  {
    return false;
  }
}
