/*
 * Stand-in for BigImageViewer's Fresco loader (com.github.piasy:FrescoImageLoader, which no package
 * registry serves; BigImageViewer itself is served and used as is). Written from this app's callers
 * and BigImageViewer's ImageLoader interface. Fresco is not used: each image is fetched on a
 * background thread (HttpURLConnection for http(s), a content resolver for file and content uris)
 * into a cache file named after the uri, and that file is handed to the callback. A cached file is
 * reused.
 */
package com.github.piasy.biv.loader.fresco;

import android.content.Context;
import android.net.Uri;

import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.metadata.ImageInfoExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs every load and prefetch on one shared pool of two daemon threads. loadImage keeps each
 * task's Future under its request id until the task ends, so cancel and cancelAll can still reach
 * loads that have not finished. Prefetches are not tracked, so they cannot be cancelled. Both
 * kinds of task read and fill the same cache folder, and fetch writes each image through a .part
 * file that is renamed into place only after the whole image has been copied.
 */
public final class FrescoImageLoader implements ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;
    private final Map<Integer, Future<?>> requests = new ConcurrentHashMap<>();

    private FrescoImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FrescoImageLoader with(Context context) {
        return new FrescoImageLoader(context);
    }

    @Override
    public void loadImage(final int requestId, final Uri uri, final Callback callback) {
        requests.put(requestId, EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = cacheFile(uri);
                    if (file.exists()) {
                        callback.onCacheHit(ImageInfoExtractor.getImageType(file), file);
                    } else {
                        callback.onStart();
                        fetch(uri, file, callback);
                        callback.onFinish();
                        callback.onCacheMiss(ImageInfoExtractor.getImageType(file), file);
                    }
                    callback.onSuccess(file);
                } catch (Exception e) {
                    callback.onFail(e);
                } finally {
                    requests.remove(requestId);
                }
            }
        }));
    }

    @Override
    public void prefetch(final Uri uri) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = cacheFile(uri);
                    if (!file.exists()) {
                        fetch(uri, file, null);
                    }
                } catch (IOException ignored) {
                    // A failed prefetch is fetched again when the image is shown.
                }
            }
        });
    }

    @Override
    public void cancel(int requestId) {
        Future<?> request = requests.remove(requestId);
        if (request != null) {
            request.cancel(true);
        }
    }

    @Override
    public void cancelAll() {
        for (Integer requestId : requests.keySet()) {
            cancel(requestId);
        }
    }

    private File cacheFile(Uri uri) {
        File dir = new File(context.getCacheDir(), "big_image_cache");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(uri.toString().hashCode()));
    }

    /** Writes the image to a temporary file first, so a broken fetch leaves no cache entry. */
    private void fetch(Uri uri, File file, Callback callback) throws IOException {
        String scheme = uri.getScheme();
        HttpURLConnection connection = null;
        InputStream in;
        long length = -1;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + uri);
            }
            length = connection.getContentLength();
            in = connection.getInputStream();
        } else {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
        }
        File part = new File(file.getPath() + ".part");
        try (InputStream input = in; OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (callback != null && length > 0) {
                    callback.onProgress((int) (done * 100 / length));
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("Cannot store " + uri);
        }
    }
}
