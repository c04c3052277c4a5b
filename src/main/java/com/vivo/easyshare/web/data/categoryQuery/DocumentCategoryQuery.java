package com.vivo.easyshare.web.data.categoryQuery;

import android.net.Uri;
import android.provider.MediaStore;

import com.vivo.share.web.support.util.MediaStoreConstants$MimeType;

import java.util.HashSet;

import selection.ExternalStorageFilter;
import selection.HiddenFileFilter;
import selection.MimeTypeFilter;
import selection.NullFilter;

/**
 * Documents in the media store: office files, PDF and plain text on external storage, hidden
 * files left out.
 */
public class DocumentCategoryQuery extends MediaCategoryQuery {
    private static final HashSet<String> documentMimeTypes = new HashSet<String>() {{
        addAll(MediaStoreConstants$MimeType.documentMimeTypes);
        addAll(MediaStoreConstants$MimeType.plainTextMimeTypes);
    }};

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
        chain = new MimeTypeFilter(documentMimeTypes, chain);
        chain = new HiddenFileFilter(chain);
        chain = new ExternalStorageFilter(chain);
    }
}
