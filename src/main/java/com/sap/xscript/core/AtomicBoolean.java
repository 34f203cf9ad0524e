/*
 * A boolean whose every public operation holds the object's monitor, so the read and the write
 * inside compareAndSet and getAndSet happen as one step for concurrent callers.
 */
package com.sap.xscript.core;

public class AtomicBoolean {
    /**
     * When the value differs from expect, it is left unchanged and false is returned. For example,
     * with the value false, compareAndSet(true, false) returns false.
     */
    public boolean compareAndSet(boolean expect, boolean update) {
        synchronized (this) {
            if (this.getValue() == expect) {
                this.setValue(update);
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean get() {
        synchronized (this) {
            return this.getValue();
        }
    }

    public boolean getAndSet(boolean newValue) {
        synchronized (this) {
            boolean oldValue = this.getValue();
            this.setValue(newValue);
            return oldValue;
        }
    }

    private boolean getValue() {
        return value;
    }

    public void set(boolean newValue) {
        synchronized (this) {
            this.setValue(newValue);
        }
    }

    private void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        synchronized (this) {
            return BooleanFunction.toString(this.getValue());
        }
    }

    private boolean value;
}
