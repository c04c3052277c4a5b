package com.vivo.share.okhttp;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import glide.OkHttpFetcher;

import okhttp3.d_2;

/**
 * Glide model loader that fetches GlideUrl models through the given call factory.
 */
public class OkHttpGlideLoader implements ModelLoader
{
    private final d_2.a_2 callFactory;

    public OkHttpGlideLoader(d_2.a_2 okHttpClient)
    {
        callFactory = okHttpClient;
    }

    public static class Factory implements ModelLoaderFactory
    {
        private final d_2.a_2 callFactory;

        public Factory(d_2.a_2 okHttpClient)
        {
            callFactory = okHttpClient;
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory)
        {
            return new OkHttpGlideLoader(callFactory);
        }

        @Override
        public void teardown()
        {
            // Do nothing.
        }
    }

    public ModelLoader.LoadData createLoadData(GlideUrl model, int width, int height, Options options)
    {
        // Every load gets a fresh OkHttpFetcher bound to this loader's call factory and the
        // requested URL.
        return new ModelLoader.LoadData(model, new OkHttpFetcher(callFactory, model));
    }

    public boolean handlesUrl(GlideUrl model)
    {
        // Claims every GlideUrl, so this loader is used for all of them.
        return true;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options)
    {
        // Casts without checking; a model that is not a GlideUrl throws ClassCastException.
        return createLoadData((GlideUrl) model, width, height, options);
    }

    @Override
    public boolean handles(Object model)
    {
        // Same unchecked cast as buildLoadData.
        return handlesUrl((GlideUrl) model);
    }
}
