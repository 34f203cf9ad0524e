// Stand-in for the xscript XML library (com.sap.xscript.xml), which no registry serves: an
// element with its attributes (by local name), child elements and text.
package com.sap.xscript.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlElement
{
    private XmlElement(String localName)
    {
        localName_ = localName;
    }

    public static XmlElement withName(String localName)
    {
        return new XmlElement(localName);
    }

    public String getLocalName()
    {
        return localName_;
    }

    /** Null when the element has no attribute of that local name. */
    public String getAttribute(String localName)
    {
        return attributes_.get(localName);
    }

    void setAttribute(String localName, String value)
    {
        attributes_.put(localName, value);
    }

    /** Adds the child and returns this element. */
    public XmlElement addElement(XmlElement child)
    {
        elements_.add(child);
        return this;
    }

    /** Adds the text and returns this element. */
    public XmlElement addText(String text)
    {
        text_.append(text);
        return this;
    }

    /** The first child of that local name, or null. */
    public XmlElement getElement(String localName)
    {
        for (XmlElement child : elements_)
        {
            if (child.localName_.equals(localName))
            {
                return child;
            }
        }
        return null;
    }

    public List<XmlElement> getElements()
    {
        return elements_;
    }

    public String getText()
    {
        return text_.toString();
    }

    private final String localName_;
    private final Map<String, String> attributes_ = new HashMap<>();
    private final List<XmlElement> elements_ = new ArrayList<>();
    private final StringBuilder text_ = new StringBuilder();
}
