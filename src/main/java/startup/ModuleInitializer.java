package startup;

import com.vivo.share.web.support.util.AssetUtils;

/**
 * Prepares the page's files before the server starts: the assets under web/ are copied to
 * filesDir/web, where the file handlers serve them from.
 */
public final class ModuleInitializer {
    private ModuleInitializer() {
    }

    public static void init() {
        AssetUtils.copyWebAssets();
    }
}
