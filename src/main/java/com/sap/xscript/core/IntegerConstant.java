/*
 * Holds a shared BigInteger zero parsed from text.
 */
package com.sap.xscript.core;

import java.math.BigInteger;

public abstract class IntegerConstant
{
	public static final BigInteger ZERO = new BigInteger("0");
}
