package com.zalsalin.protocol.smpte;

import com.zalsalin.connection.Connection;
import com.zalsalin.connection.ConnectionManager;
import com.zalsalin.parameter.Keyword;
import com.zalsalin.parameter.Parameter;
import com.zalsalin.protocol.Protocol;
import com.zalsalin.transport.Transport;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * The SMPTEProtocol class implements enough of the SMPTE protocol procedure
 * to communicate in normal mode and to pass requests through in escape mode.
 * 
 * The DataOutputStream and DataInputStream are assumed to be from an underlying
 * Transport implementation.  The start of communications should be performed
 * after a connection is made to the streams.
 */
public class SMPTEProtocol extends Protocol
  {
  protected String statusText;

  private enum State
    {
    RESTART, POLL, DATA_SENT, DATA_REC, ESC_MODE, ESC_MODE_DATA_SENT
    }


  private State currentState = State.RESTART;
  private static Logger logger = Logger.getLogger(SMPTEProtocol.class);

  // SMPTE communication literals
  public static final byte NUL = 0x0;

  public static final byte GRP = 0x1;

  public static final byte STX = 0x2;

  public static final byte ESC = 0x3;

  public static final byte ACK = 0x4;

  public static final byte NAK = 0x5;

  public static final byte BSY = 0x6;

  public static final byte RST = 0x7;

  public static final byte SVC = 0x8;

  public static final byte TEN = 0x9;

  /**
   * Declared as an int because write(int) sends only the low byte.
   */
  public static final int BREAK = 0xFB;

  protected static final int MAX_RETRIES = 10;

  private static final int SLEEP_TIME = 35;

  private int selectAddress;

  private int pollAddress;

  private ScheduledExecutorService exec;

  protected Queue<byte[]> messageQueue;

  /**
   * Queue of requests to be sent in escape mode. The head of the queue is
   * removed once its reply has been handled or has failed.
   */
  private Queue<EscapeModeRequest> escapeModeQueue;

  /**
   * Creates the protocol for the unit at the given address. The link is
   * established later by startup().
   * 
   * @param c
   *          The connection this protocol serves.
   * @param t
   *          The transport used for sending and receiving.
   * @param unitAddress
   *          The select address of the unit; the poll address is the next one.
   */
  public SMPTEProtocol(Connection c, Transport t, int unitAddress)
    {
    super(c, t);
    selectAddress = unitAddress;
    // For example, unit address 0x20 selects with 0x20 and polls with 0x21.
    pollAddress = selectAddress + 1;
    }

  @Override
public boolean startup(ConnectionManager cm)
    {
    boolean linkEstablished = false;
    int retries = 1;
    // Makes at most MAX_RETRIES (10) attempts.
    while ((!linkEstablished) && (retries <= MAX_RETRIES))
      {
      if (logger.isInfoEnabled())
        {
        logger.info("Establishing link... [" + retries + "]");
        }
      try
        {
        statePoll();
        // hard wait on response from poll
        transport.getDataInputStream().read();
        linkEstablished = true;
        }
      catch (IOException e)
        {
        logger.error(e);
        }
      retries++;
      }
    if (linkEstablished)
      {
      // The queues exist only after a successful startup. sendData and sendEscapeData depend on
      // this.
      messageQueue = new ConcurrentLinkedQueue<byte[]>();
      escapeModeQueue = new ConcurrentLinkedQueue<EscapeModeRequest>();
      // The first tick flushes input and polls afresh.
      currentState  = State.RESTART;
      if (logger.isInfoEnabled())
        {
        logger.info("Link established OK.");
        }
      exec = Executors.newSingleThreadScheduledExecutor();
      // A single thread with a fixed delay means processState never overlaps itself. Each run
      // starts 35 ms after the previous one ends.
      exec.scheduleWithFixedDelay(new Runnable()
        {
          @Override
        public void run()
          {
          processState();
          }
        }, SLEEP_TIME, SLEEP_TIME, TimeUnit.MILLISECONDS);
      }
    else
      {
      logger.error("Could not establish link.");
      }
    return linkEstablished;
    }

  @Override
public void sendData(byte[] data)
    {
    messageQueue.offer(wrapDataPacket(data));
    }

  /**
   * Queues a request to be sent in escape mode. The request's
   * EscapeModeReplyHandler, if any, deals with the replies from the device.
   * 
   * @param req
   *          The request holding the data to send and its reply handler.
   */
  public void sendEscapeData(EscapeModeRequest req)
    {
    escapeModeQueue.offer(req);
    }

  @Override
public void shutdown()
    {
    if (exec != null)
      {
      try
        {
        exec.shutdown();
        // Waits up to 2 seconds for a tick already running to finish.
        exec.awaitTermination(2, TimeUnit.SECONDS);
        }
      catch (InterruptedException e)
        {
        logger.error("Exception shutting down SMPTEProtocol", e);
        }
      }
    }

  private void processParameterData(byte[] data)
    {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    try
      {
      Keyword keyword;
      Parameter param;
      int starter;

      // Layout: keyword number, then entries. 0xFF marks a string entry: id, length, characters.
      // Any other byte is a numeric parameter id followed by a 16-bit big-endian value.
      int keywordNumber = in.readUnsignedByte();
      keyword = connection.getDevice().getParameterDocument().getKeyword(keywordNumber);
      while (in.available() > 0)
        {
        starter = in.readUnsignedByte();
        if (starter == 0xFF)
          {
          // String parameter
          int paramID = in.readUnsignedByte();
          param = keyword.getParameter(paramID);
          int numChars = in.readUnsignedByte();
          byte[] chars = new byte[numChars];
          in.readFully(chars);
          // Uses the platform default charset.
          String paramValue = new String(chars);
          param.setValue(paramValue);
          }
        else
          {
          // numeric parameter
          int paramID = starter;
          param = keyword.getParameter(paramID);
          // The value is signed, from -32768 to 32767. For example, bytes 0xFF 0xFE give -2.
          int paramValue = in.readShort();
          param.setValue(new Integer(paramValue));
          }
        }
      in.close();
      }
    catch (IOException e)
      {
      logger.error(e);
      }

    }

  protected void sendBreak() throws IOException
    {
    transport.getDataOutputStream().write(BREAK);
    }

  protected void selectDevice() throws IOException
    {
    sendBreak();
    // Address high byte first, then low byte, after a break.
    transport.getDataOutputStream().write(selectAddress >> 8);
    transport.getDataOutputStream().write(selectAddress & 0xFF);
    }

  private byte[] wrapDataPacket(byte[] data)
    {
    byte[] packet = new byte[data.length + 3];
    packet[0] = STX;
    // The data length must fit in one byte.
    packet[1] = (byte)data.length;
    System.arraycopy(data, 0, packet, 2, data.length);
    // The last slot is still zero here, so the sum covers the length and data but not STX. For
    // example, data {0x10} gives -(1+0x10) = -17, which is 0xEF.
    packet[data.length + 2] = checksum(packet);
    return packet;
    }

  private byte checksum(byte[] data)
    {
    int sum = 0;
    // the first byte is not included in the sum
    for (int i = 1; i < data.length; i++)
      {
      // The sum is negated so that the covered bytes plus the checksum add to zero modulo 256. For
      // example, 0x01 + 0x10 + 0xEF = 0x100.
      sum = sum - data[i];
      }
    return (byte)sum;
    }

  private void processState()
    {
    int input = 0;
    try
      {
      // Each tick reads exactly one byte. An IOException counts as a timeout, leaves input at 0
      // and forces RESTART within this same tick.
      input = transport.getDataInputStream().read();
      }
    catch (IOException e)
      {
      logger.error("Timed out waiting for data.  Restarting. [State="
          + currentState + "]");
      // In this state the request was only peeked, so it is still at the head. Dropping it keeps
      // the same request from being resent after every restart.
      if (currentState == State.ESC_MODE_DATA_SENT)
        {
        /** Remove the failed message. */
        escapeModeQueue.poll();
        }
      currentState = State.RESTART;
      }
    EscapeModeRequest req;
    try
      {
      switch (currentState)
        {
        case RESTART:
          logger.warn("Attempting to restart link.");
          flushInput();
          statePoll();
          currentState = State.POLL;
          break;
        case POLL:
          if (input == ACK)
            {
            // Queued escape requests take priority over normal messages and register reads.
            if (!escapeModeQueue.isEmpty())
              {
              enterEscapeMode();
              currentState = State.ESC_MODE;
              }
            else
              {
              // this sends the first message...
              boolean dataSent = sendNextMessage();
              if (dataSent)
                {
                currentState = State.DATA_SENT;
                }
              else
                {
                /** If no data was sent then poll again. */
                statePoll();
                currentState = State.POLL;
                }
              }
            }
          else if (input == SVC)
            {
            selectDevice();
            sendTEN();
            currentState = State.DATA_REC;
            }
          else
            {
            // flush and restart if unknown byte found
            currentState = State.RESTART;
            }
          break;
        case ESC_MODE:
          if (input == ACK)
            {
            /** In escape mode the first message should always be sent. */
            sendNextEscapedMessage();
            currentState = State.ESC_MODE_DATA_SENT;
            }
          else
            {
            // flush and restart if unknown byte found
            currentState = State.RESTART;
            }
          break;
        case ESC_MODE_DATA_SENT:
          boolean okToPoll = true;
          /** Remove the message that was just handled. */
          req = escapeModeQueue.poll();
          if (input == ACK)
            {
            if (req.getHandler() != null)
              {
              // The handler gets the raw streams and may exchange further bytes before returning.
              // A false return restarts the link.
              okToPoll = req.getHandler().handleReply(req.getDataToSend(),
                  transport.getDataOutputStream(),
                  transport.getDataInputStream());
              }
            if (okToPoll)
              {
              statePoll();
              currentState = State.POLL;
              }
            else
              {
              // restart if the handler reported a failure
              logger.error("Error handling reply [" + currentState + "]");
              currentState = State.RESTART;
              }
            }
          else
            {
            // flush and restart if unknown byte found
            logger.error("Expecting ACK, rxd=" + input + " ["
                + currentState + "]");
            currentState = State.RESTART;
            }
          break;
        case DATA_SENT:
          if (input == ACK)
            {
            statePoll();
            currentState = State.POLL;
            }
          else
            {
            // flush and restart if unknown byte found
            currentState = State.RESTART;
            }
          break;
        case DATA_REC:
          // Packet layout: STX, byte count, that many data bytes, checksum. The later reads block
          // until the whole packet arrives.
          if (input == STX)
            {
            // get packet, waiting for all of it
            DataInputStream in = new DataInputStream(transport.getDataInputStream());
            int byteCount = in.readUnsignedByte();
            byte[] dataIn = new byte[byteCount];
            in.readFully(dataIn);
            int checksum = in.readUnsignedByte();
            // process
            boolean dataOK = processDataIn(byteCount, dataIn, checksum);
            if (dataOK)
              {
              sendACK();
              }
            else
              {
              sendNAK();
              }
            // Polling resumes after either ACK or NAK.
            statePoll();
            currentState = State.POLL;
            }
          else
            {
            // if unknown byte, then restart
            currentState = State.RESTART;
            }
          break;
        }
      }
    catch (IOException e1)
      {
      logger.error("Exception in state machine [State=" + currentState
          + "]", e1);
      currentState = State.RESTART;
      }
    catch (RuntimeException e1)
      {
      // an escaping exception would end the scheduled processing for good
      logger.error("Exception in state machine [State=" + currentState
          + "]", e1);
      currentState = State.RESTART;
      }
    }

  private boolean processDataIn(int byteCount, byte[] data, int checksum)
  // assumes the device has been selected
    {
    boolean dataOK = false;
    // the checksum covers the byte count and the data, not STX
    int cs = -byteCount;
    for (int i = 0; i < data.length; i++)
      {
      byte b = data[i];
      int ub = b & 0xFF;
      cs = cs - ub;
      }
    cs = cs & 0xFF;
    if (cs == checksum)
      {
      dataOK = true;
      processParameterData(data);
      }
    else
      {
      logger.error("Checksum did not match.");
      dataOK = false;
      }
    return dataOK;
    }

  /**
   * <p>
   * This function will send the next message in the SMPTEProtocol message queue.
   * </p><p>
   * If there are no messages in the message queue then the default action is to
   * construct a read message for the next set of parameters in the parameter
   * register.
   * </p><p>
   * A return value of true indicates that a message was sent.
   * A return value of false indicates that no message was sent - this can only
   * occur when there are no messages in the queue and no parameters in the
   * parameter register.
   * </p>
   * 
   * @return boolean Was a message sent?
   * @throws IOException
   */
  private boolean sendNextMessage() throws IOException
  // selects the device before sending
    {
    int index;
    // The unit is selected even when nothing turns out to be sent. The caller then polls again.
    selectDevice();

    if (!messageQueue.isEmpty())
      {
      // send next message
      byte[] msg = messageQueue.poll();
      transport.getDataOutputStream().write(msg);
      return true;
      }
    else
      {
      // get params from register
      Parameter[] params = connection.getDevice().getParameterRegister().getNextParameterList();
      int numParams = params.length;
      if (numParams > 0)
        {
        int readID = params[0].getKeyword().getReadID();
        // Layout: STX, count (numParams + 1), readID, one number per parameter, checksum. For
        // example, 2 parameters give 6 bytes with a count of 3. All parameters share params[0]'s
        // keyword because they come from one register set.
        byte[] data = new byte[numParams + 4];
        data[0] = STX;
        data[1] = (byte)(numParams + 1);
        data[2] = (byte)readID;
        index = 3;
        for (int i = 0; i < params.length; i++)
          {
          Parameter parameter = params[i];
          data[index++] = (byte)parameter.getNumber();
          }
        data[index] = checksum(data);
        transport.getDataOutputStream().write(data);
        return true;
        }
      return false;
      }
    }

  /**
   * <p>
   * This function will send the data of the request at the head of the escape
   * mode queue, as obtained from the queue.
   * </p>
   * <p>
   * The request is left in the queue so that its handler can deal with the
   * reply.
   * </p>
   * 
   * @throws IOException
   */
  private void sendNextEscapedMessage() throws IOException
    {
    /** This makes it possible to use the request in the handler. */
    EscapeModeRequest req = escapeModeQueue.peek();
    byte[] data = req.getDataToSend();
    transport.getDataOutputStream().write(data);
    }

  /**
   * A poll is two breaks followed by the poll address as two bytes.
   */
  protected void statePoll() throws IOException
    {
    sendBreak();
    sendBreak();
    writeShort(pollAddress);
    }

  protected void writeShort(int s) throws IOException
    {
    transport.getDataOutputStream().write((s >> 8) & 0xFF);
    transport.getDataOutputStream().write(s & 0xFF);
    }

  private void sendACK() throws IOException
    {
    transport.getDataOutputStream().write(ACK);
    }

  private void sendNAK() throws IOException
    {
    transport.getDataOutputStream().write(NAK);
    }

  protected void sendTEN() throws IOException
    {
    transport.getDataOutputStream().write(TEN);
    }

  private void flushInput() throws IOException
    {
    int bytesWaiting = transport.getDataInputStream().available();
    transport.getDataInputStream().read(new byte[bytesWaiting]);
    }

  /**
   * This method selects the device and sends the "enter escape mode" token.
   * 
   * @throws IOException
   */
  protected void enterEscapeMode() throws IOException
    {
    selectDevice();
    transport.getDataOutputStream().write(ESC);
    }

  }
