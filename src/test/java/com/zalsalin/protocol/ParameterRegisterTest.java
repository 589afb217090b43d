/*
 * Builds a ParameterDocument of six keywords with one mode each, every keyword holding linear
 * parameters. It then checks which parameters ParameterRegister hands out on each
 * getNextParameterList call. The expected sets give one slot to each keyword of mode both,
 * remote-micro or remote. Each slot returns the registered parameters of its keyword, or an empty
 * array when none are registered, while DSP and INT parameters are never returned.
 */
package com.zalsalin.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.zalsalin.parameter.Keyword;
import com.zalsalin.parameter.Parameter;
import com.zalsalin.parameter.ParameterDocument;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ParameterRegisterTest
{
  private final ParameterDocument doc = new ParameterDocument();

  private final Parameter gain = parameter(Keyword.MODE_BOTH, "LVL", 1, "GAIN", "TRIM");
  /**
   * TRIM is LVL's second parameter, since parameter returns only the first.
   */
  private final Parameter trim = doc.getKeyword("LVL").getParameter("TRIM");
  private final Parameter mode = parameter(Keyword.MODE_REMOTE_MICRO, "CFG", 2, "MODE");
  private final Parameter rate = parameter(Keyword.MODE_REMOTE, "REM", 3, "RATE");
  private final Parameter idle = parameter(Keyword.MODE_BOTH, "IDL", 4, "IDLE");
  private final Parameter coef = parameter(Keyword.MODE_MICRO_DSP, "DSP", 5, "COEF");
  private final Parameter test = parameter(Keyword.MODE_INTERNAL, "INT", 6, "TEST");

  /** Adds a keyword with the given parameters and returns the first one. */
  private Parameter parameter(Keyword.Mode keyMode, String keyMnem, int id, String... mnems)
  {
    // The last two numbers are id and id + 0x80, such as 1 and 0x81 for LVL, so no two keywords
    // here share a number.
    Keyword key = new Keyword(keyMnem, keyMnem, keyMode, "", id, id + 0x80);
    for (int i = 0; i < mnems.length; i++)
    {
      key.addParameter(new Parameter(mnems[i], Parameter.TYPE_LINEAR, 0, 10, 0, mnems[i], ""));
    }
    doc.addKeyword(key);
    return key.getParameter(0);
  }

  @SafeVarargs
  private static <T> Set<T> set(T... items)
  {
    return new HashSet<T>(Arrays.asList(items));
  }

  /** What the next four polls (one per slot: LVL, CFG, REM and IDL) return, in poll order. */
  private static List<Set<Parameter>> cycle(ParameterRegister register)
  {
    List<Set<Parameter>> polls = new ArrayList<Set<Parameter>>();
    for (int i = 0; i < 4; i++)
    {
      Parameter[] params = register.getNextParameterList();
      polls.add(set(params));
      // A parameter returned twice in one poll would make the set smaller than the array.
      assertEquals("no parameter is polled twice", polls.get(i).size(), params.length);
    }
    return polls;
  }

  @Test
  public void pollsOnlyKeywordsTheRemoteTalksToOverAndOverInTheSameOrder()
  {
    ParameterRegister register = new ParameterRegister(doc);
    Parameter[] all = { gain, trim, mode, rate, coef, test };
    for (int i = 0; i < all.length; i++)
    {
      register.addParameter(all[i]);
    }
    List<Set<Parameter>> first = cycle(register);
    // Comparing a set of sets ignores the slot order within a cycle; the next two lines check that
    // the order repeats.
    assertEquals(set(set(gain, trim), set(mode), set(rate), set()), new HashSet<Set<Parameter>>(first));
    assertEquals(first, cycle(register));
    assertEquals(first, cycle(register));
  }

  @Test
  public void addAndRemoveChangeWhatIsPolled()
  {
    ParameterRegister register = new ParameterRegister(doc);
    register.addParameter(gain);
    // Adding GAIN twice still yields it once, as the checks in cycle require.
    register.addParameter(gain);
    assertTrue(cycle(register).contains(set(gain)));
    register.addParameter(trim);
    register.addParameter(idle);
    assertEquals(set(set(gain, trim), set(idle), set()), new HashSet<Set<Parameter>>(cycle(register)));
    register.removeParameter(gain);
    register.removeParameter(idle);
    // Removing IDLE a second time, after it is gone, has no effect.
    register.removeParameter(idle);
    // LVL's slot now holds only TRIM, and every other slot is empty.
    assertEquals(set(set(trim), set()), new HashSet<Set<Parameter>>(cycle(register)));
  }
}
