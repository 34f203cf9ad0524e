/*
 * Float versions of the math functions. Each one widens its arguments to double, calls DoubleMath
 * and casts the result back to float, so results carry the rounding of that final cast. The
 * constants are float roundings of the usual values.
 */
package com.sap.xscript.core;

public abstract class FloatMath
{
    public static float abs(float x)
    {
        return (float)DoubleMath.abs(x);
    }

    public static float acos(float x)
    {
        return (float)DoubleMath.acos(x);
    }

    public static float asin(float x)
    {
        return (float)DoubleMath.asin(x);
    }

    public static float atan(float x)
    {
        return (float)DoubleMath.atan(x);
    }

    public static float atan2(float y, float x)
    {
        return (float)DoubleMath.atan2(y, x);
    }

    public static float ceil(float x)
    {
        return (float)DoubleMath.ceil(x);
    }

    public static float cos(float x)
    {
        return (float)DoubleMath.cos(x);
    }

    public static float exp(float x)
    {
        return (float)DoubleMath.exp(x);
    }

    public static float floor(float x)
    {
        return (float)DoubleMath.floor(x);
    }

    public static float log(float x)
    {
        return (float)DoubleMath.log(x);
    }

    public static float max(float x, float y)
    {
        return (float)DoubleMath.max(x, y);
    }

    public static float min(float x, float y)
    {
        return (float)DoubleMath.min(x, y);
    }

    public static float pow(float x, float y)
    {
        return (float)DoubleMath.pow(x, y);
    }

    public static float random()
    {
        return (float)DoubleMath.random();
    }

    public static float round(float x)
    {
        return(float)DoubleMath.round(x);
    }

    public static int sign(float x)
    {
        // NaN fails both tests and returns 1, and -0.0f == 0 is true, so it returns 0.
        return(x < 0) ? - 1 : (x == 0) ? 0 : 1;
    }

    public static float sin(float x)
    {
        return (float)DoubleMath.sin(x);
    }

    public static float sqrt(float x)
    {
        return (float)DoubleMath.sqrt(x);
    }

    public static float tan(float x)
    {
        return (float)DoubleMath.tan(x);
    }

    /**
     * Each literal is rounded to the nearest float, so PI is 3.1415927f, and the digits beyond
     * float precision have no effect.
     */
    public static final float E = 2.7182818284590452354F;
    public static final float LOG2E = 1.4426950408889634074F;
    public static final float LOG10E = 0.43429448190325182765F;
    public static final float LN2 = 0.69314718055994530942F;
    public static final float LN10 = 2.30258509299404568402F;
    public static final float PI = 3.14159265358979323846F;
    public static final float SQRT1_2 = 0.70710678118654752440F;
    public static final float SQRT2 = 1.41421356237309504880F;
}
