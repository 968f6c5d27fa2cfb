/*
 * Holds the collaborators an image loader reads through the LoaderConfig getters: caches, a bitmap
 * pool, storage settings, an HTTP sender, a logger and an executor. Values are gathered on
 * ImageConfigBuilder and copied into the config by its constructor when build is called. After
 * that the config reads only its own public fields, so later changes to the builder do not reach
 * it. The builder has setters for the executor, storage config and cache strategy; its other
 * fields are assigned directly.
 */
package zN.zN.zN.gov.z.imageloader;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import app.sdk.media.image.core.BitmapPool;
import app.sdk.media.image.core.CacheStrategy;
import app.sdk.media.image.core.DiskCache;
import app.sdk.media.image.core.LoaderConfig;
import mimo.ads.core.internal.common.util.Logger;
import app.sdk.media.image.core.MemoryCache;
import ads.sdk.base.core.impl.server.http.HttpSender;
import app.sdk.media.image.core.StorageConfig;

public class ImageConfig implements LoaderConfig {

    public MemoryCache memoryCache;
    public Logger logger;
    public ExecutorService executorService;
    public StorageConfig storageConfig;
    public HttpSender networkClient;
    public CacheStrategy cacheStrategy;
    public DiskCache diskCache;
    public BitmapPool bitmapPool;

    /**
     * Copies each builder field once. A field left unset on the builder stays null here, and its
     * getter then returns null.
     */
    public ImageConfig(ImageConfigBuilder builder) {
        this.logger = builder.logger;
        this.executorService = builder.executorService;
        this.cacheStrategy = builder.cacheStrategy;
        this.networkClient = builder.networkClient;
        this.memoryCache = builder.memoryCache;
        this.diskCache = builder.diskCache;
        this.storageConfig = builder.storageConfig;
        this.bitmapPool = builder.bitmapPool;
    }

    /**
     * The context is not read. No builder setter is called, so every field of the returned config
     * is null.
     */
    public static ImageConfig createDefault(Context context) {
        return new ImageConfigBuilder().build();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public ExecutorService getExecutorService() {
        return executorService;
    }

    @Override
    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    @Override
    public HttpSender getNetworkClient() {
        return networkClient;
    }

    @Override
    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    @Override
    public DiskCache getDiskCache() {
        return diskCache;
    }

    @Override
    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }

    @Override
    public StorageConfig getStorageConfig() {
        return storageConfig;
    }


    /**
     * Each setter stores its value and returns the same builder, so calls can be chained before
     * build.
     */
    public static class ImageConfigBuilder {

        public ExecutorService executorService;

        public Logger logger;

        public StorageConfig storageConfig;

        public HttpSender networkClient;

        public CacheStrategy cacheStrategy;
        public MemoryCache memoryCache;
        public DiskCache diskCache;
        public BitmapPool bitmapPool;

        public ImageConfigBuilder() {

        }

        public ImageConfigBuilder setExecutorService(ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }

        public ImageConfigBuilder setStorageConfig(StorageConfig storageConfig) {
            this.storageConfig = storageConfig;
            return this;
        }

        public ImageConfigBuilder setCacheStrategy(CacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }


    }

}
