package com.zalsalin.protocol.smpte;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface is for implementation of classes which provide the 
 * ability to deal with arbitrary communication consequent on a request made
 * through SMPTEProtocol.sendEscapeData().
 * 
 */
public interface EscapeModeReplyHandler
  {
  /**
   * The method should deal with whatever action is required to handle the
   * request, including any actions in escape mode and possibly the final
   * termination of escape mode. If the method returns true then the
   * SMPTE state machine resumes polling; if it returns false the link is
   * restarted.
   * @param requestData           Original request data
   * @param dataOut                  Output stream
   * @param dataIn                  Input stream 
   * @return                           True if polling may resume
   * @throws IOException      
      */
  public boolean handleReply(byte[] requestData, OutputStream dataOut,
      InputStream dataIn)
      throws IOException;
  }
