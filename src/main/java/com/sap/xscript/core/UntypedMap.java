/*
 * A hash map with untyped keys and values, wrapping a HashMap. keys, values and entries copy the
 * contents into new UntypedList snapshots, in the map's iteration order. toString builds a
 * JSON-style object from the keys() snapshot.
 */
package com.sap.xscript.core;

public class UntypedMap 
{
	protected UntypedMap() 
	{
		my_map = null;
	}

	public UntypedMap(int initialCapacity)
	{
		int capacity = IntMath.max(0, initialCapacity);
		my_map = new java.util.HashMap<Object, Object>(capacity);
	}

	public void clear()
	{
		my_map.clear();
	}

	public void copyKeysTo(UntypedList list)
	{
		list.addAll(keys());
	}

	public void copyValuesTo(UntypedList list) 
	{
		list.addAll(values());
	}

	public boolean delete(Object key) 
	{
		// Checks presence before removing, so the result tells whether the key existed, even when
		// its value is null.
		boolean found = has(key);
		my_map.remove(key);
		return found;
	}

	/**
	 * Returns a flat list that alternates key and value, so a map {a:1} gives [a, 1] and the list
	 * is twice the size.
	 */
	public UntypedList entries() 
	{
		UntypedList list = new UntypedList(size());
		UntypedList keyList = this.keys();
		int n = keyList.length();
		for (int i = 0; i < n; i++) 
		{
			Object key = keyList.get(i);
			Object value = this.get(key);
			list.add(key);
			list.add(value);
		}
		return list;
	}

	/**
	 * Returns null both for a missing key and for a key stored with null; use has() to tell them
	 * apart.
	 */
	public Object get(Object key) 
	{
		return my_map.get(key);
	}

	public boolean has(Object key) 
	{
		return my_map.containsKey(key);
	}

	public UntypedList keys() 
	{
		UntypedList list = new UntypedList(size());
		for (Object key : my_map.keySet())
		{
			list.add(key);
		}
		return list;
	}

	public void set(Object key, Object value)
	{
		my_map.put(key, value);
	}

	public int size() 
	{
		return my_map.size();
	}

	@Override
	public String toString() 
	{
		CharBuffer text = new CharBuffer();
		text.add('{');
		boolean first = true;

		UntypedList keyList = keys();
		int count = keyList.length();

		for (int i = 0; i < count; i++) 
		{
			Object key = keyList.get(i);

			if (first) 
			{
				first = false;
			}
			else 
			{
				text.add(',');
			}

			Object value = get(key);

			// Keys are written as JSON too, so the output is only valid JSON object text when the
			// keys are strings.
			text.append(NullableObject.toJSON(key));
			text.add(':');
			text.append(NullableObject.toJSON(value));
		}

		text.add('}');
		return text.toString();
	}

	public UntypedList values() 
	{
		UntypedList list = new UntypedList(size());

		for (Object value : my_map.values()) 
		{
			list.add(value);
		}
		return list;
	}

	// Instance variables.

	private java.util.HashMap<Object, Object> my_map;
}
