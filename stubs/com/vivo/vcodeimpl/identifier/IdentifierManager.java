package com.vivo.vcodeimpl.identifier;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): holds the identifier source the app set.
 */
public final class IdentifierManager {
    private static final IdentifierManager INSTANCE = new IdentifierManager();
    private IIdentifier identifier;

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
