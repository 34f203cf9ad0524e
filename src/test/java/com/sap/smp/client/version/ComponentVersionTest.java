/*
 * Loads each listed version class by name and checks that its static getAllInfo equals the six
 * static getters' values, each written as "[field: value]" and joined by single spaces.
 */
package com.sap.smp.client.version;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Method;

public class ComponentVersionTest {

    @Test
    public void allInfoCarriesEachGettersValue() throws Exception {
        for (String part : new String[] {"httpconversation", "maflogger", "maflogoncore", "request",
                "supportabilityfacade", "usage", "xscriptparser"}) {
            Class<?> type = Class.forName("com.sap.smp.client.version." + part + ".ComponentVersion");
            StringBuilder expected = new StringBuilder();
            for (String field : new String[] {"group", "artifact", "version", "buildTime", "gitCommit", "gitBranch"}) {
                // Capitalising the first letter turns buildTime into getBuildTime; invoke(null)
                // works because the getters are static.
                Method getter = type.getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1));
                expected.append(expected.length() == 0 ? "" : " ")
                        .append('[').append(field).append(": ").append(getter.invoke(null)).append(']');
            }
            assertEquals(part, expected.toString(), type.getMethod("getAllInfo").invoke(null));
        }
    }
}
