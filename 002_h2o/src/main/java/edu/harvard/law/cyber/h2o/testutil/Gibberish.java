/*
 * Builds random lowercase text: each word has 1 to 8 letters from a to z, and generate joins the
 * requested number of words with single spaces.
 */
package edu.harvard.law.cyber.h2o.testutil;

import java.util.Random;

/** Simple library to generate gibberish text */
public class Gibberish
{
	private static Random random = new Random();

	private static StringBuffer getWord()
	{
		int numLetters = random.nextInt(8) + 1;
		StringBuffer buf = new StringBuffer (numLetters);

		for (int i = 0 ; i < numLetters ; i++)
			buf.append ((char)('a' + random.nextInt (26)));

		return buf;
	}
	
	public static String generate(int numWords)
	{
		StringBuffer buf = new StringBuffer(numWords*8);
		
		// Writes numWords-1 words, each followed by a space, then one last word with no trailing
		// space; 3 yields "w w w", and 0 still yields one word.
		for (int i = 0 ; i < numWords-1 ; i++)
		{
			buf.append( getWord() );
			buf.append(" ");
		}
		
		buf.append(getWord());
	
		return buf.toString();
	}
}
