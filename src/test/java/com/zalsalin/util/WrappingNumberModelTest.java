/*
 * Tests stepping by 2 over 0..15, where a step past either end lands on the opposite end.
 */
package com.zalsalin.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WrappingNumberModelTest
{
  @Test
  public void stepsWithinTheRangeAndWrapsPastEitherEnd()
  {
    WrappingNumberModel model = new WrappingNumberModel(0, 0, 15, 2);
    assertEquals(2, model.getNextValue());
    assertEquals(15, model.getPreviousValue());
    model.setValue(14);
    // 14 + 2 goes past 15 and gives 0, not 1.
    assertEquals(0, model.getNextValue());
    assertEquals(12, model.getPreviousValue());
  }
}
