package com.torviria.widget.vectordrawable;

public final class R {
    private R() {
    }
}
