package com.vivo.vivo3rdalgointerface;

/**
 * <p>
 * Empty placeholder class.
 * </p>
 */
public abstract class AbstractAlgoPlaceholderC {
}
