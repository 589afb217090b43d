/*
 * Four categories a log entry can carry, each with its own icon in LogCategoryRenderer.
 */
package com.zalsalin.unirem.log;

public enum LogEntryCategories
{
  FATAL,
  ERROR,
  WARN,
  INFO;
}
