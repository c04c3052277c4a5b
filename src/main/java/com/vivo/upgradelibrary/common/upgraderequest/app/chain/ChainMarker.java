package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

/**
 * A marker interface
 */
public interface ChainMarker {

}
