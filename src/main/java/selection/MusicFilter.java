/*
 * Keeps rows flagged as music with a positive size. It also exposes three directory paths built at
 * class load from StorageManagerUtil's storage path, which needs ShareApi.getAppContext() to be
 * non-null at that moment.
 */
package selection;

import app.webshare.ShareApi;

import com.vivo.easyshare.web.util.StorageManagerUtil;

public class MusicFilter extends SelectionFilter {

    public static final String recordingDir =  StorageManagerUtil.getStoragePath(ShareApi.getAppContext().getApplicationContext())+ "/"+"录音";
    public static final String recordDir =  StorageManagerUtil.getStoragePath(ShareApi.getAppContext().getApplicationContext())+ "/"+"Record";
    public static final String ringtoneDir = StorageManagerUtil.getStoragePath(ShareApi.getAppContext().getApplicationContext())+ "/"+"制作铃声";

    public MusicFilter(SelectionBase parent) {
        super(parent);
    }

    private String musicClause() {
        return " ( is_music == 1 AND _size>0)";
    }

    @Override
    public String clause() {
        return this.musicClause();
    }
}
