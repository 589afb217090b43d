/*
 * Runs a device made through DeviceManager over a socat pty pair, with a thread playing the serial
 * unit at the far end. It checks how SMPTEProtocol copes with a refused write and with a reply
 * that arrives in two pieces. The device thread logs each poll, read and write it hears in heard
 * and answers from the replies queue. connectAnd wires the ports, the preferences and a WARN log
 * catcher, shows the device, waits for steady polling, runs the exchange and then tears everything
 * down. Progress is judged by counting polls and warnings.
 */
package com.zalsalin.protocol.smpte;

import com.zalsalin.parameter.Parameter;
import com.zalsalin.unirem.PreferencesManager;
import com.zalsalin.unirem.TestSupport;
import com.zalsalin.unirem.TestSupport.PtyPair;
import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.device.DeviceManager;
import com.zalsalin.unirem.gui.URFrame;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import static com.zalsalin.unirem.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

public class SMPTEProtocolIT
{
  /**
   * Synchronized because the device thread adds entries while the test thread reads them.
   */
  private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

  /** Packets the device has to send: it asks for service while there are any. */
  private final Queue<byte[]> replies = new ConcurrentLinkedQueue<byte[]>();

  /**
   * A device that acknowledges polls and reads but refuses every write with NAK, noting what it hears; asked to
   * transmit, it sends its next reply in two pieces.
   */
  private Thread refusingDevice(final RandomAccessFile line)
  {
    Thread device = new Thread()
    {
      public void run()
      {
        try
        {
          // Reading stays one byte ahead, since each branch leaves the next unread byte in b; end
          // of stream (-1) ends the loop.
          int b = line.read();
          while (b >= 0)
          {
            // Bytes that do not start a BREAK-led frame are skipped.
            if (b != SMPTEProtocol.BREAK)
            {
              b = line.read();
            }
            else if (line.read() == SMPTEProtocol.BREAK)
            {
              // Two BREAKs make a poll: the next two bytes are dropped, and the answer is SVC
              // while replies wait in the queue, otherwise ACK.
              line.readShort();
              heard.add("poll");
              line.write(replies.isEmpty() ? SMPTEProtocol.ACK : SMPTEProtocol.SVC);
              b = line.read();
            }
            else
            {
              // After a single BREAK, the byte read in the test above and this one are dropped,
              // and the next byte tells whether a data packet (STX) or a transmit request (TEN)
              // follows.
              line.read();
              b = line.read();
              if (b == SMPTEProtocol.STX)
              {
                // The count byte gives the data length and one more byte is read for the checksum,
                // so a count of 4 reads 5 bytes.
                byte[] data = new byte[line.read() + 1];
                line.readFully(data);
                // A first data byte of 0x17 counts as a write and is refused with NAK; any other
                // byte counts as a read and gets ACK.
                boolean write = data[0] == 0x17;
                heard.add(write ? "write" : "read");
                line.write(write ? SMPTEProtocol.NAK : SMPTEProtocol.ACK);
                b = line.read();
              }
              else if (b == SMPTEProtocol.TEN)
              {
                byte[] reply = replies.poll();
                // STX, the count and the first data byte go out first and the rest 200 ms later,
                // so the reader sees an incomplete packet before the whole one.
                line.write(reply, 0, 3);
                Thread.sleep(200);
                line.write(reply, 3, reply.length - 3);
                b = line.read();
              }
            }
          }
        }
        catch (Exception e)
        {
          // the line is closed
        }
      }
    };
    // A daemon thread, so a read still blocked on the line does not keep the JVM running.
    device.setDaemon(true);
    device.start();
    return device;
  }

  private int polls()
  {
    // Counts over a copy, since iterating a synchronized list while the device thread adds to it
    // is not guarded; the copy comes from the wrapper's synchronized toArray.
    return Collections.frequency(new ArrayList<String>(heard), "poll");
  }

  /** A reply packet: STX, the byte count, the data and its checksum. */
  private static byte[] packet(int... data)
  {
    byte[] packet = new byte[data.length + 3];
    packet[0] = SMPTEProtocol.STX;
    packet[1] = (byte)data.length;
    // Starting at minus the count and subtracting each data byte makes the count, the data and the
    // checksum add to zero mod 256. For packet(0x7E, 0, 0, 1), the sum is -4 - 126 - 1 = -131,
    // stored as 125, and 4 + 126 + 1 + 125 = 256.
    int sum = -data.length;
    for (int i = 0; i < data.length; i++)
    {
      packet[i + 2] = (byte)data[i];
      sum -= data[i];
    }
    packet[data.length + 2] = (byte)sum;
    return packet;
  }

