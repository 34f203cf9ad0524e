/*
 * Checks the package's own AtomicBoolean and AtomicInt, which start at false and 0 and swap only
 * from the expected value, and IntCounter and LongCounter, which sum what is added.
 */
package com.sap.xscript.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AtomicsTest {

    @Test
    public void atomicsSwapOnlyFromTheExpectedValueAndCountersAdd() {
        AtomicBoolean flag = new AtomicBoolean();
        assertFalse(flag.compareAndSet(true, false));
        assertTrue(flag.compareAndSet(false, true));
        assertTrue(flag.getAndSet(false));
        assertEquals("false", flag.toString());

        AtomicInt number = new AtomicInt();
        assertTrue(number.compareAndSet(0, 5));
        assertFalse(number.compareAndSet(0, 6));
        assertEquals(5, number.getAndSet(7));
        assertEquals("7", number.toString());

        IntCounter ints = new IntCounter();
        ints.add(3);
        ints.add(-1);
        assertEquals(2, ints.getCount());
        LongCounter longs = new LongCounter();
        longs.add(Integer.MAX_VALUE);
        longs.add(1);
        // Integer.MAX_VALUE plus 1 is 2147483648 in the long counter, where int arithmetic would
        // wrap to -2147483648.
        assertEquals(2147483648L, longs.getCount());
    }
}
