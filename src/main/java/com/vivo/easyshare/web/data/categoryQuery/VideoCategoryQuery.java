/*
 * Queries external videos in the media store, using a selection built from live-photo, hidden-file
 * and external-storage filters.
 */
package com.vivo.easyshare.web.data.categoryQuery;

import android.net.Uri;
import android.provider.MediaStore;

import selection.ExternalStorageFilter;
import selection.HiddenFileFilter;
import selection.LivePhotoFilter;
import selection.NullFilter;

public class VideoCategoryQuery extends MediaCategoryQuery{

    @Override
    public Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String getSelection() {
        buildChain();
        return chain.build();
    }

    @Override
    protected void buildChain() {
        // Each filter wraps the chain built so far, so ExternalStorageFilter ends up outermost and
        // produces the selection.
        chain = new NullFilter();
        chain = new LivePhotoFilter(chain);
        chain = new HiddenFileFilter(chain);
        chain = new ExternalStorageFilter(chain);
    }

}
