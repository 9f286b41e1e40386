/*
 * Loads bitmaps from URLs on a fixed pool of five worker threads and delivers each one to a
 * callback through a Handler. load first checks a synchronized map of soft references. A live
 * entry is posted at once; a miss submits a task that downloads, decodes, caches and posts the
 * result. Every delivery, hit or miss, goes through postImage, which applies the optional
 * ImageProcessor before posting. destroy shuts the pool down and clears and drops the cache.
 */
package syderel.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import syderel.core.IDestroy;
import syderel.image.ImageProcessor;
import syderel.utils.StreamUtil;

/**
 * 非同步載入圖片資訊..
 * 
 */
public class AsyncImageLoader implements IDestroy {
    private ExecutorService    executorService;
    private ImageProcessor     mImageProcessor;
    private final Handler      handler ;
    private boolean            mDestroyed = false;

    @Override
    public boolean getDestroyed() {
        return mDestroyed;
    }

    /**
     * 圖片效果。預設值為null。
     * 
     * @return the imageProcesser
     */
    public ImageProcessor getImageProcessor() {
        return mImageProcessor;
    }

    public void setImageProcessor(final ImageProcessor mImageProcessor) {
        this.mImageProcessor = mImageProcessor;
    }

    /**
     * 建構式
     */
    public AsyncImageLoader() {
        executorService  = Executors.newFixedThreadPool(5);
        // A Handler built without a Looper binds to the constructing thread's Looper, so callbacks
        // run on that thread. Construct the loader on the main thread if callbacks touch views.
        handler  = new Handler();
    }
    
    /**
     * Values are soft references, so the GC may reclaim bitmaps under memory pressure and leave
     * entries whose referent is null.
     */
    public Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    /**
     * 從URL載入圖片。 如果圖片已經存在於cache的話則便接指送回callback。
     * 
     * @param imageUrl
     *            這張圖片的URL網址。
     * @param callback
     *            回呼。
     */
    public void load(final String imageUrl, final ImageCallback callback) {
        Bitmap bitmap = null;

        if (imageCache.containsKey(imageUrl)) {
            final SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            // A key whose soft reference has been cleared counts as a miss and triggers a fresh
            // download.
            if (softReference.get() != null) {
                bitmap = softReference.get();
            }
        }

        if (bitmap == null) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap loadedBitmap = loadImageFromUrl(imageUrl);
                        // Failures usually arrive here as a null bitmap rather than an exception,
                        // because loadImageFromUrl swallows its own errors. A SoftReference to
                        // null is then stored, which later lookups treat as a miss, and the
                        // callback receives null.
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(loadedBitmap));
                        postImage(loadedBitmap, callback);
                    } catch (final Exception e) {
                        // On any exception the callback is still invoked, with null passed through
                        // postImage.
                        postImage(null, callback);
                    }
                }
            });
        } else {
            this.postImage(bitmap, callback);
        }

    }
    
    /**
     * Runs on the caller's thread: a worker for downloads, the load caller for cache hits. The
     * processor may therefore receive a null bitmap, and its result is what the callback sees.
     */
    private void postImage(final Bitmap bitmap, final ImageCallback callback) {
        final Bitmap b;
        if (this.mImageProcessor != null) {
            b = this.mImageProcessor.processImage(bitmap);
        } else {
            b = bitmap;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.imageLoaded(b);
            }
        });
    }

    /**
     * Opens a connection, decodes the whole body, and returns null on any exception, including a
     * URL whose connection is not HTTP and so fails the cast. The finally block releases the
     * connection and the stream.
     */
    protected static Bitmap loadImageFromUrl(final String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            conn = (HttpURLConnection) (new URL(imageUrl)).openConnection();
            conn.setDoInput(true);
            conn.connect();
            inStream = conn.getInputStream();  
            bitmap =  onDecodeStream(inStream);
        } catch (final Exception e) {

        } finally{
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    @Override
    synchronized public void destroy() {
        if (!mDestroyed) {
            mImageProcessor = null;
            executorService.shutdown();
            executorService = null;
            imageCache.clear();
            imageCache = null;
            mDestroyed = true;
        }
    }

    /**
     * Buffers the entire stream into a byte array before decoding. Closing a ByteArrayOutputStream
     * has no effect, so toByteArray still returns the data. BitmapFactory returns null for bytes
     * it cannot decode.
     */
    private static Bitmap onDecodeStream(final InputStream inputStream) {
        Bitmap bitmap = null;
        ByteArrayOutputStream dataStream = null;
        BufferedOutputStream out = null;
        byte[] data;
        try {

            dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            StreamUtil.copyStream(inputStream, out);
            out.flush();
            out.close();
            data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
    
    /**
     * Invoked on the Handler's thread; the bitmap is null when loading or decoding failed.
     */
    public interface ImageCallback {
        /**
         * Bitmap載入完畢觸發。
         * 
         * @param bitmap
         */
        public void imageLoaded(final Bitmap bitmap);
    }
}
