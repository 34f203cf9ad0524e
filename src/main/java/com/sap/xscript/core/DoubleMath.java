/*
 * Static double functions for callers that want one class for math. Every method but round passes
 * its arguments straight to the Math method of the same name; round computes its result from
 * Math.floor instead.
 */
package com.sap.xscript.core;

/**
 * Math on doubles, through java.lang.Math.
 */
public abstract class DoubleMath
{
    public static double abs(double x)
    {
        return Math.abs(x);
    }

    public static double acos(double x)
    {
        return Math.acos(x);
    }

    public static double asin(double x)
    {
        return Math.asin(x);
    }

    public static double atan(double x)
    {
        return Math.atan(x);
    }

    /**
     * y comes first, as in Math.atan2; the result is the angle of the point (x, y) in radians,
     * between -pi and pi.
     */
    public static double atan2(double y, double x)
    {
        return Math.atan2(y, x);
    }

    public static double ceil(double x)
    {
        return Math.ceil(x);
    }

    public static double cos(double x)
    {
        return Math.cos(x);
    }

    public static double exp(double x)
    {
        return Math.exp(x);
    }

    public static double floor(double x)
    {
        return Math.floor(x);
    }

    public static double log(double x)
    {
        return Math.log(x);
    }

    /**
     * As with Math.max, a NaN in either argument gives NaN.
     */
    public static double max(double x, double y)
    {
        return Math.max(x, y);
    }

    public static double min(double x, double y)
    {
        return Math.min(x, y);
    }

    public static double pow(double x, double y)
    {
        return Math.pow(x, y);
    }

    public static double random()
    {
        // Uniform in [0, 1), drawn from the generator that Math.random shares across the process.
        return Math.random();
    }

    /**
     * Halves round up: 2.5 gives 3, -2.5 gives -2.
     */
    public static double round(double x)
    {
        // Unlike Math.round, which returns a long, floor(x + 0.5) keeps a double, and NaN and the
        // infinities pass through unchanged.
        return Math.floor(x + 0.5);
    }

    public static double sin(double x)
    {
        return Math.sin(x);
    }

    public static double sqrt(double x)
    {
        return Math.sqrt(x);
    }

    public static double tan(double x)
    {
        return Math.tan(x);
    }
}
