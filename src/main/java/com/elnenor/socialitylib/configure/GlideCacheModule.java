/*
 * Sets up Glide when it is built: bitmaps prefer ARGB_8888 decoding, and the memory cache and
 * bitmap pool both get one and a half times the sizes MemorySizeCalculator computes for the
 * device. registerComponents adds nothing.
 */
package com.elnenor.socialitylib.configure;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class GlideCacheModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 获取默认的 MemorySizeCalculator
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        // Both defaults are byte counts, so a 20,000,000-byte default becomes 30,000,000.0 after
        // scaling. The (int) casts below then drop any fraction.
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // 根据默认大小增大一定比例
        double MemoryCacheSize = defaultMemoryCacheSize * 1.5;
        double BitmapPoolSize = defaultBitmapPoolSize * 1.5;

        // 设置自定义的 MemoryCache 大小
        builder.setMemoryCache(new LruResourceCache((int) MemoryCacheSize));

        // 设置自定义的 BitmapPool 大小
        builder.setBitmapPool(new LruBitmapPool((int) BitmapPoolSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
