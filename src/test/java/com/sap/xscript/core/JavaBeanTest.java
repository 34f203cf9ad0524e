/*
 * Checks that JavaBean.setProperty finds a setter by property name and converts the string value
 * to the setter's parameter type: String, int or boolean.
 */
package com.sap.xscript.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JavaBeanTest {

    /**
     * Declared static, so it can be created without an enclosing test instance.
     */
    public static class Bean {
        String name;
        int port;
        boolean secure;

        public void setName(String name) { this.name = name; }
        public void setPort(int port) { this.port = port; }
        public void setSecure(boolean secure) { this.secure = secure; }
    }

    @Test
    public void setsPropertiesByName() {
        Bean bean = new Bean();
        JavaBean.setProperty(bean, "name", "host");
        JavaBean.setProperty(bean, "port", "8080");
        JavaBean.setProperty(bean, "secure", "true");
        assertEquals("host", bean.name);
        assertEquals(8080, bean.port);
        assertTrue(bean.secure);

        // An unknown property is expected as a RuntimeException wrapping NoSuchMethodException. A
        // bad number ("x" for the int port) is expected as a NumberFormatException thrown
        // directly.
        RuntimeException missing = assertThrows(RuntimeException.class, () -> JavaBean.setProperty(bean, "colour", "red"));
        assertTrue(missing.getCause() instanceof NoSuchMethodException);
        assertThrows(NumberFormatException.class, () -> JavaBean.setProperty(bean, "port", "x"));
    }
}
