/*
 * Result listener for a media load: onLoaded with the Info, or onFailed.
 */
package media.query;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Info;

public interface LoadCallback {

    void onLoaded(Info info);

    void onFailed();

}
