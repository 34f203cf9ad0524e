package com.sap.xscript.core;

/**
 * A hash set of untyped values, wrapping a HashSet. Null is never stored in the HashSet; a boolean
 * flag records it instead. add, has and delete send null to the flag and other values to the set.
 */
public class UntypedSet 
{
	protected UntypedSet() 
	{
		my_set = null;
		setHas_null(false);
	}

	public UntypedSet(int initialCapacity) 
	{
		int capacity = IntMath.max(0, initialCapacity);
		my_set = new java.util.HashSet<Object>(capacity);
		setHas_null(false);
	}

	public void add(Object value) 
	{
		if (value == null) 
		{
			setHas_null(true);
		}
		else 
		{
			my_set.add(value);
		}
	}

	public void clear() 
	{
		setHas_null(false);
		my_set.clear();
	}

	public void copyValuesTo(UntypedList list)
	{
		list.addAll(values());
	}

	public boolean delete(Object value) 
	{
		boolean removed;
		if (value == null) 
		{
			// Deleting null reports whether it was present and always clears the flag.
			removed = getHas_null();
			setHas_null(false);
		}
		else 
		{
			removed = my_set.remove(value);
		}
		return removed;
	}

	private boolean getHas_null() 
	{
		return has_null;
	}

	public boolean has(Object value) 
	{
		return (value == null) ? getHas_null() : my_set.contains(value);
	}

	private void setHas_null(boolean value) 
	{
		has_null = value;
	}

	public int size()
	{
		// Only counts items in the HashSet, so a null recorded by the flag is not included.
		return my_set.size();
	}

	@Override
	public String toString() 
	{
		return values().toString();
	}

	public UntypedList values() {
		UntypedList list = new UntypedList(size());

		if (getHas_null()) 
		{
			// A null member, when present, is always listed first, before the hashed values.
			list.add(null);
		}

		for (Object value : my_set) 
		{
			list.add(value);
		}

		return list;
	}

	// Instance variables.

	private boolean has_null;
	private java.util.HashSet<Object> my_set;
}
