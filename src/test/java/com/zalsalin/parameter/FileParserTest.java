/*
 * Parses the test.par resource before each test and checks the ParameterDocument it yields. The
 * checks cover the title and version, each keyword's mode and read and write IDs, and the
 * parameters in order with their types, ranges and defaults. They also cover parameters copied
 * from one keyword to another, keywords brought in from an included document, and nested text
 * blocks. A second resource, blocks.par, covers empty fields and text blocks that end at a command
 * or at the end. The assert helpers pass the mnemonic as the failure message, so a failed check
 * names its keyword or parameter.
 */
package com.zalsalin.parameter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class FileParserTest
{
  private ParameterDocument doc;

  @Before
  public void parseTestFile()
  {
    // Resolved relative to this class's package, so the resource must sit beside the test class on
    // the class path.
    URL url = FileParserTest.class.getResource("test.par");
    // Fails here with a plain message if the resource is absent, before parseFile is called with a
    // null URL.
    assertNotNull(url);
    doc = FileParser.parseFile(url);
  }

  private static List<String> mnemonics(List<?> entities)
  {
    List<String> result = new ArrayList<String>();
    for (int i = 0; i < entities.size(); i++)
    {
      result.add(((ParameterEntity)entities.get(i)).getMnemonic());
    }
    return result;
  }

  private void assertKeyword(String mnem, Keyword.Mode mode, int readID, int writeID)
  {
    Keyword key = doc.getKeyword(mnem);
    // assertSame needs the very Mode object the parser set, not merely an equal one.
    assertSame(mnem, mode, key.getMode());
    assertEquals(mnem, readID, key.getReadID());
    assertEquals(mnem, writeID, key.getWriteID());
  }

  private static void assertParameter(Parameter p, Parameter.Type type, int min, int max, Object def)
  {
    assertSame(p.getMnemonic(), type, p.getType());
    assertEquals(p.getMnemonic(), min, p.getMinimum());
    assertEquals(p.getMnemonic(), max, p.getMaximum());
    assertEquals(p.getMnemonic(), def, p.getDefaultValue());
  }

  @Test
  public void readsTitleVersionAndKeywordModesAndIds()
  {
    assertEquals("Test Unit", doc.getTitle());
    assertEquals("2.1", doc.getVersion());
    assertKeyword("LVL", Keyword.MODE_BOTH, 0x10, 0x11);
    assertKeyword("CFG", Keyword.MODE_REMOTE_MICRO, 32, 33);
    assertKeyword("DSP", Keyword.MODE_MICRO_DSP, 0x40, -1);
    assertKeyword("INT", Keyword.MODE_INTERNAL, 0x50, 0x51);
    // REM's read and write IDs both come back as -1, as does DSP's write ID.
    assertKeyword("REM", Keyword.MODE_REMOTE, -1, -1);
  }

  @Test
  public void readsParametersInOrderSkippingCommentsAndJoiningContinuedLines()
  {
    Keyword lvl = doc.getKeyword("LVL");
    List<?> params = lvl.getParameterList();
    assertEquals(Arrays.asList("GAIN", "MAP", "NAM", "OBJ"), mnemonics(params));
    for (int i = 0; i < params.size(); i++)
    {
      Parameter p = (Parameter)params.get(i);
      // A parameter's number is its 0-based place in the keyword's list, and each parameter points
      // back to the keyword that holds it.
      assertEquals(i, p.getNumber());
      assertSame(lvl, p.getKeyword());
    }
    assertParameter(lvl.getParameter("GAIN"), Parameter.TYPE_LINEAR, -10, 0x7F, new Integer(0x20));
    assertEquals("Output gain", lvl.getParameter("GAIN").getDescription());
    assertParameter(lvl.getParameter("MAP"), Parameter.TYPE_BITMAP, 0x01, 63, new Integer(7));
    assertParameter(lvl.getParameter("NAM"), Parameter.TYPE_STRING, -1, -1, "LM 100");
    assertParameter(lvl.getParameter("OBJ"), Parameter.TYPE_OBJECT, 0, 1, null);
    // REF's default of -1 lies outside its range of 1 to 10 and is still expected unchanged, so
    // defaults are not clamped to the range.
    assertParameter(doc.getKeyword("REM").getParameter("REF"), Parameter.TYPE_LINEAR, 1, 10, new Integer(-1));
  }

  @Test
  public void copyGivesTheKeywordItsOwnCopiesOfAnotherKeywordsParameters()
  {
    Keyword lvl = doc.getKeyword("LVL");
    Keyword cfg = doc.getKeyword("CFG");
    assertEquals(mnemonics(lvl.getParameterList()), mnemonics(cfg.getParameterList()));
    for (int i = 0; i < lvl.getParameterList().size(); i++)
    {
      Parameter original = lvl.getParameter(i);
      Parameter copy = cfg.getParameter(i);
      // Each copy is a separate object owned by CFG, while the original stays with LVL; numbers
      // and defaults match.
      assertNotSame(original, copy);
      assertSame(lvl, original.getKeyword());
      assertSame(cfg, copy.getKeyword());
      assertEquals(i, copy.getNumber());
      assertEquals(original.getDefaultValue(), copy.getDefaultValue());
    }
  }

  @Test
  public void includedKeywordsAreFoundThroughTheIncludingDocument()
  {
    Keyword inc = doc.getKeyword(0x60);
    assertNotNull(inc);
    assertSame(inc, doc.getKeyword("INC"));
    assertEquals("STEP", inc.getParameter(0).getMnemonic());
    // Lookup by number finds INC at 0x60 and REM at -1, and no keyword answers to 0x61.
    assertSame(doc.getKeyword("REM"), doc.getKeyword(-1));
    assertNull(doc.getKeyword(0x61));
    // The included keyword comes after all of the including document's own keywords, LAST among
    // them.
    assertEquals(Arrays.asList("LVL", "CFG", "DSP", "INT", "REM", "LAST", "INC"), mnemonics(doc.getKeywords()));
    // Including another document does not replace this document's title.
    assertEquals("Test Unit", doc.getTitle());
  }

  @Test
  public void textBlocksKeepTheirHeadingsSubBlocksAndText()
  {
    List<TextElement> blocks = doc.getTextBlocks();
    assertEquals(2, blocks.size());
    TextBlock help = (TextBlock)blocks.get(0);
    assertEquals("Help", help.getHeading());
    assertEquals("<h1>Help</h1>Read this first.", help.getText().trim());
    TextBlock[] sub = help.getSubBlocks();
    assertEquals(2, sub.length);
    assertEquals("<h1>Setup</h1>Connect the unit.", sub[0].getText().trim());
    assertEquals("<h1>Use</h1>Press start.", sub[1].getText().trim());
    // A block with no sub-blocks gives an empty array, not null.
    assertEquals(0, sub[0].getSubBlocks().length);

    TextBlock notes = (TextBlock)blocks.get(1);
    assertEquals("<h1>Notes</h1>Keep it dry.", notes.getText().trim());
    assertEquals(0, notes.getSubBlocks().length);
    // the keyword after the closing line is parsed again
    assertKeyword("LAST", Keyword.MODE_BOTH, 0x70, 0x71);
  }

  @Test
  public void emptyFieldsKeepTheirPlaceAndTextBlocksEndAtACommandOrTheEnd()
  {
    ParameterDocument blocks = FileParser.parseFile(FileParserTest.class.getResource("blocks.par"));
    Keyword wire = blocks.getKeyword("WIRE");
    // An empty name field yields "", and the description after it still lands in its own field.
    assertEquals("", wire.getParameter("PIN").getName());
    assertEquals("Pin number", wire.getParameter("PIN").getDescription());
    assertEquals("", wire.getParameter("TAP").getDescription());
    List<TextElement> texts = blocks.getTextBlocks();
    assertEquals(2, texts.size());
    TextBlock last = (TextBlock)texts.get(1);
    assertEquals("<h1>Last words</h1>Read to the end.", last.getText().trim());
    // The nested block in the last text block has no closing line and runs to the end of the file.
    assertEquals("<h1>Nested</h1>Runs to the end of the file.", last.getSubBlocks()[0].getText().trim());
  }
}
