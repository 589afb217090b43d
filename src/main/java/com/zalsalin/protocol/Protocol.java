package com.zalsalin.protocol;

import com.zalsalin.connection.Connection;
import com.zalsalin.connection.ConnectionManager;
import com.zalsalin.connection.DataEvent;
import com.zalsalin.connection.DataEventListener;
import com.zalsalin.connection.DataObject;
import com.zalsalin.transport.Transport;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * Protocol is the base class for mediating between transport and parameter
 * classes. This generally involves packing up data for sending to the transport,
 * and informing the connection that data has arrived, hiding the detail from
 * the calling layer.
 *
 */
public abstract class Protocol
  {

  protected Connection connection;
  protected Transport transport;
  protected Map<Integer, EventListenerList> listenerMap = new HashMap<Integer, EventListenerList>();

  public Protocol(Connection c, Transport t)
    {
    connection = c;
    c.setProtocol(this);
    transport = t;
    }

  public abstract boolean startup(ConnectionManager cm);

  public abstract void shutdown();

  public abstract void sendData(byte[] data);

  public void addDataEventListener(DataEventListener l)
    {
    EventListenerList list = listenerMap.get(l.getKey());
    if (list == null)
      {
      list = new EventListenerList();
      listenerMap.put(l.getKey(), list);
      }
    list.add(DataEventListener.class, l);
    }

  public void removeDataEventListener(DataEventListener l)
    {
    EventListenerList list = listenerMap.get(l.getKey());
    if (list != null)
      {
      list.remove(DataEventListener.class, l);
      }

    }

  protected void fireDataReceived(DataObject o)
    {
    EventListenerList list = listenerMap.get(o.getKey());
    if (list == null) return;

    Object[] listeners = list.getListenerList();

    // Each entry in the array is a key followed by the listener,
    // starting from the end of the array.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
      if (listeners[i] == DataEventListener.class)
        {
        DataEvent evt = new DataEvent(this, o);
        ((DataEventListener)listeners[i+1]).dataReceived(evt);
        }
      }
    }
  }
