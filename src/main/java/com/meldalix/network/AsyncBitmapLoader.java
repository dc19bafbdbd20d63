/*
 * Loads images for views in three steps: a memory map of soft references keyed by URL, then a
 * cached file on disk, then an HTTP download on a new thread. A hit in either cache returns the
 * bitmap at once. A miss returns null and later calls ImageCallback on the main thread, passing
 * null on failure. A successful download is written to the cache file and put in the memory map,
 * so the next call for that URL is a hit.
 */
package com.meldalix.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.meldalix.F;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 异步加载网络图片：内存缓存，再到文件缓存（SD卡 F.getSDImagePath，无SD卡时程序目录 F.IMG_PATH），
 * 文件名为 URL 最后一个“=”之后的部分（与 F.deleteInfoSDImg 一致）。
 */
public class AsyncBitmapLoader {

    /**
     * One instance per process, created on the first getInstance; the Context passed to later
     * calls is ignored.
     */
    private static AsyncBitmapLoader instance;
    private Context ctx;
    /**
     * Soft references let the system reclaim bitmaps under memory pressure; a cleared reference
     * counts as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    private Handler handler = new Handler(Looper.getMainLooper());

    private AsyncBitmapLoader(Context ctx) {
        // Keeps the application context rather than the one passed in.
        this.ctx = ctx.getApplicationContext();
    }

    public static synchronized AsyncBitmapLoader getInstance(Context ctx) {
        if (instance == null) {
            instance = new AsyncBitmapLoader(ctx);
        }
        return instance;
    }

    /**
     * 有缓存时直接返回图片；否则返回 null，下载完成后在UI线程回调（失败时 bitmap 为 null）
     */
    public Bitmap loadBitmap(final ImageView imageView, final String imageUrl, final ImageCallback callback) {
        SoftReference<Bitmap> ref = imageCache.get(imageUrl);
        if (ref != null && ref.get() != null) {
            return ref.get();
        }
        // The cache file name depends only on the URL tail, so two URLs with the same tail share
        // one file.
        final File file = getCacheFile(imageUrl);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // A file that fails to decode falls through to a fresh download, which overwrites it.
            if (bitmap != null) {
                imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
                return bitmap;
            }
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpResponse response = NetHelper.execute(new HttpGet(imageUrl));
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // The bytes are decoded first, and the file is saved only if they form a
                        // valid image; a response other than 200 leaves bitmap null.
                        byte[] data = EntityUtils.toByteArray(response.getEntity());
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            FileOutputStream out = new FileOutputStream(file);
                            out.write(data);
                            out.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    imageCache.put(imageUrl, new SoftReference<Bitmap>(result));
                }
                // The callback fires on the main thread on success and on failure alike, with the
                // imageView and URL that were passed in.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoad(imageView, imageUrl, result);
                    }
                });
            }
        }.start();
        return null;
    }

    private File getCacheFile(String imageUrl) {
        File dir = F.getSDImagePath(ctx);
        if (dir == null) {
            // Without an SD card path, the app directory is used instead and created if needed.
            dir = new File(F.getAppRoot() + F.IMG_PATH);
            dir.mkdirs();
        }
        // Takes the part after the last '=' and then the part after the last '/': "x?f=a/b.jpg"
        // gives "b.jpg"; without '=' it is the last path segment.
        String name = imageUrl.substring(imageUrl.lastIndexOf("=") + 1);
        return new File(dir, name.substring(name.lastIndexOf("/") + 1));
    }

    public interface ImageCallback {
        public void imageLoad(ImageView imageView, String imageUrl, Bitmap bitmap);
    }
}
