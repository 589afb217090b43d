/*
 * Stand-in for Serialio's SerialPort (see SerialConfig): the calls that
 * Universal Remote makes on an open port.
 */
package Serialio;

import java.io.IOException;

public interface SerialPort
{
  public void setRTS(boolean on) throws IOException;

  public void setDTR(boolean on) throws IOException;

  public void rxFlush() throws IOException;

  public void txFlush() throws IOException;

  public void txDrain() throws IOException;

  public void close() throws IOException;

  public int rxReadyCount() throws IOException;

  public boolean rxOverflow() throws IOException;

  public boolean sigBreak() throws IOException;

  public boolean sigFrameErr() throws IOException;

  public boolean sigOverrun() throws IOException;

  public boolean sigParityErr() throws IOException;
}
