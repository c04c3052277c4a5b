package com.vivo.widget.hover.scene;

import com.vivo.widget.hover.base.Scene;

/** A row of targets (the tabs of a tab bar) that the pointer slides across. */
public class SegmentScene extends Scene {
    @Override
    public boolean isSegmented() {
        return true;
    }
}
