/*
 * Serves as the abstract base for a link that carries data for a Connection over an input and
 * output stream pair. The constructor registers the transport on its connection. Subclasses
 * implement startup, the name and the line error flag queries, and set the protected streams,
 * which the getters return and shutdown closes.
 */
package com.zalsalin.transport;

import com.zalsalin.connection.Connection;
import com.zalsalin.connection.ConnectionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public abstract class Transport
{
  private static Logger logger = Logger.getLogger(Transport.class);

  protected OutputStream out;

  protected InputStream in;

  protected Connection connection;

  public Transport(Connection c)
  {
      // Registers this transport on the connection before keeping the reference, so both objects
      // point at each other.
      c.setTransport(this);
    connection = c;
  }

  public Connection getConnection()
  {
    return this.connection;
  }

  public abstract boolean startup(ConnectionManager manager);

  public void shutdown()
  {
    try
    {
      if(in != null)
      {
        in.close();
      }
      in = null;

      if(out != null)
      {
        out.close();
      }
      out = null;
    }
    catch(IOException e)
    {
      logger.error("shutdown(): exception during shutdown", e);
    }
  }

  public OutputStream getDataOutputStream()
  {
    return out;
  }

  public InputStream getDataInputStream()
  {
    return in;
  }

  // Line error flags

  public abstract boolean rxOverflow() throws IOException;

  public abstract boolean sigBreak() throws IOException;

  public abstract boolean sigFrameError() throws IOException;

  public abstract boolean sigOverrun() throws IOException;

  public abstract boolean sigParityErr() throws IOException;

  public abstract String getName();
}
