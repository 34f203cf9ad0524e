// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves: reads
// the key of an entity from its canonical URL, Set(key) or Set(k1=v1,k2=v2).
package com.sap.xscript.data;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UrlConventions
{
    private static final Pattern CANONICAL = Pattern.compile("([^/()]+)\\((.+)\\)");

    /** An entity of the named set holding only its key; null if the id is not canonical. */
    public static EntityValue parseCanonical(String id, DataContext context)
    {
        Matcher matcher = CANONICAL.matcher(context.makeRelative(id));
        EntitySet set = matcher.matches() ? context.getEntitySet(matcher.group(1)) : null;
        if (set == null)
        {
            return null;
        }
        List<PropertyInfo> keys = set.getEntityType().getKeyProperties();
        List<String> parts = splitOutsideQuotes(matcher.group(2));
        if (parts.size() != keys.size())
        {
            return null;
        }
        EntityValue entity = EntityValue.ofType(set.getEntityType()).inSet(set);
        for (int i = 0; i < parts.size(); i++)
        {
            String part = parts.get(i);
            PropertyInfo key = keys.get(i);
            int equals = indexOutsideQuotes(part, '=');
            if (equals != -1)
            {
                key = set.getEntityType().getProperty(part.substring(0, equals));
                part = part.substring(equals + 1);
                if (key == null || !keys.contains(key))
                {
                    return null;
                }
            }
            entity.setValue(key, literal(part, key.getType()));
        }
        return entity;
    }

    private static Object literal(String text, DataType type)
    {
        if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'"))
        {
            text = text.substring(1, text.length() - 1).replace("''", "'");
        }
        return type.parse(text);
    }

    private static int indexOutsideQuotes(String text, char c)
    {
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++)
        {
            char x = text.charAt(i);
            if (x == '\'')
            {
                quoted = !quoted;
            }
            else if (x == c && !quoted)
            {
                return i;
            }
        }
        return -1;
    }

    private static List<String> splitOutsideQuotes(String text)
    {
        List<String> parts = new ArrayList<>();
        int comma;
        while ((comma = indexOutsideQuotes(text, ',')) != -1)
        {
            parts.add(text.substring(0, comma));
            text = text.substring(comma + 1);
        }
        parts.add(text);
        return parts;
    }
}
