/*
 * Sends random playback commands to a callback from a background thread, choosing each command
 * from the last status the player reported. The constructor hooks statusListener into an
 * AliYunPlayerActivity so that reported states land in playStatus. After each random sleep the
 * worker thread reads that field and calls ControlCallback.onCommand with an ACTION_ code and a
 * value. Call setCallback before start, since the worker calls the callback without a null check.
 * stop only sets a flag, which the worker checks around each sleep.
 */
package com.ixsarix.android.college.conf;

import android.app.Activity;

import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.utils.IntConverter;

import java.util.Random;

public class PlayerController {
    /**
     * Last status reported through statusListener. It is volatile because the worker thread reads
     * it while another thread writes it, and it holds 0 until the first report.
     */
    private volatile int playStatus;
    private IntConverter statusListener = new IntConverter() {
        @Override
        public int convert(int state) {
            playStatus = state;
            return 0;
        }
    };
    
    public static final int ACTION_START  = 1;
    public static final int ACTION_STOP   = 2;
    public static final int ACTION_PAUSE  = 3;
    public static final int ACTION_RESUME = 4;
    public static final int ACTION_SEEK   = 5;
    public static final int ACTION_VOLUME = 6;
    
    private Random         random = new Random();
    private ControlCallback callback;
    
    /**
     * Set by start and stop and polled by the worker loop; volatile so that a stop from another
     * thread ends the loop.
     */
    private volatile int state;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_STOPPED = 2;
    
    // Periodically issues random commands depending on the last reported play status
    private Thread worker = new Thread(new Runnable() {
        @Override
        public void run() {
            // Last volume sent, starting at 50. It is kept across rounds so the paused branch can
            // resend it.
            int volume = 50;
            while (state != STATE_STOPPED) {
                // Waits between 7000 and 16000 ms: nextInt(10) yields 0 to 9, plus 7, times 1000.
                long duration = (random.nextInt(10) + 7) * 1000;
                try {
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    // An interrupt only ends the sleep early; the loop goes on unless state is
                    // STATE_STOPPED.
                    e.printStackTrace();
                }
                // Checked again after sleeping, so a stop during the wait sends no further
                // command.
                if (state == STATE_STOPPED) {
                    break;
                }
                int pick;
                // Stopped only starts playback. Paused picks resume, seek, stop or volume.
                // Started or resumed picks pause, stop, seek or volume. Any other status skips
                // the round.
                switch (playStatus) {
                    case AliYunPlayerActivity.STATUS_STOP:
                        callback.onCommand(ACTION_START, 0);
                        break;
                    case AliYunPlayerActivity.STATUS_PAUSE:
                        pick = random.nextInt(4);
                        switch (pick) {
                            case 0:
                                callback.onCommand(ACTION_RESUME, 0);
                                break;
                            case 1: {
                                // The seek target runs from 1 to 10800000 inclusive.
                                int seekTo = random.nextInt(10800000) + 1;
                                callback.onCommand(ACTION_SEEK, seekTo);
                                break;
                            }
                            case 2:
                                callback.onCommand(ACTION_STOP, 0);
                                break;
                            case 3:
                                // When paused the last chosen volume is resent unchanged. Only the
                                // started and resumed branch picks a new volume, from 0 to 99.
                                callback.onCommand(ACTION_VOLUME, volume);
                                break;
                        }
                        break;
                    case AliYunPlayerActivity.STATUS_START:
                    case AliYunPlayerActivity.STATUS_RESUME:
                        pick = random.nextInt(4);
                        switch (pick) {
                            case 0:
                                callback.onCommand(ACTION_PAUSE, 0);
                                break;
                            case 1:
                                callback.onCommand(ACTION_STOP, 0);
                                break;
                            case 2: {
                                int seekTo = random.nextInt(10800000) + 1;
                                callback.onCommand(ACTION_SEEK, seekTo);
                                break;
                            }
                            case 3:
                                volume = random.nextInt(100);
                                callback.onCommand(ACTION_VOLUME, volume);
                                break;
                        }
                        break;
                    default:
                }
            }
        }
    });
    
    public void setCallback(ControlCallback callback) {
        this.callback = callback;
    }
    
    public interface ControlCallback {
        void onCommand(int action, int value);
    }
    
    public PlayerController(Activity activity) {
        // Registers the listener only for AliYunPlayerActivity; with any other activity playStatus
        // is never updated.
        worker.setName("player_control");
        if (activity instanceof AliYunPlayerActivity) {
            ((AliYunPlayerActivity)activity).setStatusListener(statusListener);
        }
    }
    
    public void start() {
        state = STATE_RUNNING;
        // A Thread can be started only once, so a second call to start throws
        // IllegalThreadStateException. After stop, a new PlayerController is needed.
        worker.start();
    }
    
    public void stop() {
        state = STATE_STOPPED;
    }
    
    private String actionName(int action) {
        String name = "null";
        switch (action) {
            case ACTION_START:
                name = "start";
                break;
            case ACTION_STOP:
                name = "stop";
                break;
            case ACTION_PAUSE:
                name = "pause";
                break;
            case ACTION_RESUME:
                name = "resume";
                break;
        }
        return name;
    }
}
