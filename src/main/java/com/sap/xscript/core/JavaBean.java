/*
 * Sets one bean property from a string: it finds a public one-argument setter by name through
 * reflection, converts the string to the setter's primitive or String parameter type, and invokes
 * it. Runtime exceptions pass through as they are; checked reflection exceptions are wrapped in
 * RuntimeException.
 */
package com.sap.xscript.core;

import java.lang.reflect.Method;

public abstract class JavaBean
{
	public static void setProperty(Object bean, String name, String value)
	{
		try
		{
			final String setterName = "set" + StringFunction.upperFirst(name);

			// find the public single-argument setter with that name
			Method setterMethod = null;
			// getMethods includes inherited public methods in no set order, so when several
			// one-argument overloads share the name, the first one found wins.
			for (Method candidate : bean.getClass().getMethods())
			{
				if (candidate.getName().equals(setterName) && candidate.getParameterTypes().length == 1)
				{
					setterMethod = candidate;
					break;
				}
			}

			if (setterMethod == null)
				throw new NoSuchMethodException(setterName);

			final Class<?> propertyType = setterMethod.getParameterTypes()[0];

			if (propertyType.isPrimitive())
			{
				if (value == null)
					throw new NullPointerException(name);

				if (propertyType == Boolean.TYPE)
				{
					// Only the exact text "true" sets true; "TRUE" or "yes" set false.
					setterMethod.invoke(bean, value.equals("true"));
				}
				else if (propertyType == Character.TYPE)
				{
					// An empty string becomes the '\0' character; otherwise only the first
					// character is used, so "abc" sets 'a'.
					setterMethod.invoke(bean, value.length() != 0 ? value.charAt(0) : '\0');
				}
				else if (propertyType == Byte.TYPE)
				{
					setterMethod.invoke(bean, Byte.parseByte(value));
				}
				else if (propertyType == Short.TYPE)
				{
					setterMethod.invoke(bean, Short.parseShort(value));
				}
				else if (propertyType == Integer.TYPE)
				{
					setterMethod.invoke(bean, Integer.parseInt(value));
				}
				else if (propertyType == Long.TYPE)
				{
					setterMethod.invoke(bean, Long.parseLong(value));
				}
				else if (propertyType == Float.TYPE)
				{
					setterMethod.invoke(bean, Float.parseFloat(value));
				}
				else if (propertyType == Double.TYPE)
				{
					setterMethod.invoke(bean, Double.parseDouble(value));
				}
				else
				{
					throw new IllegalStateException();
				}
			}
			else if (propertyType == String.class)
			{
				setterMethod.invoke(bean, value);
			}
			else
			{
				throw new IllegalArgumentException("type = " + bean.getClass());
			}
		}
		catch (RuntimeException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
