package com.zalsalin.protocol.smpte;

/**
 * This interface defines a container object for communication with an assistant
 * in escape mode. It defines the full context as the request needs to be 
 * passed to a handler which is capable of dealing with the assistant directly
 * as the case may be.
 * 
 */
public interface EscapeModeRequest
  {  
    /**
     * This method permits the code processing the communication to be aware of
     * what data packet was initially dispatched.
     * @return
     *        byte[] byte array to send
     */
    public byte[] getDataToSend();

    /**
     * This method permits the code processing the communication to be aware of
     * what to do with a response once it arrives.
     * @return
     *        Escape mode reply handler, or null if none
     */
    public EscapeModeReplyHandler getHandler();
  }
