/*
 * Tests Timecode's ordering, equality and text form. Each test builds values with the four-field
 * constructor and the copy constructor, then changes one setting at a time.
 */
package com.zalsalin.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimecodeTest
{
  @Test
  public void ordersByHoursThenMinutesThenSecondsThenFrames()
  {
    Timecode tc = new Timecode(1, 2, 3, 4);
    // Hours outweigh all lower fields: 1:02:03:04 is later than 0:59:59:29.
    assertTrue(tc.compareTo(new Timecode(0, 59, 59, 29)) > 0);
    assertTrue(tc.compareTo(new Timecode(1, 3, 0, 0)) < 0);
    assertTrue(tc.compareTo(new Timecode(1, 2, 4, 0)) < 0);
    assertTrue(tc.compareTo(new Timecode(1, 2, 3, 5)) < 0);
    assertEquals(0, tc.compareTo(new Timecode(tc)));
  }

  @Test(expected = IllegalArgumentException.class)
  public void comparesOnlyWithTimecodes()
  {
    // Comparing with a non-Timecode throws IllegalArgumentException rather than
    // ClassCastException.
    new Timecode().compareTo("00:00:00:00");
  }

  @Test
  public void isEqualOnlyWithTheSameRateLockAndDropFrame()
  {
    Timecode tc = new Timecode(1, 2, 3, 4);
    Timecode other = new Timecode(tc);
    assertEquals(tc, other);
    assertEquals(tc.hashCode(), other.hashCode());
    other.setDropFrame(true);
    assertFalse(tc.equals(other));
    // A fresh copy is made before each change, so only that one setting differs from tc.
    other = new Timecode(tc);
    other.setFrameRateIdx(3);
    assertFalse(tc.equals(other));
    other = new Timecode(tc);
    other.setLocked(true);
    assertFalse(tc.equals(other));
  }

  @Test
  public void writesDropFrameWithSemicolons()
  {
    Timecode tc = new Timecode(1, 2, 3, 4);
    assertEquals("01:02:03:04", tc.toString());
    tc.setDropFrame(true);
    // Drop frame changes only the separators, from colons to semicolons.
    assertEquals("01;02;03;04", tc.toString());
  }
}
