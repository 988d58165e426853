/*
 * Glide module that routes network image loads through OkHttp by registering the OkHttpUrlLoader
 * factory for URLs.
 */
package hik.common.isms.corewrapper.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * glide 网络图片走 {@link OkHttpUrlLoader}（AndroidManifest 的 meta-data 里登记）
 */
public class OkHttpGlideModule implements GlideModule {

    /**
     * Left empty so the builder keeps Glide's defaults.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Maps each GlideUrl to an InputStream through OkHttpUrlLoader's fetcher.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
