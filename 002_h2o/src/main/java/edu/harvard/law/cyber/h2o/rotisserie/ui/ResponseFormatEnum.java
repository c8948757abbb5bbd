/*
 * Fixed set of response-length formats, each pairing an int code and a label with a minimum and
 * maximum word count. FORMATS holds them in the order they are added, so find looks a format up by
 * list position, which matches each int value from 0 to 6. findByWords does the reverse lookup on
 * a word pair and falls back to CUSTOM. LOOKUP exposes find through the shared H2OEnumLookup
 * interface.
 */
package edu.harvard.law.cyber.h2o.rotisserie.ui;

import edu.harvard.law.cyber.h2o.util.H2OEnum;
import edu.harvard.law.cyber.h2o.util.H2OEnumLookup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Enumerated Class for naming the possible response formats for a project.
 */
public final class ResponseFormatEnum extends H2OEnum
{
  /**
   * Must be initialised before the static block adds to it, since static initialisers run in text
   * order.
   */
  private static List FORMATS = new ArrayList();

  private static final H2OEnumLookup LOOKUP = new H2OEnumLookup() {
    public H2OEnum findInt(int value) {
      return ResponseFormatEnum.find(value);
    }
  };
  
  public static final ResponseFormatEnum CUSTOM = new ResponseFormatEnum(0, "Custom", 5, 30);

  private int minWords;
  private int maxWords;

  /**
   * find relies on this insertion order: the nth entry added must have int value n, or find(n)
   * returns the wrong format.
   */
  static
  {
  	// Custom
  	FORMATS.add(CUSTOM);
  	// 0 - 50 Words
    FORMATS.add(new ResponseFormatEnum(1, "0 - 50 words", 0, 50));
    // 50 - 250 Words
    FORMATS.add(new ResponseFormatEnum(2, "50 - 250 words", 50, 250));
    // 250 - 1000 Words
    FORMATS.add(new ResponseFormatEnum(3, "250 - 1000 words", 250, 1000));
    // 1000 - 2000 Words
    FORMATS.add(new ResponseFormatEnum(4, "1000 - 2000 words", 1000, 2000));
    // 2000+ Words
    FORMATS.add(new ResponseFormatEnum(5, "2000+ words", 2000, 0));
    // Any Length
    FORMATS.add(new ResponseFormatEnum(6, "Any Length", 0, 0));
  }

  public static ResponseFormatEnum find(int value)
  {
    // Out-of-range values such as -1 or 7 return null rather than throwing.
    return (value < FORMATS.size() && value >= 0 ? (ResponseFormatEnum) FORMATS.get(value) : null);
  }

  /**
   * Returns the first exact match on both bounds: (50, 250) gives code 2 and (0, 0) gives "Any
   * Length". "2000+ words" and "Any Length" both have max 0 and differ only in min. Any unlisted
   * pair, such as (100, 300), gives CUSTOM, and so does CUSTOM's own (5, 30).
   */
  public static ResponseFormatEnum findByWords(int minWords, int maxWords)
  {
    for(Iterator iterator = FORMATS.iterator(); iterator.hasNext();)
    {
      ResponseFormatEnum responseFormatEnum = (ResponseFormatEnum)iterator.next();
      if(responseFormatEnum.getMaxWords() == maxWords &&
        responseFormatEnum.getMinWords() == minWords)
      {
        return responseFormatEnum;
      }
    }
    return CUSTOM;
  }
  
  public static H2OEnumLookup getLookup()
  {
    return LOOKUP;
  }

  public static ResponseFormatEnum[] getFormats() {
    // Builds a new array on each call, so a caller changing its slots does not alter FORMATS.
    return (ResponseFormatEnum[]) FORMATS.toArray(new ResponseFormatEnum[FORMATS.size()]);
  }

  private ResponseFormatEnum (int intValue, String stringValue, int minWords, int maxWords)
  {
    super(intValue, stringValue);
    
    this.minWords = minWords;
    this.maxWords = maxWords;
  }

	public int getMinWords() {
	  return minWords;
	}

	public int getMaxWords() {
	  return maxWords;
	}
}
