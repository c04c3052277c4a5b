/*
 * Lets Glide fetch network images through OkHttp. The nested factory keeps a Call.Factory and
 * passes it into each loader it builds. Each loader wraps the requested GlideUrl in an
 * OkHttpStreamFetcher, which sends the request with that Call.Factory and supplies the response
 * body as an InputStream.
 */
package com.vivo.share.okhttp;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import okhttp3.Call;

/**
 * Glide使用OkHttp3加载网络图片。
 *
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

	private final Call.Factory callFactory;

	public OkHttpUrlLoader(@NonNull Call.Factory client) {
		this.callFactory = client;
	}

	@Override
	public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
		// Width, height and options are ignored, so the GlideUrl is both the cache key and the
		// fetch target.
		return new  LoadData<InputStream>(model, new OkHttpStreamFetcher(callFactory, model));
	}

	@Override
	public boolean handles(@NonNull GlideUrl model) {
		// Accepts every GlideUrl without inspecting it.
		return true;
	}

	/**
	 * The default factory for {@link OkHttpUrlLoader}s.
	 */
	public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

		private final Call.Factory callFactory;

		public OkHttpUrlLoaderFactory(@NonNull Call.Factory client) {
			this.callFactory = client;
		}

		@NonNull
		@Override
		public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
			return new OkHttpUrlLoader(callFactory);
		}

		/**
		 * The factory never releases the Call.Factory it was given, so its lifetime stays with
		 * whoever passed it in.
		 */
		@Override
		public void teardown() {
			// Do nothing.
		}
	}
}
