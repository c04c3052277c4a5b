package com.vivo.upgradelibrary.upmode;

/**
 * An installer the app registers to install packages in the background.
 */
public interface InstallOptimal {
}
