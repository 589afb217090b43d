package com.zalsalin.protocol.smpte;

public class DefaultEscapeModeRequest implements EscapeModeRequest
  {
  private byte[] data;
  private EscapeModeReplyHandler handler;

  /**
   * Constructor that accepts the data to be sent as well as a handler that
   * will be called to deal with the reply.
   * @param data
   * @param handler
   */
  public DefaultEscapeModeRequest(byte[] data, EscapeModeReplyHandler handler)
    {
    this.data = data;
    this.handler = handler;
    }

  public DefaultEscapeModeRequest(byte[] data)
  {
  this(data, null);
  }  

  @Override
public byte[] getDataToSend()
    {
    return data;
    }

  @Override
public EscapeModeReplyHandler getHandler()
    {
    return handler;
    }
  }
