// Stand-in for the xscript data library (com.sap.xscript.data), which no registry serves: a
// stream of the changes a delta response holds, read one item at a time with next().
package com.sap.xscript.data;

public abstract class DeltaStream
{
    public abstract void abort();

    public abstract void close();

    /** Moves to the next item; false when there is none. */
    public abstract boolean next();

    /** The current item: an EntityValue or a ChangedLink. */
    public Object getDeltaItem()
    {
        return deltaItem_;
    }

    public String getDeltaLink()
    {
        return deltaLink_;
    }

    public String getNextLink()
    {
        return nextLink_;
    }

    public String getReadLink()
    {
        return readLink_;
    }

    protected boolean getClosed()
    {
        return closed_;
    }

    protected void setClosed(boolean value)
    {
        closed_ = value;
    }

    protected void setMyDeltaItem(Object value)
    {
        deltaItem_ = value;
    }

    protected void setMyDeltaLink(String value)
    {
        deltaLink_ = value;
    }

    protected void setMyNextLink(String value)
    {
        nextLink_ = value;
    }

    protected void setMyReadLink(String value)
    {
        readLink_ = value;
    }

    private boolean closed_;
    private Object deltaItem_;
    private String deltaLink_;
    private String nextLink_;
    private String readLink_;
}
