package com.sap.xscript.atom;

class AtomLink {
    public AtomLink() {
    }

    public int getType() {
        return type_;
    }

    public String getUrl() {
        return url_;
    }

    public void setType(int value) {
        this.type_ = value;
    }

    public void setUrl(String value) {
        this.url_ = value;
    }

    /**
     * The types of the delta, next and self links that parseItem creates.
     */
    public static final int DELTA_LINK = 1;

    public static final int NEXT_LINK = 2;

    public static final int READ_LINK = 3;

    protected int type_;

    protected String url_;
}
