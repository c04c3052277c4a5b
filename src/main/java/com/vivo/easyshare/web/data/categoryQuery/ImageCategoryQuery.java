/*
 * Queries external images in the media store, using a selection built from hidden-file and
 * external-storage filters.
 */
package com.vivo.easyshare.web.data.categoryQuery;

import android.net.Uri;
import android.provider.MediaStore;

import selection.ExternalStorageFilter;
import selection.HiddenFileFilter;
import selection.NullFilter;

public class ImageCategoryQuery extends MediaCategoryQuery{

    @Override
    public Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String getSelection() {
        buildChain();
        return chain.build();
    }

    @Override
    protected void buildChain() {
        // NullFilter is wrapped first by HiddenFileFilter and then by ExternalStorageFilter; the
        // outermost filter's build() gives the selection.
        chain = new NullFilter();
        chain = new HiddenFileFilter(chain);
        chain = new ExternalStorageFilter(chain);
    }

}
