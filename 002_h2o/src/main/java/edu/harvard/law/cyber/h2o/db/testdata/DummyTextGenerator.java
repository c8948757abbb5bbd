/*
 * Contract for placeholder text within a character range and for names built from a word count.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

public interface DummyTextGenerator
{
  String getText(int minCharCount,int maxCharCount);
  CaseInsensitiveString getName(int wordCount);
}
