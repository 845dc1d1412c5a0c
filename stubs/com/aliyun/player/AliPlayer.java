// Stand-in for the Aliyun player's AliPlayer (com.aliyun.player, not served): a plain player that
// decodes nothing. It keeps the source, position and duration (the duration read from the media's
// metadata with MediaMetadataRetriever, 0 when unknown); prepare reports prepared, playing advances
// the position each second and reports it as CurrentPosition info, and reaching the duration (at
// once when it is unknown) reports completion.
package com.aliyun.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.util.HashMap;

public class AliPlayer implements IPlayer {

    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private UrlSource source;
    private Surface surface;
    private float volume = 1f;
    private long position;
    private long duration;
    private boolean prepared;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            position = Math.min(duration, position + TICK_MS);
            if (onInfoListener != null) {
                onInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
            }
            if (position >= duration) {
                complete();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    AliPlayer() {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void surfaceChanged() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
        prepared = false;
    }

    /** Reads the duration off the main thread, then reports prepared (or an error) on it. */
    public void prepare() {
        final UrlSource preparing = source;
        if (preparing == null || preparing.getUri() == null || preparing.getUri().isEmpty()) {
            handler.post(() -> {
                if (onErrorListener != null) {
                    onErrorListener.onError(new ErrorInfo("no data source"));
                }
            });
            return;
        }
        new Thread(() -> {
            final long readDuration = readDuration(preparing.getUri());
            handler.post(() -> {
                if (source != preparing) {
                    return;
                }
                duration = readDuration;
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            });
        }, "aliplayer-stand-in").start();
    }

    private static long readDuration(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                retriever.setDataSource(uri, new HashMap<String, String>());
            } else {
                retriever.setDataSource(uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    public boolean isAutoPlay() {
        return false;
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        if (position >= duration) {
            handler.post(this::complete);
        } else {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        position = 0;
    }

    public void reset() {
        stop();
        prepared = false;
        duration = 0;
        source = null;
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onSeekCompleteListener = null;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        handler.post(() -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete();
            }
        });
    }

    public long getDuration() {
        return duration;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    private void complete() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(tick);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }
}
