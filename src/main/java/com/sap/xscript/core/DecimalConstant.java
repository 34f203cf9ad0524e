/*
 * A shared BigDecimal zero, built from the string "0" so its scale is 0.
 */
package com.sap.xscript.core;

import java.math.BigDecimal;

public abstract class DecimalConstant
{
    public static final BigDecimal ZERO = new BigDecimal("0");
}
