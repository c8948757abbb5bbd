/*
 * Produces filler text and names from Gibberish, with all lengths chosen by the supplied Random.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import edu.harvard.law.cyber.h2o.testutil.Gibberish;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import java.util.Random;

public class GibberishTextGenerator
    implements DummyTextGenerator
{
  private Random rnd;

  public GibberishTextGenerator(Random rnd)
  {
    this.rnd = rnd;
  }

  public String getText(int minCharCount, int maxCharCount)
  {
    // The length falls between minCharCount and maxCharCount - 1; for example, 10 and 20 give
    // 10–19. Equal bounds make nextInt throw IllegalArgumentException.
    int targetLength = rnd.nextInt(maxCharCount - minCharCount) + minCharCount;

    StringBuffer text = new StringBuffer(targetLength);
    while (text.length() < targetLength)
    {
      text.append(Gibberish.generate(rnd.nextInt(50) + 1));
      text.append(".\n\n");
    }

    // Chunks are appended until the target is reached, then the text is cut to exactly
    // targetLength, possibly mid-word.
    text.setLength(targetLength);

    return text.toString();
  }

  public CaseInsensitiveString getName(int wordCount)
  {
    return new CaseInsensitiveString(Gibberish.generate(wordCount));
  }
}
