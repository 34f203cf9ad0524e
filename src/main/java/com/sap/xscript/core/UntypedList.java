/*
 * A growable list of untyped objects backed by an ArrayList, with JavaScript-style methods such as
 * push, pop, shift, unshift and slice. Reads and writes check indexes and throw ListIndexException
 * or EmptyListException. indexOf, lastIndexOf and sort rely on the Equality and Comparer passed to
 * use(), so use() should be called before them; sortWith takes its Comparer directly. Sorting is a
 * recursive merge sort that works through a scratch list of the same size.
 */
package com.sap.xscript.core;

public class UntypedList 
{
	protected UntypedList() 
	{
		my_list = null;
	}

	public UntypedList(int initialCapacity) 
	{
		// A negative capacity is clamped to zero, so new UntypedList(-3) gives an empty list.
		int capacity = IntMath.max(0, initialCapacity);
		my_list = new java.util.ArrayList<Object>(capacity);
	}

	public void add(Object item) 
	{
		my_list.add(item);
	}

	public void addAll(UntypedList list)
	{
		addRange(list, 0, list.length());
	}

	public void addRange(UntypedList list, int start, int requestedEnd) 
	{
		// Only the end is clamped, to the source length; start must lie in [0, end]. Copying from
		// a 4-item list with (1, 10) copies items 1 to 3.
		int end = IntMath.min(requestedEnd, list.length());

		if (start < 0 || start > end) 
		{
			throw ListIndexException.withMessage("addRange: start = " + IntFunction.toString(start) + ", end = " + IntFunction.toString(end));
		}

		int count = end - start;
		// Reserves space once up front, so the loop below does not grow the array step by step.
		my_list.ensureCapacity(my_list.size() + count);

		for (int i = start; i < end; i++)
		{
			Object item = list.get(i);
			this.add(item);
		}
	}

	public void clear() 
	{
		my_list.clear();
	}

	public Object first() 
	{
		if (this.length() == 0) 
		{
			throw EmptyListException.withMessage("first");
		}
		else 
		{
			return get(0);
		}
	}

	public Object get(int index) 
	{
		int count = length();
		if (index < 0 || index >= count) 
		{
			throw ListIndexException.withMessage("get: index = " + IntFunction.toString(index) + ", length = " + IntFunction.toString(count));
		}
		return my_list.get(index);
	}

	private Comparer getMy_comparer() 
	{
		return my_comparer;
	}

	private Equality getMy_equality() 
	{
		return my_equality;
	}

	public int indexOf(Object item) 
	{
		return indexOf(item, 0);
	}

	public int indexOf(Object item, int start) 
	{
		Equality equality = getMy_equality();
		int length = length();
		// Returns the first match at or after start; -1 when none is found or start is at or past
		// the end.
		for (int index = start; index < length; index++)
		{
			if (equality.equal(item, get(index))) 
			{
				return index;
			}
		}
		return -1;
	}

	public void insert(int index, Object item) 
	{
		my_list.add(index, item);
	}

	public void insertAll(int index, UntypedList list)
	{
		int count = list.length();
		// Rebuilds as prefix, inserted list, then suffix, and swaps in the new backing list.
		// Inserting [x] at 1 into [a,b] gives [a,x,b].
		UntypedList temp = new UntypedList(this.length() + count);
		temp.addRange(this, 0, index);
		temp.addAll(list);
		temp.addRange(this, index, this.length());
		my_list = temp.my_list;
	}

	public Object last() 
	{
		int index = length() - 1;
		if (index < 0) 
		{
			throw EmptyListException.withMessage("last");
		}
		else 
		{
			return get(index);
		}
	}

	public int lastIndexOf(Object item)
	{
		return lastIndexOf(item, Integer.MAX_VALUE);
	}

	public int lastIndexOf(Object item, int start) 
	{
		Equality equality = getMy_equality();
		int len = length();
		// start is an exclusive upper bound clamped to the length, so for length 5 and start 3 the
		// scan checks indexes 2, 1, 0.
		int startIndex = IntMath.min(start, len);
		int i = startIndex - 1;
		while (i >= 0)
		{
			if (equality.equal(item, get(i))) 
			{
				return i;
			}
			i = i - 1;
		}
		return -1;
	}

	public int length() 
	{
		return my_list.size();
	}

