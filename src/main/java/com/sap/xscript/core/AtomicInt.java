/*
 * An int whose every public operation synchronizes on the object, so the read and the write inside
 * compareAndSet and getAndSet cannot interleave with other threads.
 */
package com.sap.xscript.core;

public class AtomicInt {
    /**
     * The value is replaced only on an exact match. For example, with the value 3,
     * compareAndSet(3, 4) returns true and compareAndSet(3, 5) then returns false.
     */
    public boolean compareAndSet(int expect, int update) {
        synchronized (this) {
            if (this.getValue() == expect) {
                this.setValue(update);
                return true;
            } else {
                return false;
            }
        }
    }

    public int get() {
        synchronized (this) {
            return this.getValue();
        }
    }

    public int getAndSet(int newValue) {
        synchronized (this) {
            int oldValue = this.getValue();
            this.setValue(newValue);
            return oldValue;
        }
    }

    private int getValue() {
        return value;
    }

    public void set(int newValue) {
        synchronized (this) {
            this.setValue(newValue);
        }
    }

    private void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        synchronized (this) {
            return IntFunction.toString(this.getValue());
        }
    }

    private int value;
}
