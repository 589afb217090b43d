/*
 * Holds one end of a socat pty pair open through Serialio and checks that getUnusedComPorts leaves
 * that end out, then lists it again once it is closed.
 */
package com.zalsalin.transport;

import Serialio.SerialConfig;
import Serialio.SerialPort;
import Serialio.SerialPortLocal;

import com.zalsalin.unirem.TestSupport.PtyPair;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SerialPortManagerTest
{
  @Test
  public void unusedPortsLeaveOutAPortThatIsHeld() throws Exception
  {
    PtyPair pair = new PtyPair("spm");
    try
    {
      // With both ends joined by ':', these two are the only ports offered, in this order.
      System.setProperty("javax.comm.ports", pair.programEnd + ":" + pair.deviceEnd);
      SerialPort held = new SerialPortLocal(new SerialConfig(pair.programEnd));
      assertEquals(Arrays.asList(pair.deviceEnd), Arrays.asList(SerialPortManager.instance().getUnusedComPorts()));
      held.close();
      assertEquals(Arrays.asList(pair.programEnd, pair.deviceEnd),
          Arrays.asList(SerialPortManager.instance().getUnusedComPorts()));
    }
    finally
    {
      pair.close();
    }
  }
}
