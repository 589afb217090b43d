/*
 * Stand-in for Serialio's SerOutputStream (see SerialConfig).
 */
package Serialio;

import java.io.IOException;
import java.io.OutputStream;

public class SerOutputStream extends OutputStream
{
  private SerialPortLocal port;

  private int writeTimeout;

  public SerOutputStream(SerialPort port)
  {
    this.port = (SerialPortLocal) port;
  }

  /** A pseudo-terminal takes writes at once; the timeout is kept. */
  public void setWriteTimeout(int writeTimeout)
  {
    this.writeTimeout = writeTimeout;
  }

  public void write(int b) throws IOException
  {
    port.out.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException
  {
    port.out.write(b, off, len);
  }
}
