package com.vivo.easyshare.web.data.categoryQuery;

import android.net.Uri;
import android.provider.MediaStore;

import com.vivo.share.web.support.util.MediaStoreConstants$MimeType;

import selection.ExternalStorageFilter;
import selection.HiddenFileFilter;
import selection.MimeTypeFilter;
import selection.NullFilter;

/**
 * Compressed archives (zip, rar, 7z, tar ...) in the media store, on external storage, hidden files
 * left out.
 */
public class PressedCategoryQuery extends MediaCategoryQuery {

    @Override
    public Uri getContentUri() {
        return MediaStore.Files.getContentUri(getVolumeName());
    }

    @Override
    public String getSelection() {
        buildChain();
        return chain.build();
    }

    @Override
    protected void buildChain() {
        chain = new NullFilter();
        chain = new MimeTypeFilter(MediaStoreConstants$MimeType.compressedMimeTypes, chain);
        chain = new HiddenFileFilter(chain);
        chain = new ExternalStorageFilter(chain);
    }
}
