package com.vivo.widget.hover.scene;

import com.vivo.widget.hover.base.Scene;

/** A target that the pointer hovers on its own. */
public class SingleScene extends Scene {
    @Override
    public boolean isSegmented() {
        return false;
    }
}
