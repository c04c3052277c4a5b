/*
 * Queries the media store's files table for Android package archives, building the selection from
 * MIME-type, APK, hidden-file and external-storage filters.
 */
package com.vivo.easyshare.web.data.categoryQuery;

import android.net.Uri;
import android.provider.MediaStore;

import selection.ApkFilter;
import selection.ExternalStorageFilter;
import selection.HiddenFileFilter;
import selection.MimeTypeFilter;
import selection.NullFilter;

import java.util.HashSet;

public class PackageCategoryQuery extends MediaCategoryQuery{

    /**
     * Static set holding the single Android package archive MIME type, shared by all instances and
     * passed to MimeTypeFilter.
     */
    private static HashSet<String> packageMimeTypes = new HashSet<String>() {{
        add("application/vnd.android.package-archive");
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
        // NullFilter is wrapped in turn by the MIME, APK, hidden-file and external-storage
        // filters; the last one's build() gives the selection.
        chain = new NullFilter();
        chain = new MimeTypeFilter(packageMimeTypes, chain);
        chain = new ApkFilter(chain);
        chain = new HiddenFileFilter(chain);
        chain = new ExternalStorageFilter(chain);
    }

}
