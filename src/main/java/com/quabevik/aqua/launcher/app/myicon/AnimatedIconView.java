/*
 * Plays an animated icon by decoding one frame at a time on a shared decoding pool and posting
 * each result to the main thread. There the bitmap is shown, and the next frame is scheduled after
 * that frame's duration minus the time the decode took. The current Mode object acts as a
 * generation token. start and reset each install a new instance, and callbacks compare modes by
 * identity, so work from an older run stops itself. A static map holds one pending decode per
 * instance, so each new decode cancels the one before it.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.image.AnimatedImage;
import com.quabevik.aqua.launcher.image.AnimatedPngImage;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AnimatedIconView extends AsyncIconDrawable implements MyIconErrorHandler.ErrorClassifier {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by hashCode(), one entry per view. Putting a new decode returns the old Future, which
     * is then cancelled with interrupt.
     */
    private static final HashMap<Integer, Future<?>> pendingTasks = new HashMap<Integer, Future<?>>();

    private AnimatedImage animatedImage;
    private long startTime;
    /**
     * Play window in ms used by the auto start in onAnimatedImageLoaded. A value of -1 passed to
     * start means the animation repeats without end.
     */
    private long frameDelay = 5000L;
    /**
     * Number of full passes allowed, or -1 for endless. It is set by start from
     * computeRepeatCount.
     */
    private long repeatCount;
    /**
     * Step for the next frame. Its frameIndex lets a decode result tell whether it still belongs
     * to the latest scheduled frame.
     */
    private FrameTask pendingFrame;
    /**
     * Modes are compared by reference, not by value, so installing a fresh instance invalidates
     * callbacks that hold an older one.
     */
    private Mode mode = Mode.of(Mode.MODE_STOPPED);
    private int frameCount = 0;
    private int frameIndex;
    private int loopCount = 0;

    public AnimatedIconView(String uri) {
        this(uri, true);
    }

    public AnimatedIconView(String uri, boolean needListener) {
        this(uri, needListener, null);
    }

    public AnimatedIconView(String uri, boolean needListener, Object data) {
        super(uri, needListener, data);
    }

    @Override
    protected int getPlaceholderResId() {
        return ResourceIds.Drawable2.ic_myicon_error;
    }

    @Override
    protected void onLoadError(Throwable e) {
        MyIconErrorHandler.ErrorReason reason = getLoader().getMyIconErrorHandler().handleError(e, this);
        Log.d("AnimatedIconDrawable", "onError on : " + getUri() + ", reason : " + reason);
    }

    @Override
    protected Throwable resolveError(Throwable e) {
        return e;
    }

    @Override
    public String pruneListeners() {
        return getUri();
    }

    @Override
    public void onDetach() {
        // Detaching goes through reload, which stops playback before the base reload runs.
        reload();
    }
    
    @Override
    public void reload() {
    	reset();
    	super.reload();
    }

    @Override
    public void onAnimatedImageLoaded(AnimatedImage animatedImage, boolean isSynchronousLoad) {
        this.animatedImage = animatedImage;

        frameIndex = 0;
        frameCount = (animatedImage != null) ? animatedImage.getFrameCount() : 0;

        // Auto start only happens for a synchronous load that has frames. The decode of frame 0
        // below then replaces and cancels the one start just submitted. Without auto start the
        // mode is stopped, so frame 0 is decoded but its bitmap is not set.
        if (frameCount != 0 && isSynchronousLoad) {
            start(frameDelay);    // auto start
        }

        decodeFrameAsync(frameIndex, false, mode);
    }

    public AnimatedImage canLoadAsync() {
        return this.animatedImage;
    }

    private void scheduleFrame(final int frameIndex, final Mode mode) {
        final int schedulingFrameIndex;
        final boolean lastFrameRendered;
        if (animatedImage != null) {
            // Past the last frame, the index wraps to 0 and one finished pass is counted.
            // lastFrameRendered becomes true once the play window is over. For example, with
            // frameDelay 5000 and 5200 ms since start, the loop ends at this wrap.
            if (frameIndex >= animatedImage.getFrameCount()) {
                // wrap around to the first frame
                schedulingFrameIndex = 0;
                ++loopCount;
                lastFrameRendered = System.currentTimeMillis() > startTime + frameDelay;
            } else {
                schedulingFrameIndex = frameIndex;
                lastFrameRendered = false;
            }
            // The step runs only if the same Mode is still current. It asks for frame+1, which the
            // wrap check above folds back to 0.
            pendingFrame = new FrameTask(schedulingFrameIndex) {
                private final int nextFrame = schedulingFrameIndex + 1;
                @Override
                public void run() {
                    if (mode == AnimatedIconView.this.mode) {
                        scheduleFrame(nextFrame, mode);
                    }
                }
            };
            decodeFrameAsync(schedulingFrameIndex, lastFrameRendered, mode);
        }
    }

    private void decodeFrameAsync(final int frameIndex, final boolean lastFrameRendered, final Mode mode) {
        int key = hashCode();

        final long decodeFrameStartTime = System.currentTimeMillis();
        final ExecutorService executor = ThreadPools.getImageDecodingPool();
        Future<?> prev = pendingTasks.put(key, executor.submit(new Runnable() {
            @Override
            public void run() {
                // animatedImage is cleared on the main thread after a decode failure, so a later
                // task stops here.
                if (animatedImage == null) {
                    return;
                }

                Bitmap bitmap = null;
                try {
                    bitmap = animatedImage.decodeFrame(frameIndex);
                } catch (final AnimatedImage.FrameDecodeException e) {
                    // Failure handling is posted so that animatedImage is cleared on the main
                    // thread. A CacheEmptyException also reloads the icon. bitmap stays null, so
                    // this run returns below.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            animatedImage = null;
                            if (e instanceof AnimatedPngImage.CacheEmptyException) {
                                loadIcon(false);
                            }
                        }
                    });
                }
                // A task cancelled by a newer decode is interrupted and drops its frame.
                if (Thread.interrupted() || bitmap == null) {
                    return;
                }

                final IconLoaderBase.MipmapBitmap mipmapBitmap = new IconLoaderBase.MipmapBitmap(bitmap, animatedImage.getWidth(), animatedImage.getHeight());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mode.value == Mode.MODE_PLAYING && mode == AnimatedIconView.this.mode) {
                            setMipmapBitmap(mipmapBitmap);
                        }
                        // oldRequest means this result is for the frame pendingFrame is waiting
                        // on. Looping goes on while passes remain and the window has not run out,
                        // or always when repeatCount is -1.
                        boolean oldRequest = pendingFrame != null && pendingFrame.frameIndex == frameIndex;
                        boolean infiniteRepeat = AnimatedIconView.this.repeatCount == -1;
                        boolean isLooping = oldRequest && (loopCount < AnimatedIconView.this.repeatCount && !lastFrameRendered || infiniteRepeat);
                        if (mode.value == Mode.MODE_PLAYING && mode == AnimatedIconView.this.mode && isLooping) {
                            // The wait is the frame duration less the decode time. A 100 ms frame
                            // decoded in 30 ms waits 70 ms, and waits of 10 ms or less run at
                            // once.
                            int timeTaken = (int) (System.currentTimeMillis() - decodeFrameStartTime);
                            int waitDuration = animatedImage.getFrameDuration(frameIndex) - timeTaken;
                            mainHandler.postDelayed(pendingFrame, waitDuration > 10 ? waitDuration : 0);
                        } else if (mode == AnimatedIconView.this.mode) {
                            AnimatedIconView.this.mode = Mode.of(Mode.MODE_STOPPED);
                        }
                    }
                });
            }
        }));
        if (prev != null) {
            prev.cancel(true);
        }
    }

    /**
     * Each call installs a new playing Mode and restarts pass counting. If the repeat count cannot
     * be computed, the view is reset to stopped.
     */
    public void start(long frameDelay) {
        this.frameDelay = frameDelay;
        this.mode = Mode.of(Mode.MODE_PLAYING);
        this.loopCount = 0;
        try {
            repeatCount = computeRepeatCount(frameDelay);
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            reset();
            return;
        }
        scheduleFrame(0, mode);
    }

    /**
     * The play window is divided by the sum of frame durations, plus one. Frames of 100+100+100 =
     * 300 ms with frameDelay 5000 give 5000/300 + 1 = 17 passes. A zero total throws
     * ArithmeticException, which start turns into reset.
     */
    private long computeRepeatCount(final long frameDelay) throws Exception {
        long repeatCount = -1;
        if (frameDelay != -1) {
            long duration = 0;
            for (int i = 0; i < frameCount; ++i) {
                duration += animatedImage.getFrameDuration(i);
            }
            repeatCount = (frameDelay / duration) + 1;
        }
        return repeatCount;
    }

    /**
     * A new stopped Mode cuts off callbacks from the old run. Frame 0 is still decoded but not
     * shown, because the mode is not playing.
     */
    public void reset() {
        mode = Mode.of(Mode.MODE_STOPPED);
        scheduleFrame(0, mode);
    }

    private static abstract class FrameTask implements Runnable {
        private final int frameIndex;
        FrameTask(int frameIndex) {
            this.frameIndex = frameIndex;
        }
    }

    public static class Mode {
        /**
         * Only the playing value is ever tested.
         */
        public static final int MODE_STOPPED = 0x01, MODE_PLAYING = 0x00;
        private int value;
        private Mode() {

        }
        static Mode of(int value) {
            Mode mode = new Mode();
            mode.value = value;
            return mode;
        }
    }

}
