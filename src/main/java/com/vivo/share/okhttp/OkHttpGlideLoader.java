/*
 * Plugs an OkHttp call factory into Glide's model-loading pipeline so GlideUrl models are fetched
 * over OkHttp. Glide calls Factory.build, which hands the stored call factory to a new loader. The
 * loader then answers handles and buildLoadData, casting the raw model to GlideUrl and wrapping it
 * in an OkHttpStreamFetcher.
 */
package com.vivo.share.okhttp;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;

import okhttp3.Call;

public class OkHttpGlideLoader implements ModelLoader
{
    private final Call.Factory callFactory;

    public OkHttpGlideLoader(Call.Factory okHttpClient)
    {
        callFactory = okHttpClient;
    }

    public static class Factory implements ModelLoaderFactory
    {
        private final Call.Factory callFactory;

        public Factory(Call.Factory okHttpClient)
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
        // The GlideUrl serves as both the load key and the fetcher's source; width, height and
        // options are ignored.
        return new ModelLoader.LoadData(model, new OkHttpStreamFetcher(callFactory, model));
    }

    public boolean handlesUrl(GlideUrl model)
    {
        return true;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options)
    {
        return createLoadData((GlideUrl) model, width, height, options);
    }

    @Override
    public boolean handles(Object model)
    {
        // A model that is not a GlideUrl throws ClassCastException here before handlesUrl, which
        // returns true, is reached.
        return handlesUrl((GlideUrl) model);
    }
}
