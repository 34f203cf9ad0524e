/*
 * Mutable int counter; add adds n to the count with plain int wraparound.
 */
package com.sap.xscript.core;

public class IntCounter
{
	protected int count_;

	public void add(int n)
	{
		setCount(getCount() + n);
	}

	public int getCount()
	{
		return count_;
	}

	public void setCount(int count)
	{
		count_ = count;
	}
}
