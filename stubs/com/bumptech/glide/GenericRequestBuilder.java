// Stand-in for Glide 3's request builders (com.bumptech.glide): one builder for load, asBitmap,
// asGif, error, toBytes and into. The image is read from http(s) URLs, file:// URIs or file paths
// and decoded with BitmapFactory off the main thread; a gif shows its first frame.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

public class GenericRequestBuilder {

    /** The model each ImageView was last asked to show, so a late load can't overwrite a newer one. */
    private static final Map<ImageView, Object> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final String model;
    private int errorId;

    GenericRequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    public GenericRequestBuilder asBitmap() {
        return this;
    }

    public GenericRequestBuilder asGif() {
        return this;
    }

    public GenericRequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public BytesRequest toBytes() {
        return new BytesRequest();
    }

    public void into(final ImageView view) {
        final Object token = new Object();
        synchronized (CURRENT) {
            CURRENT.put(view, token);
        }
        Glide.EXECUTOR.execute(() -> {
            // The image is decoded at full size, with no caching, while Glide sizes it to the view
            // and caches it.
            final Bitmap bitmap = decode(model);
            Glide.onMain(() -> {
                synchronized (CURRENT) {
                    if (CURRENT.get(view) != token) {
                        return;
                    }
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (errorId != 0) {
                    view.setImageResource(errorId);
                }
            });
        });
    }

    public <T extends SimpleTarget<Bitmap>> T into(final T target) {
        Glide.EXECUTOR.execute(() -> {
            final Bitmap bitmap = decode(model);
            // Both callbacks get null second arguments here, and onLoadFailed gets no exception
            // even when an error resource is set, while Glide passes its animation, the exception
            // and the error drawable.
            Glide.onMain(() -> {
                if (bitmap != null) {
                    target.onResourceReady(bitmap, null);
                } else {
                    target.onLoadFailed(null, null);
                }
            });
        });
        return target;
    }

    static Bitmap decode(String model) {
        if (model == null || model.isEmpty()) {
            return null;
        }
        try (InputStream in = open(model)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static InputStream open(String model) throws IOException {
        if (model.startsWith("http://") || model.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(model).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + model);
            }
            return connection.getInputStream();
        }
        return new FileInputStream(model.startsWith("file://") ? model.substring("file://".length()) : model);
    }

    /** toBytes(): the bitmap scaled to fit the size and compressed as JPEG. */
    public class BytesRequest {

        public Future<byte[]> into(final int width, final int height) {
            return Glide.EXECUTOR.submit(() -> {
                Bitmap bitmap = decode(model);
                if (bitmap == null) {
                    throw new IOException("Cannot load " + model);
                }
                float scale = Math.min(1f, Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight()));
                if (scale < 1f) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                return out.toByteArray();
            });
        }
    }
}
