package com.torviria.widget.responsive;

public final class R {
    private R() {
    }
}
