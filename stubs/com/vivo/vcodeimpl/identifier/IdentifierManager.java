package com.vivo.vcodeimpl.identifier;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: keeps the identifier the app
 * set.
 */
public final class IdentifierManager {
    private static final IdentifierManager INSTANCE = new IdentifierManager();
    private volatile IIdentifier identifier;

    public static IdentifierManager getInstance() {
        return INSTANCE;
    }

    public void setIdentifier(IIdentifier identifier) {
        this.identifier = identifier;
    }

    public IIdentifier getIdentifier() {
        return identifier;
    }
}
