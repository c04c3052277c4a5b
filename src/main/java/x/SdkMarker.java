package x;

/**
 * Marks that the UI SDK the upgrade dialog can use is on the class path
 * (ExtendUtils.isSdkLoaded).
 */
public final class SdkMarker {
}
