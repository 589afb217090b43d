package com.zalsalin.parameter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class implements a parser for Dolby parameter files.
 *
 * @see com.zalsalin.parameter.ParameterDocument
 */
public class FileParser {

    /**
     * realParseLineCount counts physical lines read, and parseLineCount counts logical lines after
     * joining backslash continuations. Both are reset at the start of each parse.
     */
    private int realParseLineCount = 0;
    private int parseLineCount = 0;
    
    /**
     * Logging class
     */
    private static Logger logger = Logger.getLogger(FileParser.class);
    
    /**
     * Instances are made only by parseFile(URL), one per file, so each !INCLUDE gets its own
     * counters.
     */
    private FileParser() {}

    /**
     * Parses a Dolby parameter file from the specified resource
     * (provided as a file path).
     * 
     * @param path the file system path of the parameter file
     * @return the ParameterDocument which represents the resource
     */
    public static ParameterDocument parseFile(String path) {
        try {
            File f = new File(path);
            // Returns null when the path cannot be turned into a URL; read errors are handled
            // later and still yield a document.
            return parseFile(f.toURL());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Parses a Dolby parameter file from the specified resource
     * (provided as a file name relative to a base URL).
     * 
     * @param baseURL the URL the file name is resolved against
     * @param fileName the name of the Dolby parameter file
     * @return The ParameterDocument that represents the resource
     */
    public static ParameterDocument parseFile(URL baseURL, String fileName) {
        try {
            URL u = new URL(baseURL, fileName);
            return parseFile(u);
        } catch (MalformedURLException e) {
            e.printStackTrace();                
            return null;
        }
    }

    /**
     * Parses a Dolby parameter file from the specified resource
     * (provided as a URL).
     * 
     * @param url a URL which connects to the parameter file
     * @return the ParameterDocument which represents the resource
     */
    public static ParameterDocument parseFile(URL url) {
        FileParser fp = new FileParser();        
        return fp.parse(url);
    }

    /**
     * Performs the parsing actions.
     * 
     * @param url a URL which connects to the parameter file
     * @return the ParameterDocument which represents the resource
     */
    private ParameterDocument parse(URL url) {
        ParameterDocument pd = new ParameterDocument();
        parse(url, pd);
        return pd;
    }
    
    /**
     * Performs the parsing actions.
     * 
     * @param url a URL which connects to the parameter file
     * @return the ParameterDocument which represents the resource
     */
    private ParameterDocument parse(URL url, ParameterDocument pd) {
        
        if (logger.isInfoEnabled())
            logger.info("Parsing parameter file from "+url);

        // A null URL yields null. Every other outcome returns a document, possibly only partly
        // filled.
        if (url == null)
            return null;
        
        long start = System.currentTimeMillis();

        Keyword currentGroup = null;
        BufferedReader in = null;

        realParseLineCount = 0;
        parseLineCount = 0;

        try {
            // Open the stream object required later
            in = new BufferedReader(
                new InputStreamReader(
                    url.openConnection().getInputStream()
                )
            );
            
            String line;
            while ( (line = readFullLine(in)) != null) {
                // Bypass empty lines
                if (line.length() > 0) {
                    // Set up the tokenizer with the appropriate field delimiters
                    // (an empty field is given a blank so that it keeps its place)
                    StringTokenizer tok = new StringTokenizer(line.replaceAll("\\|(?=\\||$)", "| "), "|");

                    // Get the next token (basically up to the first "|")
                    String currentToken = tok.nextToken().trim();
                    
                    // Lines with comment chars are ignored
                    if (! line.startsWith("#") ) {
                    
                        // We have found a command keyword (!TITLE)
                        if ( currentToken.equals("!TITLE")) {
                            // A !TITLE, !VERSION or !INCLUDE line without a second field throws
                            // NoSuchElementException, which ends the whole parse.
                            String title = tok.nextToken().trim();
                            pd.setTitle(title);

                            // Clearing the group means following parameter lines are dropped until
                            // the next !KEYWORD.
                            currentGroup = null;
                        }
                        // We have found a command keyword (!VERSION)
                        else if ( currentToken.equals("!VERSION")) {
                            String version = tok.nextToken().trim();
                            pd.setVersion(version);

                            currentGroup = null;
                        }
                        // We have found a command keyword (!TEXT)
                        else if ( currentToken.equals("!TEXT")) {
                            String heading;
                            if (tok.hasMoreElements()) {
                                heading = tok.nextToken().trim();
                            } else {
                                heading = "";
                            }
                            // Heading level -1 lets any !HEADING level, including the default 0,
                            // open a sub-block. The block consumes lines up to the next command,
                            // which is pushed back for this loop to read.
                            TextElement te = parseTextBlock(heading, -1, in);
                            if ( te != null ) {
                                pd.addTextBlock(te);
                            }
                            currentGroup = null;
                        }
                        // We have found a command keyword (!INCLUDE)
                        else if ( currentToken.equals("!INCLUDE")) {

                            String fileName = tok.nextToken().trim();

                            // Resolved against the including file's URL, so relative names are
                            // relative to that file. The included file is parsed by its own
                            // FileParser, and its errors stop only its own parse.
                            ParameterDocument includeDoc = parseFile(new URL(url, fileName));
                            pd.includeDocument(includeDoc);
                            
                            currentGroup = null;
                        }
                        // We have found a parameter group
                        else if ( currentToken.equals("!KEYWORD")) {
                            Keyword pg = processKeyword(tok);
                            pd.addKeyword(pg);

                            // Save the group for later push of parameters
                            currentGroup = pg;

                        }
                        // Copy the parameters of another group into the current group
                        else if ( currentToken.equals("!COPY")) {
                            String sourceGroupMnemonic = tok.nextToken().trim();
                            Keyword sourceGroup = pd.getKeyword(sourceGroupMnemonic);
                            List sourceParamList = sourceGroup.getParameterList();

                            // Serializing and reading back gives parameters that share no objects
                            // with the source group, so everything the list reaches must be
                            // Serializable. The copies point at a copied keyword, so each keyword
                            // is reset to the current group.
                            try {
                                // do a deep copy of the parameter list
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                ObjectOutputStream oos = new ObjectOutputStream(baos);
                                oos.writeObject(sourceParamList);
                                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
                                List newParamList = (List)ois.readObject();
                                
                                // Update the keyword reference
                                for (Iterator newParamIter = newParamList.iterator(); newParamIter.hasNext();) {
                                    Parameter param = (Parameter)newParamIter.next();
                                    param.setKeyword(currentGroup);
                                }
                                currentGroup.setParameterList(newParamList);

                            } catch (Exception e) {
                                // Any failure while copying only skips this !COPY line, and
                                // parsing goes on with the next line.
                                e.printStackTrace();
                            }
                            
                        }
                        // We hope this is a parameter
                        else if (currentGroup != null) {
                            // Lines that match no command while no group is open are ignored.
                            Parameter param = processParameter(currentToken, tok);
                            currentGroup.addParameter(param);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception ends parsing, and the lines already processed stay in the returned
            // document. The number logged is the last physical line read.
            logger.error("Error parsing line "+realParseLineCount);
            e.printStackTrace();
            
        } finally {
            // Runs after success or failure, so the stream is closed even when parsing stops
            // early.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                logger.error("Could not close "+url, e);
            }
        }
        
        long stop = System.currentTimeMillis();

        // Log number of lines parsed
        if (logger.isDebugEnabled())
            logger.debug(parseLineCount+" lines parsed ("+realParseLineCount+" actual lines parsed)");

        if (logger.isInfoEnabled())
            logger.info("parseFile(): "+url+" parsed in ("+(stop-start)+" ms)");

        return pd;
    }

    /**
     * Helper method to parse parameter information.
     *
     * @param mnem the parameter mnemonic
     * @param tokker the tokenized representation of the parameter stored
     * as fields separated by the pipe ('|') character.  Note that this
     * object is configured to return these pieces in a first-come =
     * first-served directive.
     * @return a Parameter object that represents the parameter entity
     */
    private Parameter processParameter(String mnem, StringTokenizer tokker)
        throws ParseException 
    {
        // Check for sanity....
        if (tokker.countTokens() < 6)
            throw new ParseException(
                "Could not parse parameter entry - too few fields "+
                "at line [" + mnem + "] " + realParseLineCount, realParseLineCount);

        // After the mnemonic come type, minimum, maximum, default, name and description, then an
        // optional value description. Fewer than six fields throws ParseException, which ends the
        // parse.
        Parameter.Type pType;
        String type = tokker.nextToken().trim().toLowerCase();
        // Type letters are case-insensitive, and any other letter gives TYPE_OBJECT.
        if      (type.equals("l")) pType = Parameter.TYPE_LINEAR;
        else if (type.equals("b")) pType = Parameter.TYPE_BITMAP;
        else if (type.equals("s")) pType = Parameter.TYPE_STRING;
        else
            pType = Parameter.TYPE_OBJECT;

        int minValue;
        String minValueString = tokker.nextToken().trim();
        // A lowercase "0x" prefix means hex ("0x1F" is 31), a lone "x" means -1, and anything else
        // is decimal and may be negative. "0X1F" or a blank field throws NumberFormatException,
        // ending the parse.
        if (minValueString.startsWith("0x")) {
            minValueString = minValueString.substring(2);
            minValue = Integer.parseInt(minValueString, 16);
        } else if (minValueString.equals("x")) {
            minValue = -1;
        } else {
            minValue = Integer.parseInt(minValueString);
        }
        
        int maxValue;
        String maxValueString = tokker.nextToken().trim();
        if (maxValueString.startsWith("0x")) {
            maxValueString = maxValueString.substring(2);
            maxValue = Integer.parseInt(maxValueString, 16);
        } else if (maxValueString.equals("x")) {
            maxValue = -1;
        } else {
            maxValue = Integer.parseInt(maxValueString);
        }

        Object defValue = null;
        String defValueString = tokker.nextToken().trim();
        // String parameters keep the raw text and object parameters get null, whatever the field
        // holds. Only the other types parse the field as a number.
        if (pType == Parameter.TYPE_STRING) {
            defValue = defValueString;
        } else if (pType == Parameter.TYPE_OBJECT) {
            defValue = null;
        } else if (defValueString.startsWith("0x")) {
            defValueString = defValueString.substring(2);
            defValue = new Integer(Integer.parseInt(defValueString, 16));
        } else if (defValueString.equals("x")) {
            defValue = new Integer(-1);
        } else {
            defValue = new Integer(defValueString);
        }

        String name = tokker.nextToken().trim();

        String desc = tokker.nextToken().trim();

        String mnem2;
        String valueDesc;
        if (tokker.hasMoreTokens()) {
            valueDesc = tokker.nextToken().trim();
            String valueToken;
            StringTokenizer valueTokker = new StringTokenizer(valueDesc, ";");
            while (valueTokker.hasMoreTokens()) {
                valueToken = valueTokker.nextToken();
                if (valueToken.indexOf("\\")>0){
                    valueToken.concat(";");
                }

                mnem2 = "";
                if (valueToken.indexOf('[') >= 0) {
                    mnem2   = valueToken.substring(valueToken.indexOf('[') + 1,
                                                   valueToken.indexOf(']'));
                }
            }
        } else {
            valueDesc = "";
        }
            
        Parameter param = new Parameter(mnem, pType, minValue, maxValue, defValue,
                                        name, desc);
        return param;
    }

    /**
     * Helper method to parse parameter group information.
     *
     * @param tokker the tokenized representation of the parameter group
     * stored as fields separated by the pipe ('|') character.  Note that
     * this object is configured to return these pieces in a first-come =
     * first-served directive.
     * @return a Keyword object that represents the parameter grouping
     * entity
     */
    private Keyword processKeyword(StringTokenizer tokker)
        throws ParseException 
    {
        // Check for sanity....
        if (tokker.countTokens() < 5)
            throw new ParseException("Could not parse !KEYWORD entry - too few fields at line "+realParseLineCount, realParseLineCount);

        // After "!KEYWORD" come mode, mnemonic, read ID, write ID and name, then an optional
        // description. The ID fields follow the same number rules as parameter limits.
        Keyword.Mode pgMode;
        String mode = tokker.nextToken().trim().toLowerCase();
        // Mode letters are case-insensitive, and any other letter gives MODE_REMOTE.
        if      (mode.equals("b")) pgMode = Keyword.MODE_BOTH;
        else if (mode.equals("r")) pgMode = Keyword.MODE_REMOTE_MICRO; 
        else if (mode.equals("m")) pgMode = Keyword.MODE_MICRO_DSP;
        else if (mode.equals("i")) pgMode = Keyword.MODE_INTERNAL;
        else                       pgMode = Keyword.MODE_REMOTE;

        String mnem = tokker.nextToken().trim();

        int readID;
        String readIDString = tokker.nextToken().trim();
        if (readIDString.startsWith("0x")) {
            readIDString = readIDString.substring(2);
            readID = Integer.parseInt(readIDString, 16);
        } else if (readIDString.equals("x")) {
            readID = -1;
        } else {
            readID = Integer.parseInt(readIDString);
        }
        
        int writeID;                                  
        String writeIDString = tokker.nextToken().trim();
        if (writeIDString.startsWith("0x")) {
            writeIDString = writeIDString.substring(2);
            writeID = Integer.parseInt(writeIDString, 16);
        } else if (writeIDString.equals("x")) {
            writeID = -1;
        } else {
            writeID = Integer.parseInt(writeIDString);
        }
                                                          
        String name = tokker.nextToken().trim();

        String desc;
        if (tokker.hasMoreTokens())
            desc = tokker.nextToken().trim();
        else
            desc = "";

        Keyword pg = new Keyword(name, mnem, pgMode, desc, readID, writeID);
        return pg;
    }

    /**
     * Each physical line is trimmed, and a trailing backslash joins it to the next without a
     * separator. "abc \" then "  def" gives "abc def", while "abc\" then "def" gives "abcdef".
     * Returns null only at end of input with nothing collected; an empty line returns "".
     */
    private String readFullLine(BufferedReader br) throws IOException {
        StringBuffer fullLine = new StringBuffer();
        boolean eolReached = false;
        String currentLine = null;
        while ((!eolReached) && (currentLine = br.readLine()) != null) {
            realParseLineCount++;
            currentLine = currentLine.trim();
            if (currentLine.endsWith("\\")) {
                fullLine.append(currentLine.substring(0, currentLine.lastIndexOf("\\")));
            } else {
                fullLine.append(currentLine);
                eolReached = true;
                parseLineCount++;
            }
        }
        // Input ending after a continuation still returns the collected text, but that line is not
        // added to parseLineCount.
        if (currentLine == null && fullLine.length() == 0) {
            return null;
        } else {
            return fullLine.toString();
        }
    }
    
    /** 
     * Given the parameters, read in the block of text and generate the block
     * 
     * @param heading <code>String</code> containing the heading for this block
     * @param headingLevel <code>int<code> indicating the heading level for this block
     * @param in <code>BufferedReader</code> from which the text is retrieved.
     * @return <code>TextBlock</code> populated with the data in this text block.
     */
    private TextBlock parseTextBlock(String heading, int headingLevel, BufferedReader in) {
        // Builds a block of text lines and nested heading blocks. It ends at end of input, at an
        // I/O error, or at a command that does not open a deeper heading; that command is left
        // unread for the caller.
        TextBlock thisBlock =new TextBlock(heading);
        
        boolean endReached = false;
        
        while ( !endReached ) {
            try {
                // The mark is set before each logical line so a closing command can be pushed back
                // with reset. That line, continuations included, must stay within 8192 characters
                // for reset to be guaranteed.
                in.mark(8192);
                String nextLine = readFullLine(in);
                if (nextLine != null) {
                    if (nextLine.startsWith("!")) {
                        // This line is split without the empty-field padding used in parse, so
                        // "!HEADING||Title" yields level 0 and title "Title".
                        StringTokenizer tokker = new StringTokenizer(nextLine,"|");
                        String token = tokker.nextToken().trim();

                        // Process a heading in the document
                        if (token.equals("!HEADING")) {
                            String nextToken = tokker.nextToken().trim();
                            String headingTitle;
                            int newLevel = 0;
                            try {
                                // "!HEADING|2|Intro" gives level 2 and title "Intro", and
                                // "!HEADING|Intro" gives level 0. A deeper level nests; an equal
                                // or lower one closes this block and returns the line to the
                                // enclosing block.
                                newLevel = Integer.parseInt(nextToken);
                                headingTitle = tokker.nextToken().trim();                            
                            } catch (NumberFormatException e) {
                                headingTitle = nextToken;
                            }
                                
                            if (newLevel > headingLevel) {
                                TextBlock subBlock = parseTextBlock(headingTitle, newLevel, in);
                                thisBlock.addSubBlock(subBlock);
                            } else {
                                in.reset();
                                endReached = true;
                            }
                        } else if (token.equals("!TEXT")) {
                            in.reset();
                            endReached = true;
                        
                        // Any other command ends the block
                        } else {
                            in.reset();
                            endReached = true;
                        }
                    } else {
                        // Lines starting with "#" and empty lines are kept here as text, each
                        // followed by "\n\r".
                        thisBlock.addText(nextLine);
                        thisBlock.addText("\n\r");
                    }
                } else {
                    endReached = true;
                }
            } catch (IOException e) {
                e.printStackTrace();                
                endReached = true;
            }
        }
        return thisBlock;
    }
}
