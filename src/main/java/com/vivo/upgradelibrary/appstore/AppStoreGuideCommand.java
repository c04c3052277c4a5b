/*
 * Command whose doCommand asks the store to run the guide, then always returns false.
 */
package com.vivo.upgradelibrary.appstore;

import com.vivo.upgradelibrary.utils.ContentProviderAppStoreCommand;

public final class AppStoreGuideCommand extends ContentProviderAppStoreCommand {
    public final NormalAppStoreGuide guide;

    public AppStoreGuideCommand(NormalAppStoreGuide guide){
        this.guide = guide;
    }

    @Override
    public final Boolean doCommand(){
        NormalAppStoreGuide.doAppStoreGuide(this.guide);
        // The result is fixed at false, so the Boolean does not reflect the store's reply.
        return Boolean.valueOf(false);
    }
}
