/*
 * Mutable long counter; add adds n to the count with plain long wraparound.
 */
package com.sap.xscript.core;

public class LongCounter
{
	public void add(long n)
	{
		setCount(getCount() + n);
	}

	public long getCount()
	{
		return count_;
	}

	public void setCount(long count)
	{
		count_ = count;
	}

	protected long count_;
}
