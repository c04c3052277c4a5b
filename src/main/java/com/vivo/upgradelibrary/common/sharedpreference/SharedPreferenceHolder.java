package com.vivo.upgradelibrary.common.sharedpreference;

public abstract class SharedPreferenceHolder {
    public static final SharedPreferenceManager manager = new SharedPreferenceManager();
}
