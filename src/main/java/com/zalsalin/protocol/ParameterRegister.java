package com.zalsalin.protocol;

import com.zalsalin.parameter.Keyword;
import com.zalsalin.parameter.Parameter;
import com.zalsalin.parameter.ParameterDocument;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This actually is a set of parameters for each keyword. When the connection
 * manager wants to send out update requests, it asks this class for the next
 * group of parameters to interrogate. These are then passed to the protocol for
 * transmission to the assistant. The interrogation takes place on a
 * convenience basis - the set is iterated, taking the next set of keywords and
 * constructing a request to the assistant. When the end of the set of keywords
 * is reached the iterator reverts to the top again.
 *
 */
public class ParameterRegister
  {
  private static Logger logger = Logger.getLogger(ParameterRegister.class);

  protected Map<Keyword, Set<Parameter>> keywordMap = new HashMap<Keyword, Set<Parameter>>();
  protected Iterator<Map.Entry<Keyword, Set<Parameter>>> keywordIter;

  /**
   * Creates a ParameterRegister object from a ParameterDocument.
   *
   * @param doc
   *          The ParameterDocument to use.
   */
  public ParameterRegister(ParameterDocument doc)
    {
    Iterator<Keyword> iter = doc.getKeywords().iterator();
    while (iter.hasNext())
      {
      Keyword key = iter.next();
      if ((key.getMode().equals(Keyword.MODE_BOTH))|| 
          (key.getMode().equals(Keyword.MODE_REMOTE_MICRO)) ||
          (key.getMode().equals(Keyword.MODE_REMOTE)))
        {
        // Only keywords in one of these three modes get a set. A parameter of any other keyword is
        // turned away by addParameter with a warning.
        keywordMap.put(key, Collections.synchronizedSet(new HashSet<Parameter>()));
        }
      }
    // No method here adds or removes keys after this point, so this iterator stays valid across
    // calls and hands out one keyword per call.
    keywordIter = keywordMap.entrySet().iterator();
    }

  /**
   * Add a new parameter to the register.
   *
   * @param param
   *          The parameter to be added.
   */
  public void addParameter(Parameter param)
    {
    Keyword key = param.getKeyword();
    Set<Parameter> paramSet = keywordMap.get(key);
    if (paramSet == null)
      {
      // Parameters whose keyword is not in the map are dropped here rather than added.
      logger.warn("addParameter(): tried to add parameter not in keymap: " + param);
      }
    else
      {
      // Sets hold no duplicates, so adding the same parameter twice only logs a warning.
      if (paramSet.add(param))
        {
        if (logger.isDebugEnabled())
          {
          logger.debug("addParameter(): parameter added: " + param);
          }
        }
      else
        {
        logger.warn("addParameter(): parameter was already present: " + param);
        }
      }
    }

  /**
   * Remove a parameter from the register.
   *
   * @param param
   *          The parameter to be removed.
   */
  public void removeParameter(Parameter param)
    {
    Keyword key = param.getKeyword();
    Set<Parameter> paramSet = keywordMap.get(key);
    if (paramSet == null)
      {
      logger.warn("removeParameter(): tried to remove a parameter not in keymap: " + param);
      }
    else
      {
      if (paramSet.remove(param))
        {
        if (logger.isDebugEnabled())
          {
          logger.debug("removeParameter(): parameter removed " + param);
          }
        }
      else
        {
        logger.warn("removeParameter(): parameter was not present " + param);
        }
      }
    }

  /**
   * Gets the next array of parameters from the keymap.
   *
   * @return Parameter[] An array containing the next Parameters.
   */
  public Parameter[] getNextParameterList()
    {
    if (keywordMap.isEmpty())
      {
      return new Parameter[0];
      }
    // The iterator wraps to the first keyword once it runs out. For example, with three keywords
    // the fourth call returns the first keyword's parameters again.
    if (!keywordIter.hasNext())
      {
      keywordIter = keywordMap.entrySet().iterator();
      }
    Map.Entry<Keyword, Set<Parameter>> entry = keywordIter.next();
    Set<Parameter> paramSet = entry.getValue();
    Parameter[] params = new Parameter[paramSet.size()];
    // The array is reassigned because toArray returns a new, larger array if the set grew after
    // size() was read.
    params = paramSet.toArray(params);
    return params;
    }

  public Iterator<Map.Entry<Keyword, Set<Parameter>>> getIterator()
  {
  return keywordMap.entrySet().iterator();
  }


  }
