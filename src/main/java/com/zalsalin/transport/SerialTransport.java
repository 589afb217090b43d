/*
 * Drives one serial port through the Serialio library as a Transport. The constructor records the
 * port name and turns a speed string into a Serialio bit-rate code. startup opens and configures
 * the port and publishes its streams into the inherited out and in fields; shutdown lowers the
 * control lines, then closes and clears the port and streams. isConnected is true only while both
 * inherited streams are set. The signal and buffer queries read the port directly, so they need a
 * successful startup first.
 */
package com.zalsalin.transport;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPort;
import Serialio.SerialPortLocal;

import com.zalsalin.connection.Connection;
import com.zalsalin.connection.ConnectionManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * 
 * The SerialTransport handles a serial interface using the
 * Serialio serial framework.
 * 
 */
public class SerialTransport extends Transport
{
  private static Logger logger = Logger.getLogger(SerialTransport.class);

  private SerialConfig config;

  private int portSpeed;

  private String portName;

  private SerialPort port;

  private OutputStream portOut;

  private InputStream portIn;

  private String statusText = "Not connected.";

  public SerialTransport(Connection c, String portName, String speed)
  {
    super(c);
    this.portName = portName;
    // Case and surrounding spaces are ignored, so " 115.2K " becomes "115.2k" and selects code 11;
    // any text not listed, such as "9600", falls through to code 8.
    speed = speed.toLowerCase().trim();

    // Serialio bit-rate codes
    if (speed.equals("115.2k") || speed.equals("115200"))
    {
      this.portSpeed = 11;
    }
    else if (speed.equals("38.4k") || speed.equals("38400"))
    {
      this.portSpeed = 9;
    }
    else
    {
      this.portSpeed = 8;
    }
  }
  
  public String getCurrentPortName()
  {
    return this.portName;
  }

  /**
   * Returns true only when every step through the flushes succeeds; on an IOException it reports
   * the error through the manager's status text and leaves out and in null.
   */
  public boolean startup(ConnectionManager manager)
  {
    boolean connected = false;

    config = new SerialConfig(portName);

    config.setBitRate(this.portSpeed);

    config.setParity(0);

    config.setStopBits(0);

    config.setDataBits(3);

    config.setHandshake(0);

    config.setHardFlow(false);

    // Use a large Rx buffer
    config.setRxLen(16384);

    try
    {
      // Read before enlarging, so the first log line shows the length in effect before setTxLen.
      int txLen = config.getTxLen();
      
      // Enlarge the Tx buffer as well
      config.setTxLen(16384); 

      logger.info("Reported Tx buffer length: " + txLen);

      manager.setStatusText("Opening " + config.getPortNameString());
      port = new SerialPortLocal(config);

      // Read again after the port is opened, so the logs show the lengths the opened port reports.
      int rxLen = config.getRxLen();
      txLen = config.getTxLen();

      logger.info("Reported Rx buffer length: " + rxLen);
      logger.info("Reported Tx buffer length: " + txLen);

      SerInputStream serPortIn = new SerInputStream(port);
      SerOutputStream serPortOut = new SerOutputStream(port);

      portOut = serPortOut;
      // The buffer size matches the 16384-byte receive length requested above.
      portIn = new BufferedInputStream(serPortIn, 16384);

      serPortIn.setRcvTimeout(1000);
      serPortOut.setWriteTimeout(500);

      // Setting both streams here is what makes isConnected return true.
      out = portOut;
      in = portIn;

      // Set only DTR, not RTS
      port.setRTS(false);
      port.setDTR(true);
      
      // Set NativeBlock to false
      serPortIn.setNativeBlock(false);
      
      // clear Rx and Tx buffers
      port.rxFlush();
      port.txFlush();

      if(logger.isInfoEnabled())
      {
        logger.info("openConnection(): " + portName + " opened.");
      }

      connected = true;

      manager.incrementProgress();
      manager.setStatusText("Port opened successfully.");
    }
    catch(IOException e)
    {
      logger.fatal("openConnection(): could not open COM port", e);
      manager.setStatusText(e.getLocalizedMessage());
      manager.setStatusText("Check that the COM port is correctly installed and configured and that it is not in use by another application.");
      out = null;
      in = null;
    }

    return connected;
  }

  public boolean isConnected()
  {
    return (out != null && in != null);
  }

  public SerialPort getPort()
  {
    return port;
  }

  /**
   * The port is cleared only if every step through close succeeds; the streams are closed only
   * when a port was present, and each is cleared only after its own close succeeds.
   */
  public void shutdown()
  {
    if (port != null)
    {
      try
      {
        port.setRTS(false);
        port.setDTR(false);
        port.rxFlush();
        port.txDrain();
        port.close();

        port = null;
      }
      catch(IOException e)
      {
        logger.error("shutdown(): ", e);
      }

      if(portIn != null)
      {
        try
        {
          portIn.close();
          portIn = null;
        }
        catch (IOException e1)
        {
          e1.printStackTrace();
        }
      }

      if(portOut != null)
      {
        try
        {
          portOut.close();
          portOut = null;
        }
        catch (IOException e1)
        {
          e1.printStackTrace();
        }
      }

    }

    // Reached even when no port was open, so the base class cleanup always runs.
    super.shutdown();
  }

  /**
   * Query the Rx overflow flag of the port
   * 
   * @return boolean
   * @throws IOException
   */
  public boolean rxOverflow() throws IOException
  {
    return port.rxOverflow();
  }

  /**
   * Counts bytes waiting in the port, not in the BufferedInputStream, so bytes already pulled into
   * that buffer are not included.
   */
  public int bufferLevel() throws IOException
  {
    return port.rxReadyCount();
  }

  public String getName()
  {
    return this.portName;
  }

  public boolean sigBreak() throws IOException
  {
    return port.sigBreak();
  }

  public boolean sigFrameError() throws IOException
  {
    return port.sigFrameErr();
  }

  public boolean sigOverrun() throws IOException
  {
    return port.sigOverrun();
  }

  public boolean sigParityErr() throws IOException
  {
    return port.sigParityErr();
  }
}
