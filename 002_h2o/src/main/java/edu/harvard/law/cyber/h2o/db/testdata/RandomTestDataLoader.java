/*
 * Abstract base that holds the row count, the text generator and the random source. Subclasses
 * read these through the getters while generating. The no-argument constructor leaves the count at
 * 0 and both objects null, so the setters must supply them before generating.
 */
package edu.harvard.law.cyber.h2o.db.testdata;

import java.util.Random;

public abstract class RandomTestDataLoader extends AbstractTestDataLoader
{
	private int count;
	private DummyTextGenerator textGenerator;
	private Random rndSource;
	
	public RandomTestDataLoader()
	{	
	}
	
	public RandomTestDataLoader(int count, DummyTextGenerator textGenerator, Random rndSource)
	{
		this.count = count;
		this.textGenerator = textGenerator;
		this.rndSource = rndSource;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public DummyTextGenerator getTextGenerator()
	{
		return textGenerator;
	}

	public void setTextGenerator(DummyTextGenerator textGenerator)
	{
		this.textGenerator = textGenerator;
	}

	public Random getRndSource()
	{
		return rndSource;
	}

	public void setRndSource(Random rndSource)
	{
		this.rndSource = rndSource;
	}
}
