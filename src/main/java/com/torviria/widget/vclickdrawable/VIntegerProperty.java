/*
 * A Property of Integer whose final set unboxes the value and forwards it to the abstract
 * setValue(T, int) that subclasses implement.
 */
package com.torviria.widget.vclickdrawable;

import android.util.Property;

public abstract class VIntegerProperty<T> extends Property<T, Integer> {
    public VIntegerProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void set(T object, Integer value) {
        setValue(object, value);
    }

    public abstract void setValue(T object, int value);
}
