package com.vivo.vcode;

public final class R {
    private R() {
    }
}
