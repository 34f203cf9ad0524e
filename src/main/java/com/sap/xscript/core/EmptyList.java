/*
 * A list that is always empty. Every mutating method throws ImmutableException, and reads come
 * unchanged from UntypedList, which is built with 0. One instance can therefore be handed out
 * wherever an empty result is needed without any caller being able to fill it.
 */
package com.sap.xscript.core;

public class EmptyList extends UntypedList
{
    public EmptyList()
    {
        super(0);
    }

    @Override
    public void add(Object item)
    {
        throw new ImmutableException();
    }

    @Override
    public void addAll(UntypedList list)
    {
        throw new ImmutableException();
    }

    @Override
    public void addRange(UntypedList list, int start, int end)
    {
        throw new ImmutableException();
    }

    @Override
    public void clear()
    {
        throw new ImmutableException();
    }

    @Override
    public void insert(int index, Object item)
    {
        throw new ImmutableException();
    }

    @Override
    public void insertAll(int index, UntypedList list)
    {
        throw new ImmutableException();
    }

    @Override
    public Object pop()
    {
        throw new ImmutableException();
    }

    @Override
    public int push(Object item)
    {
        throw new ImmutableException();
    }

    @Override
    public void removeAt(int index)
    {
        throw new ImmutableException();
    }

    @Override
    public void removeRange(int start, int end)
    {
        throw new ImmutableException();
    }

    /**
     * reverse and sort throw too, even though on an empty list they would change nothing, so every
     * mutating call fails the same way.
     */
    @Override
    public void reverse()
    {
        throw new ImmutableException();
    }

    @Override
    public void set(int index, Object item)
    {
        throw new ImmutableException();
    }

    @Override
    public Object shift()
    {
        throw new ImmutableException();
    }

    @Override
    public void sort()
    {
        throw new ImmutableException();
    }

    @Override
    public void sortWith(Comparer comparer)
    {
        throw new ImmutableException();
    }

    @Override
    public int unshift(Object item)
    {
        throw new ImmutableException();
    }
}
