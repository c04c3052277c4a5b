/*
 * Queries external audio in the media store, building its selection string from a chain of filters
 * that starts from a NullFilter.
 */
package com.vivo.easyshare.web.data.categoryQuery;

import android.net.Uri;
import android.provider.MediaStore;

import selection.ExternalStorageFilter;
import selection.HiddenFileFilter;
import selection.MusicFilter;
import selection.NullFilter;

public class AudioCategoryQuery extends MediaCategoryQuery{

    @Override
    public Uri getContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String getSelection() {
        // The chain is rebuilt on every call before build() produces the selection.
        buildChain();
        return chain.build();
    }

    /**
     * 只创建media所需的selection
     */
    @Override
    protected void buildChain() {
        super.buildChain();
        // Each filter wraps the chain built so far, so ExternalStorageFilter ends up outermost and
        // its build() yields the selection.
        chain = new NullFilter();
        chain = new MusicFilter(chain);
        chain = new HiddenFileFilter(chain);
        chain = new ExternalStorageFilter(chain);
    }

}
