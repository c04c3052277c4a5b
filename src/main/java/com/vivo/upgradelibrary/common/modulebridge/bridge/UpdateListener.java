package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Resolves the dialog texts the library asks for by numeric id (ResourceProvider).
 */
public interface UpdateListener {
    int getResourceId(int id);
}
