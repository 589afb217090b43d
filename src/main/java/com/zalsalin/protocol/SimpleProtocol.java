/*
 * Writes outgoing bytes unchanged to the transport's output stream, always reports startup success
 * and running state, and rejects escape-mode calls.
 */
package com.zalsalin.protocol;

import com.zalsalin.connection.Connection;
import com.zalsalin.connection.ConnectionManager;
import com.zalsalin.transport.Transport;

import java.io.IOException;

import org.apache.log4j.Logger;

public class SimpleProtocol extends Protocol
  {
  private static Logger logger = Logger.getLogger(SimpleProtocol.class);

  public SimpleProtocol(Connection c, Transport t)
    {
    super(c, t);
    }

  @Override
public boolean startup(ConnectionManager cm)
    {
    // The connection manager is ignored; nothing is set up.
    return true;
    }

  @Override
public void shutdown()
    {
    }

  @Override
public void sendData(byte[] data)
    {
    try
      {
      transport.getDataOutputStream().write(data);
      }
    catch (IOException e)
      {
      // The IOException is logged and swallowed, so callers get no failure signal.
      logger.error("sendData(): error sending data", e);
      }
    }

  public void sendEscapedData(byte[] data)
    {
    // Both escape methods throw, so this protocol cannot serve escape mode.
    throw new UnsupportedOperationException("Escape mode not supported.");
    }

  public byte[] getEscapedData(byte[] data)
    {
    throw new UnsupportedOperationException("Escape mode not supported.");
    }

  public boolean isRunning()
    {
    return true;
    }
  }
