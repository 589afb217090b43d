/*
 * Stand-in for Serialio's SerialConfig (the commercial Serialio library is not
 * served by any registry). Only what Universal Remote calls is here: it holds
 * the settings of a port. Line settings have no effect on the pseudo-terminal
 * that stands in for the cable (see README).
 */
package Serialio;

public class SerialConfig
{
  private String portName;

  private int bitRate;

  private int parity;

  private int stopBits;

  private int dataBits;

  private int handshake;

  private boolean hardFlow;

  private int rxLen = 4096;

  private int txLen = 4096;

  public SerialConfig(String portName)
  {
    this.portName = portName;
  }

  public String getPortNameString()
  {
    return portName;
  }

  public void setBitRate(int bitRate)
  {
    this.bitRate = bitRate;
  }

  public void setParity(int parity)
  {
    this.parity = parity;
  }

  public void setStopBits(int stopBits)
  {
    this.stopBits = stopBits;
  }

  public void setDataBits(int dataBits)
  {
    this.dataBits = dataBits;
  }

  public void setHandshake(int handshake)
  {
    this.handshake = handshake;
  }

  public void setHardFlow(boolean hardFlow)
  {
    this.hardFlow = hardFlow;
  }

  public int getRxLen()
  {
    return rxLen;
  }

  public void setRxLen(int rxLen)
  {
    this.rxLen = rxLen;
  }

  public int getTxLen()
  {
    return txLen;
  }

  public void setTxLen(int txLen)
  {
    this.txLen = txLen;
  }
}
