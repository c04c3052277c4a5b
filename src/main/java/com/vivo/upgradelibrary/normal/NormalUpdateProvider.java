package com.vivo.upgradelibrary.normal;

import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.NetworkInfoProvider;

import java.util.ArrayList;

/**
 * The app's network info: the device id reports carry (the VAID) and no fallback server
 * addresses.
 */
public final class NormalUpdateProvider implements NetworkInfoProvider {
    @Override
    public String getDevId(Context context) {
        IIdentifierInter identifier = ModuleBridgeHolder.manager.identifierProvider;
        return identifier == null ? "" : identifier.getVaid();
    }

    @Override
    public ArrayList<String> getAddressList() {
        return new ArrayList<>();
    }
}
