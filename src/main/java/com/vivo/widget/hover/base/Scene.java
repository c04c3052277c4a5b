package com.vivo.widget.hover.base;

/** How the hover pointer treats a group of targets: one target alone, or a row of segments. */
public abstract class Scene {
    /** Whether the pointer moves between neighbouring targets without leaving the group. */
    public abstract boolean isSegmented();
}
