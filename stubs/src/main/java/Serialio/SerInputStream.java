/*
 * Stand-in for Serialio's SerInputStream (see SerialConfig). A read that gets
 * no byte within the receive timeout throws an IOException.
 */
package Serialio;

import java.io.IOException;
import java.io.InputStream;

public class SerInputStream extends InputStream
{
  private SerialPortLocal port;

  private int rcvTimeout;

  private boolean nativeBlock = true;

  public SerInputStream(SerialPort port)
  {
    this.port = (SerialPortLocal) port;
  }

  /** Timeout in milliseconds; 0 waits for ever. */
  public void setRcvTimeout(int rcvTimeout)
  {
    this.rcvTimeout = rcvTimeout;
  }

  /** Reads always wait here, in Java, for the timeout; the choice is kept. */
  public void setNativeBlock(boolean nativeBlock)
  {
    this.nativeBlock = nativeBlock;
  }

  public int read() throws IOException
  {
    waitForData();
    return port.in.read();
  }

  /** Returns what has arrived once the first byte is there. */
  public int read(byte[] b, int off, int len) throws IOException
  {
    if (len == 0)
    {
      return 0;
    }
    waitForData();
    return port.in.read(b, off, Math.min(len, port.rxReadyCount()));
  }

  public int available() throws IOException
  {
    return port.rxReadyCount();
  }

  private void waitForData() throws IOException
  {
    long giveUp = System.currentTimeMillis() + rcvTimeout;
    while (port.rxReadyCount() == 0)
    {
      if (rcvTimeout > 0 && System.currentTimeMillis() >= giveUp)
      {
        throw new IOException("Receive timeout (" + rcvTimeout + " ms)");
      }
      try
      {
        Thread.sleep(1);
      }
      catch (InterruptedException e)
      {
        throw new IOException("Interrupted waiting for data");
      }
    }
  }
}