  @Test
  public void aWriteRefusedWithNakRestartsTheLink() throws Exception
  {
    connectAnd("nak", new Exchange()
    {
      public void run(Device device, TestSupport.LogCatcher warnings) throws Exception
      {
        // Warnings logged so far, so the restart warning is expected to be the first one after
        // these.
        final int restarts = warnings.messages.size();
        Parameter target = device.getParameterDocument().getKeyword("LVL").getParameter("TGT");
        // Setting the value sends a write, which the device refuses.
        target.sendNewValue(-20);
        waitUntil("the write to be refused", new TestSupport.Condition()
        {
          public boolean holds()
          {
            return heard.contains("write");
          }
        });
        final int pollsBefore = polls();
        waitUntil("the link to restart and polling to go on", new TestSupport.Condition()
        {
          public boolean holds()
          {
            // Needing more than three new polls as well as a new warning shows that polling went
            // on after the restart.
            return warnings.messages.size() > restarts && polls() > pollsBefore + 3;
          }
        });
        assertEquals("Attempting to restart link.", warnings.messages.get(restarts));
        // The refused write is heard once, so it is not resent after the restart.
        assertEquals(1, Collections.frequency(new ArrayList<String>(heard), "write"));
      }
    });
  }

  @Test
  public void aReplyArrivingInPiecesIsReadWholeAfterAnUnknownKeywordRestartedTheLink() throws Exception
  {
    connectAnd("svc", new Exchange()
    {
      public void run(Device device, TestSupport.LogCatcher warnings) throws Exception
      {
        final Parameter target = device.getParameterDocument().getKeyword("LVL").getParameter("TGT");
        // Queued replies make the polls answer SVC until both have been sent. The second packet's
        // last two bytes, 0xFF and 0xEC, make -20 as a signed 16-bit value, which is the value
        // waited for below.
        replies.add(packet(0x7E, 0, 0, 1));
        replies.add(packet(0x10, 0, 0xFF, 0xEC));
        waitUntil("the value -20 from the device", new TestSupport.Condition()
        {
          public boolean holds()
          {
            return new Integer(-20).equals(target.getValue());
          }
        });
        final int pollsAfter = polls();
        waitUntil("polling to go on", new TestSupport.Condition()
        {
          public boolean holds()
          {
            return polls() > pollsAfter + 3;
          }
        });
      }
    });
  }

  private interface Exchange
  {
    void run(Device device, TestSupport.LogCatcher warnings) throws Exception;
  }

  /** Connects a stand-in LM100 module to the device on a pty pair of its own, then runs the exchange. */
  private void connectAnd(String name, Exchange exchange) throws Exception
  {
    PtyPair pair = new PtyPair(name);
    RandomAccessFile line = new RandomAccessFile(pair.deviceEnd, "rw");
    refusingDevice(line);
    final TestSupport.LogCatcher warnings = new TestSupport.LogCatcher(Level.WARN);
    Logger.getLogger(SMPTEProtocol.class).addAppender(warnings);
    // Names the program end in javax.comm.ports, the property SerialPortManagerTest also sets to
    // choose the ports offered.
    System.setProperty("javax.comm.ports", pair.programEnd);
    Device device = DeviceManager.instance().createNewDevice("com.acme.lm100.LM100Device");
    device.setUserName(name);
    // The device's serial port preference points at the same program end.
    PreferencesManager.instance().getDevicePreferences(device).put(DeviceManager.PREF_CXON_SERIAL_PORT,
        pair.programEnd);
    try
    {
      final Device connecting = device;
      // Shown on the event dispatch thread without waiting; the wait below tracks the connection
      // instead.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          URFrame.instance().showDevice(connecting);
        }
      });
      waitUntil("polling", new TestSupport.Condition()
      {
        public boolean holds()
        {
          // ACTIVE status alone is not enough: more than three polls show the link is polling
          // steadily before the exchange starts.
          return connecting.getStatus() == Device.ACTIVE && polls() > 3;
        }
      });
      exchange.run(device, warnings);
    }
    finally
    {
      device.shutdown();
      // Closing the line makes the device thread's next read fail, which ends that thread.
      line.close();
      pair.close();
    }
  }
}
