/*
 * Queries images on the query's volume, restricting them through a BucketFilter built from the
 * given ids and the flag for excluding hidden items.
 */
package com.vivo.easyshare.web.data.categoryQuery;

import android.net.Uri;
import android.provider.MediaStore;

import selection.BucketFilter;
import selection.NullFilter;

import java.util.ArrayList;

public class ImageIdCategoryQuery extends MediaCategoryQuery{

    private boolean excludeHidden = false;
    private ArrayList<Integer> ids = null;

    public ImageIdCategoryQuery(boolean excludeHidden, ArrayList<Integer> ids) {
        this.excludeHidden = excludeHidden;
        this.ids = ids;
    }

    @Override
    public Uri getContentUri() {
        // Uses getVolumeName(), external by default, rather than a fixed URI constant.
        return MediaStore.Images.Media.getContentUri(getVolumeName());
    }

    @Override
    public String getSelection() {
        buildChain();
        return chain.build();
    }

    @Override
    protected void buildChain() {
        super.buildChain();
        chain = new NullFilter();
        // The ids and excludeHidden values are passed unchanged to BucketFilter, which wraps the
        // empty NullFilter.
        chain = new BucketFilter(chain, ids, excludeHidden);
    }

}
