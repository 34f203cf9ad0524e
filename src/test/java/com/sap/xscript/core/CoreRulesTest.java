/*
 * Checks decimal rounding and remainder, null-aware equality for several value types, and string
 * and binary comparison.
 */
package com.sap.xscript.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/** The rules the jobs above rest on. */
public class CoreRulesTest {

    @Test
    public void decimalRoundsHalfEven() {
        // Halves go to the even neighbour: 2.5 to 2, 3.5 to 4, -2.5 to -2, and 1.245 to 1.24 at
        // two places; floor goes down, so -2.5 gives -3.
        assertEquals(new BigDecimal("2"), DecimalMath.round(new BigDecimal("2.5")));
        assertEquals(new BigDecimal("4"), DecimalMath.round(new BigDecimal("3.5")));
        assertEquals(new BigDecimal("-2"), DecimalMath.round(new BigDecimal("-2.5")));
        assertEquals(new BigDecimal("1.24"), DecimalMath.round(new BigDecimal("1.245"), 2));
        assertEquals(new BigDecimal("-3"), DecimalMath.floor(new BigDecimal("-2.5")));
    }

    @Test
    public void decimalRemainderTakesTheWholeQuotient() {
        // The quotient is cut to a whole number: 7.5 rem 2 takes 3 × 2 = 6 and leaves 1.5, and -7
        // rem 2 leaves -1 with the dividend's sign.
        assertEquals(0, new BigDecimal("1.5").compareTo(DecimalOperator.remainder(new BigDecimal("7.5"), new BigDecimal("2"))));
        assertEquals(0, new BigDecimal("-1").compareTo(DecimalOperator.remainder(new BigDecimal("-7"), new BigDecimal("2"))));
    }

    @Test
    public void nullableEqualityTreatsNullAsNoValue() {
        assertTrue(NullableInt.equal(null, null));
        assertFalse(NullableInt.equal(1000, null));
        // 1000 lies outside the Integer cache, so the two boxed values are distinct objects yet
        // equal; decimals ignore scale and binaries compare content, but NullableObject finds two
        // equal new strings unequal, and NaN never equals NaN.
        assertTrue(NullableInt.equal(Integer.valueOf(1000), Integer.valueOf(1000)));
        assertTrue(NullableLong.notEqual(null, 1L));
        assertTrue(NullableString.equal(new String("ab"), "ab"));
        assertFalse(NullableString.hasValue(null, "ab"));
        assertTrue(NullableDecimal.equal(new BigDecimal("2.0"), new BigDecimal("2.00")));
        assertTrue(NullableBinary.equal(new byte[] {1}, new byte[] {1}));
        assertTrue(NullableBinary.notEqual(new byte[] {1}, new byte[] {1, 0}));
        assertFalse(NullableBinary.hasValue(new byte[] {1}, null));
        assertEquals("01FF", NullableBinary.toString(new byte[] {1, -1}));
        assertFalse(NullableObject.equal(new String("a"), new String("a")));
        assertFalse(NullableDouble.equal(Double.NaN, Double.NaN));
    }

    @Test
    public void stringsCompareAsText() {
        // Comparison is by characters: "-128" is below "-129" because '8' is below '9', although
        // -128 is the larger number; b (98) sorts above B (66).
        assertEquals(-1, StringOperator.compare("-128", "-129"));
        assertEquals(1, StringOperator.compare("b", "B"));
        assertEquals(0, StringOperator.compareIgnoreCase("b", "B"));
        assertTrue(StringOperator.lessEqual("2147483647", "2147483647"));
        assertFalse(StringOperator.lessEqual("2147483648", "2147483647"));
        assertTrue(StringOperator.notEqual("a", "A"));
        assertTrue(StringOperator.equalIgnoreCase("a", "A"));
        // Bytes compare unsigned: -1 is 0xFF, 255, above 1.
        assertEquals(-1, BinaryOperator.compare(new byte[] {1}, new byte[] {-1}));
    }
}
