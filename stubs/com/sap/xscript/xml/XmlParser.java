// Stand-in for the xscript XML library (com.sap.xscript.xml), which no registry serves: reads a
// document's root element, then its children one at a time, through Android's XmlPullParser.
package com.sap.xscript.xml;

import android.util.Xml;

import com.sap.xscript.core.RuntimeIOException;
import com.sap.xscript.data.CharStream;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser
{
    private XmlParser(XmlPullParser parser, boolean preserveSpace)
    {
        parser_ = parser;
        preserveSpace_ = preserveSpace;
    }

    /**
     * Reads up to the root element's start tag. Without preserveSpace, text that is only white
     * space is dropped.
     */
    public static XmlParser startDocument(CharStream stream, boolean preserveSpace)
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(stream.getReader());
            parser.nextTag();
            XmlParser result = new XmlParser(parser, preserveSpace);
            result.root_ = result.startElement();
            return result;
        }
        catch (IOException ex)
        {
            throw new RuntimeIOException(ex);
        }
        catch (XmlPullParserException ex)
        {
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
    }

    public XmlElement getRootElement()
    {
        return root_;
    }

    /**
     * Reads the parent's next child element, with its descendants when deep; null at the parent's
     * end. The parent is the element whose content is being read.
     */
    public XmlElement nextChildElement(XmlElement parent, boolean deep)
    {
        try
        {
            while (true)
            {
                switch (parser_.next())
                {
                case XmlPullParser.START_TAG:
                    XmlElement child = startElement();
                    readContent(deep ? child : null);
                    return child;
                case XmlPullParser.END_TAG:
                case XmlPullParser.END_DOCUMENT:
                    return null;
                default:
                    addText(parent);
                }
            }
        }
        catch (IOException ex)
        {
            throw new RuntimeIOException(ex);
        }
        catch (XmlPullParserException ex)
        {
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
    }

    private XmlElement startElement()
    {
        XmlElement element = XmlElement.withName(parser_.getName());
        for (int i = 0; i < parser_.getAttributeCount(); i++)
        {
            element.setAttribute(parser_.getAttributeName(i), parser_.getAttributeValue(i));
        }
        return element;
    }

    /** Reads to the end of the current element, into it unless it is null. */
    private void readContent(XmlElement element) throws IOException, XmlPullParserException
    {
        while (parser_.next() != XmlPullParser.END_TAG)
        {
            if (parser_.getEventType() == XmlPullParser.START_TAG)
            {
                XmlElement child = startElement();
                readContent(element == null ? null : child);
                if (element != null)
                {
                    element.addElement(child);
                }
            }
            else
            {
                addText(element);
            }
        }
    }

    private void addText(XmlElement element) throws XmlPullParserException
    {
        if (element != null && parser_.getEventType() == XmlPullParser.TEXT && (preserveSpace_ || !parser_.isWhitespace()))
        {
            element.addText(parser_.getText());
        }
    }

    private final XmlPullParser parser_;
    private final boolean preserveSpace_;
    private XmlElement root_;
}