	/**
	 * Merges the sorted runs [left, right-1] and [right, end] into temp at the same positions,
	 * then copies that span back. Taking the left item on ties (c <= 0) keeps equal items in their
	 * original order.
	 */
	private void merge(UntypedList temp, int left, int right, int end, Comparer comparer) 
	{
		int leftStart = left;
		int centerStart = right;
		int leftEnd = centerStart - 1;
		int rightStart = centerStart;
		int rightEnd = end;
		int tempIndex = leftStart;
		int itemCount = rightEnd - leftStart + 1;

		while (leftStart <= leftEnd && rightStart <= rightEnd) 
		{
			Object a = get(leftStart);
			Object b = get(rightStart);
			int c = comparer.compare(a, b);
			if (c <= 0) 
			{
				temp.set(tempIndex++, a);
				leftStart++;
			}
			else 
			{
				temp.set(tempIndex++, b);
				rightStart++;
			}
		}

		while (leftStart <= leftEnd) 
		{
			temp.set(tempIndex++, get(leftStart++));
		}

		while (rightStart <= rightEnd) 
		{
			temp.set(tempIndex++, this.get(rightStart++));
		}

		// Copies back from end down to left, exactly itemCount slots; for left=0 and end=3 these
		// are slots 3, 2, 1, 0.
		for (int i = 0; i < itemCount; i++) 
		{
			set(rightEnd, temp.get(rightEnd));
			rightEnd--;
		}
	}

	/**
	 * Both bounds are inclusive; a range of zero or one item is already sorted. For 0..3 the
	 * center is 1, so 0..1 and 2..3 are sorted and then merged.
	 */
	private void mergeSort(UntypedList temp, int left, int right, Comparer comparer) 
	{
		if (left < right) 
		{
			int center = (left + right) / 2;
			mergeSort(temp, left, center, comparer);
			mergeSort(temp, center + 1, right, comparer);
			merge(temp, left, center + 1, right, comparer);
		}
	}

	public Object pop() 
	{
		int count = length();
		if (count == 0) 
		{
			throw EmptyListException.withMessage("pop");
		}
		else 
		{
			int index = count - 1;
			Object item = get(index);
			removeAt(index);
			return item;
		}
	}

	/**
	 * Returns the new length, like JavaScript push.
	 */
	public int push(Object item) 
	{
		this.add(item);
		return length();
	}

	public void removeAt(int index) 
	{
		int count = length();
		// Out-of-range indexes are ignored rather than raising an error.
		if (index >= 0 && index < count) 
		{
			my_list.remove(index);
		}
	}

	public void removeRange(int start, int end) 
	{
		if (start < 0 || start > end || end > length()) 
		{
			throw ListIndexException.withMessage("removeRange: start = " + IntFunction.toString(start) + ", end = " + IntFunction.toString(end) + ", length = " + IntFunction.toString(length()));
		}
		// Removes the half-open range [start, end) in one step through the sublist view.
		my_list.subList(start, end).clear();
	}

	public void reverse() 
	{
		java.util.Collections.reverse(my_list);
	}

	public void set(int index, Object item) 
	{
		int count = length();
		if (index < 0) 
		{
			throw ListIndexException.withMessage("index = " + IntFunction.toString(index));
		}
		// Writing past the end pads with nulls, so set(3, x) on a 1-item list gives [a, null,
		// null, x]; merge depends on this to fill the empty scratch list.
		my_list.ensureCapacity(index + 1);
		while (count <= index) 
		{
			this.add(null);
			count++;
		}
		my_list.set(index, item);
	}

	private void setMy_comparer(Comparer value) 
	{
		my_comparer = value;
	}

	private void setMy_equality(Equality value) 
	{
		my_equality = value;
	}

	public Object shift() 
	{
		int count = length();
		if (count == 0) 
		{
			throw EmptyListException.withMessage("shift");
		}
		else 
		{
			Object item = get(0);
			removeAt(0);
			return item;
		}
	}

	public UntypedList slice(int start, int requestedEnd)
	{
		// Only the end is clamped; a start above the clamped end makes addRange throw.
		int end = IntMath.min(requestedEnd, length());
		UntypedList list = new UntypedList(end - start);
		list.addRange(this, start, end);
		return list;
	}

	public void sort() 
	{
		Comparer comparer = getMy_comparer();
		int n = length();
		UntypedList temp = new UntypedList(n);
		// For an empty list n - 1 is -1, so mergeSort does nothing.
		mergeSort(temp, 0, n - 1, comparer);
	}

	public void sortWith(Comparer comparer) 
	{
		int n = length();
		UntypedList temp = new UntypedList(n);
		mergeSort(temp, 0, n - 1, comparer);
	}

	@Override
	public String toString() 
	{
		CharBuffer text = new CharBuffer();
		text.add('[');
		int count = this.length();
		for (int i = 0; i < count; i++) 
		{
			if (i != 0) 
			{
				text.add(',');
			}
			Object item = this.get(i);
			// Each item is written as JSON and items are separated by commas, giving text like
			// [1,"a",null].
			text.append(NullableObject.toJSON(item));
		}
		text.add(']');
		return text.toString();
	}

	public int unshift(Object item) 
	{
		this.insert(0, item);
		return length();
	}

	public void use(Comparer comparer, Equality equality)
	{
		setMy_comparer(comparer);
		setMy_equality(equality);
	}

	// Instance variables

	private java.util.ArrayList<Object> my_list;
	private Comparer my_comparer;
	private Equality my_equality;
}
