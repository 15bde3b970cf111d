/*
 * Plays one media file in a SurfaceView using two worker threads. One decodes video onto the
 * view's surface; the other decodes audio into an AudioTrack. Each paces its output against the
 * wall clock. Public methods only store a state code, a seek target or a range bound in a thread,
 * and that thread's run loop acts on it at its next pass. The threads share the view's seek
 * targets, last presentation times, start stamps and activation flags. Call setVideoPath, then
 * prepared() once a surface exists, and set the range before starting. The video thread signals
 * readiness through the prepared listener and posts the video size through a Handler.
 */
package comb.gui;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as its own SurfaceHolder.Callback. The callbacks keep surfaceHolder and mIsSurfaceCreated
 * current, and both the start path and the video thread wait on those before they touch the
 * surface.
 */
public class CustomVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CustomVideoView.class.getSimpleName();
    /**
     * Static, so one flag covers every instance of the view and every running thread. prepared()
     * sets it to false, which silences all debug logging from then on unless something sets it
     * again.
     */
    public static boolean CUSTOM_VIDEO_VIEW_DEBUG = true;

    //define Player State
    public final static int PLAYER_INIT = 0;
    /**
     * State codes kept in each thread's mPlayerState. The run loops and the public methods test
     * them only with ==, so each value must stay distinct. PLAYER_INIT is 0, the field's default.
     * PLAYER_START selects the normal decode-and-pace playback branch in both loops.
     */
    public final static int PLAYER_PAUSE = 13;
    public final static int PLAYER_COMPLETED = 14;
    public final static int PLAYER_START = 12;

    /**
     * Single-frame step states, set by the video thread's prev() and next(). The video loop treats
     * each as a step to perform; the audio loop turns either one straight into PLAYER_PAUSE.
     */
    public final static int PLAYER_PAUSED_PREV_RUNNING        = 22;
    public final static int PLAYER_PAUSED_NEXT_RUNNING        = 23;
    /**
     * Set by seekTo(int) after a jump to the closest sync sample. The loop renders output until a
     * frame lies within 5 msec of the recorded start time. The PAUSED form then settles in
     * PLAYER_PAUSE, and the running form declared below settles in PLAYER_START.
     */
    public final static int PLAYER_PAUSED_IFRAME_SEEKING      = 25;
    /**
     * Set by setBeforeSeeking. No loop branch handles it, so a thread in this state idles in 5
     * msec sleeps until another state is written. The video setter accepts it even from
     * PLAYER_COMPLETED.
     */
    public final static int PLAYER_BEFORE_SEEKING             = 19;

    /**
     * P-frame seek states, set by pframe_seekTo. The loop moves to the sync sample before the
     * target and decodes forward, discarding output and rendering only the frame whose time equals
     * the computed seek time. The FINAL forms are chosen when isSeekMode is FINAL_SEEKING. On a
     * match, both threads settle all four forms in PLAYER_PAUSE.
     */
    public final static int PLAYER_PAUSED_PFRAME_SEEKING       = 27;
    public final static int PLAYER_PAUSED_PFRAME_FINAL_SEEKING = 28;
    /**
     * Running form of the I-frame seek. While it is set, the pacing waits in both threads'
     * playback branches stop sleeping at once, so a seek requested during playback is not held up
     * by the wait.
     */
    public final static int PLAYER_RUNNING_IFRAME_SEEKING      = 32;

    /**
     * Like the running I-frame form, PLAYER_RUNNING_PFRAME_SEEKING ends any pacing sleep in
     * progress in both threads. PLAYER_RUNNING_PFRAME_FINAL_SEEKING does not break that wait.
     */
    public final static int PLAYER_RUNNING_PFRAME_SEEKING       = 33;
    public final static int PLAYER_RUNNING_PFRAME_FINAL_SEEKING = 34;

    /**
     * Range seeks chosen by pframe_seekTo's flags. RESTARTING decodes to the last sample before
     * the target and resumes playing: the video thread accepts a frame up to 50 msec after that
     * time, sets PLAYER_START and fires OnStarted. FINISHING decodes to the exact sample and, on a
     * match, leaves the thread in PLAYER_COMPLETED.
     */
    public final static int PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING = 40;
    public final static int PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING  = 42;


    /**
     * Values for isSeekMode. pframe_seekTo compares only with FINAL_SEEKING. A 0 therefore picks
     * the FINAL seek states, and any other value, such as FIRST_OR_KEEP_SEEKING_SEEKING, picks the
     * plain ones.
     */
    public final static int NEXT_RUNNING_SLOW_SPEED = 2;
    public final static int FIRST_OR_KEEP_SEEKING_SEEKING = 1;
    public final static int FINAL_SEEKING = 0;


    /**
     * Back-off applied before every SEEK_TO_PREVIOUS_SYNC in the seek branches. A target of
     * 1,000,000 µs seeks from 980,000. A target under 20,000 µs seeks from 0, and the seek time is
     * forced to 0. The previous-frame step also starts its scan 20,000 µs before the current
     * frame.
     */
    private static final int PREV_NEXT_JUMP_TIME = 20000; // 20 msec in micro seconds

    /**
     * Margin before the stream end. The playback branches mark a thread PLAYER_COMPLETED once a
     * presentation time reaches duration minus 250,000 µs; for a 10 s track that is 9,750,000 µs.
     * The next-frame step refuses to move inside the same margin and pauses instead.
     */
    public static final int END_STREAM_SAFE_TIME = 250000; /* 250 msec in micro seconds */
    public static final int LG_PANTECH_AUDIO_START_MARGIN = 50000;

    public static final int BAD_INIT_LOOP_MAX = 30;

    /**
     * Read by both threads when their run() starts and by getVideoFileSizeString. prepared() does
     * nothing while it is null. A later change affects only threads started afterwards, such as
     * the ones resumePlayback rebuilds.
     */
    private String mVideoPath = null;
    private VideoPlayerThread mVideoPlayer = null;
    private AudioPlayerThread mAudioPlayer = null;

    /**
     * Loop conditions of the video and audio run() methods. Clearing them, as stopPlayback and
     * surfaceDestroyed do, makes each thread leave its loop at the next check. The thread then
     * releases its codec and extractor.
     */
    private boolean VideoThreadActivation = false;
    private boolean AudioThreadActivation = false;
    /**
     * Written by both threads and by every seek or step call. It holds startDecoderTime in msec
     * minus the last presentation time converted from µs to msec. For example, a start of 5,000
     * msec against a last frame at 4,800,000 µs gives 200.
     */
    private long diff = 0;


    // Surface wait count limit
    private int mStartWait = 0;

    // Thread Locks
    private Lock video_lock = null;
    /**
     * audio_lock is held by the audio thread for each full pass of its loop. video_lock is taken
     * only when WITHOUT_LOCK_TEST is false, both by the video loop and by the outer prev() and
     * next().
     */
    private Lock audio_lock = null;

    // Video seek time variables

    private long prev_seeking_time = 0;

    private long next_seeking_time = 0;

    /**
     * Presentation time in µs of the frame each p-frame seek branch waits for. It is the last
     * sample found before the target, or 0 for targets under 20,000 µs. Outputs with any other
     * time are released without rendering, except in the video restart branch, which accepts a 50
     * msec window.
     */
    private long pframe_video_seeking_time = 0;
    private long pframe_audio_seeking_time = 0;

    // video properties
    private int mVideoWidth = 0;
    /**
     * Filled by the Handler from the video thread's videoinfo message. Until then these are 0, and
     * onMeasure keeps the default size while either dimension is 0.
     */
    private int mVideoHeight = 0;
    private int mVideoFPS = 0;
    private String mStrVideoFileSize = "";
    /**
     * Result of the latest onMeasure, reported by the getShrinked getters. It is 0 before the
     * first measure pass.
     */
    private int mShrinkedHeight = 0;
    private int mShrinkedWidth = 0;

    private boolean mAutoPlay = false;

    //avsync
    private long video_lastPresentationTimeUs;
    /**
     * Presentation time of the latest audio output; the video counterpart is declared just above.
     * When a new dequeue reports an earlier time, as after a flush and seek, that thread's start
     * stamp is reset so pacing restarts from the new position instead of sleeping for the gap.
     */
    private long audio_lastPresentationTimeUs;
    /**
     * Wall-clock msec at which pacing was last restarted. A playback branch sleeps while the media
     * time elapsed since startDecoderTime is ahead of the wall time elapsed since this stamp.
     */
    private long videoStartRealTime;
    private long audioStartRealTime;

    private long min_time = 0;
    private long max_time = 0;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. The video thread does not configure
     * its decoder until this is true.
     */
    private boolean mIsSurfaceCreated = false;
    /**
     * Seek targets in µs. pframe_seekTo writes them on the caller's thread, and the seek branches
     * read them on each worker thread at their next pass.
     */
    private long mVideoSeekTime = 0;
    private long mAudioSeekTime = 0;

    /**
     * While true, every video_lock call is skipped, so the outer prev() and next() and the video
     * loop run without that lock. Use of audio_lock does not depend on it.
     */
    private boolean WITHOUT_LOCK_TEST = true;

    /**
     * Both listeners are invoked from the video thread with no null check. mPreparedListener
     * receives OnPrepared and the prev/next callbacks; mEventListener receives OnStarted and
     * OnCompleted. Set both before prepared(), and move any UI work from them onto the UI thread.
     */
    private CustomVideoViewOnPreparedListener mPreparedListener = null;
    private CustomVideoViewPlayEventListener mEventListener = null;

    /**
     * Assigned by each surface callback, including surfaceDestroyed, so after the first callback
     * it stays non-null even without a live surface. prepared() and start_runnable treat null as
     * "surface not yet created".
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Registers this view for surface callbacks and creates both locks before any thread can use
     * them. The video size starts unknown.
     */
    public CustomVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
        video_lock = new ReentrantLock();
        audio_lock = new ReentrantLock();
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /**
     * Layout-inflation constructor. It does the same setup as the one-argument form.
     */
    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        video_lock = new ReentrantLock();
        audio_lock = new ReentrantLock();
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /**
     * Logs both thread states at error level when the debug flag is on. A thread that does not
     * exist yet is skipped.
     */
    public void debug_print_playstate() {
        if (null != mVideoPlayer && CUSTOM_VIDEO_VIEW_DEBUG) {
            String strVideoState = String.format("mVideoPlayer.mPlayerState = %d", mVideoPlayer.mPlayerState);
            Log.e(TAG, strVideoState);
        }

        if (null != mAudioPlayer && CUSTOM_VIDEO_VIEW_DEBUG) {
            String strAudioState = String.format("mAudioPlayer.mPlayerState = %d", mAudioPlayer.mPlayerState);
            Log.e(TAG, strAudioState);
        }
    }

    /**********************************************************
     *
     *                      Callback Listener
     *
     *********************************************************/

    public void setOnPreparedListener(CustomVideoViewOnPreparedListener listener) {
        // Stores the listener the video thread calls for OnPrepared, OnPrevNextSeeked,
        // OnGetPrevSeekState and OnGetNextSeekState.
        mPreparedListener = listener;
    }

    public void setPlayEventListener(CustomVideoViewPlayEventListener listener) {
        // Stores the listener that receives OnStarted after a range restart, and OnCompleted while
        // completed and when the video thread exits.
        mEventListener = listener;
    }

    /**********************************************************
     *
     *                      Getter Setter
     *
     *********************************************************/

    public void setVideoPath(String path) {
        // Only stored here. The threads open the path when they run, so set it before prepared().
        mVideoPath = path;
    }

    public int getShrinkedHeight() {
        return mShrinkedHeight;
    }

    public int getShrinkedWidth() {
        return mShrinkedWidth;
    }
    // caution, it can only return after init surface size
    public int getVideoWidth() {
        // Zero until the video thread's videoinfo message has been handled on the Handler's
        // thread.
        return mVideoWidth;
    }
    // caution, it can only return after init surface size
    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoFPS() {
        return mVideoFPS;
    }

    /**
     * Empty until the videoinfo message arrives. The text is built by getVideoFileSizeString on
     * the video thread.
     */
    public String getVideoFileSizeString() { return mStrVideoFileSize; }

    /**
     * Asks both threads for PLAYER_START. Through setPlayerState, a thread already in
     * PLAYER_COMPLETED does not take the new state. It instead starts a range-restart seek to the
     * range start and plays on from there once a matching frame is found.
     */
    public void initialiStart() {
        if(null!=mVideoPlayer) {
            mVideoPlayer.setPlayerState(PLAYER_START);
        }
        if(null!=mAudioPlayer) {
            mAudioPlayer.setPlayerState(PLAYER_START);
        }
    }

    /**
     * Range bounds in µs. The minimum limits prev() and is the restart point after completion; the
     * maximum ends playback. The audio thread is updated only when it has a track.
     */
    public void setMicroRangeMinTime(long micro_time)
    {
        if(null!=mVideoPlayer) {
            mVideoPlayer.setMicroRangeMinTime(micro_time);
        }
        if(null!=mAudioPlayer) {
            if(mAudioPlayer.IsTrackExist()) {
                mAudioPlayer.setMicroRangeMinTime(micro_time);
            }
        }
    }

    /**
     * Both threads' maximum starts at 0, and the playback branches mark a thread PLAYER_COMPLETED
     * once a presentation time reaches it. A maximum must therefore be set before playback, or the
     * thread completes on its first output.
     */
    public void setMicroRangeMaxTime(long micro_time)
    {
        if(null!=mVideoPlayer) {
            mVideoPlayer.setMicroRangeMaxTime(micro_time);
        }
        if(null!=mAudioPlayer) {
            if(mAudioPlayer.IsTrackExist()) {
                mAudioPlayer.setMicroRangeMaxTime(micro_time);
            }
        }
    }

    /**
     * True only when both thread objects exist and both have left their run loops, which is where
     * mIsCompleted is set. A thread that found no track returns before that point, so without an
     * audio track this stays false.
     */
    public boolean isCompleted() {
        if( null != mVideoPlayer  && mVideoPlayer.IsCompleted() &&
            null != mAudioPlayer  && mAudioPlayer.IsCompleted()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when every existing thread either has no track or has left its run loop. With no
     * threads at all the result is true.
     */
    public boolean isReadyToStartState()
    {
        boolean isReadyToStartState = true;
        if(null != mVideoPlayer )
        {
            if(mVideoPlayer.IsTrackExist() && !mVideoPlayer.IsCompleted())
            {
                isReadyToStartState = false;
            }
        }

        if(null != mAudioPlayer )
        {
            if(mAudioPlayer.IsTrackExist() && !mAudioPlayer.IsCompleted()) {
                isReadyToStartState = false;
            }
        }

        return isReadyToStartState;
    }

    /**
     * Dereferences mVideoPlayer directly, so it needs a prior prepared() that created the threads.
     */
    public boolean hasValidSurface() {
        return mVideoPlayer.hasValidSurface();
    }

    /**********************************************************
     *
     *                      Thread Control
     *
     *********************************************************/

    public void prepared() {

        // Turns the static debug flag off for every instance before anything else runs.
        CUSTOM_VIDEO_VIEW_DEBUG = false;

        // if uri path not specified
        if (mVideoPath == null) {
            return;
        }
        // wait until the surface is created
        if (surfaceHolder == null) {
            // No surface yet, so start_runnable retries the thread creation every 100 msec.
            postDelayed(start_runnable, 100);
            return;
        }

        // The first call creates both threads in PLAYER_INIT. Later calls, with threads present,
        // go to resumePlayback instead.
        if(null == mVideoPlayer) {
            if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "start() Threads"); }
            VideoThreadActivation = true;
            mVideoPlayer = new VideoPlayerThread(surfaceHolder.getSurface(),this);
            // In PLAYER_INIT the video loop decodes and renders the first frame and then pauses,
            // while the audio loop pauses at once. After preparing, the view shows the first frame
            // and waits for a start or seek call.
            mVideoPlayer.setPlayerState(PLAYER_INIT);
            mVideoPlayer.start();

            AudioThreadActivation = true;
            mAudioPlayer = new AudioPlayerThread(this);
            mAudioPlayer.setPlayerState(PLAYER_INIT);
            mAudioPlayer.start();
        }else {
            if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "start() resumePlayback()"); }
            resumePlayback();
        }
    }

    /**
     * Requests a one-frame step back. It is dropped while either thread is seeking, or when the
     * current frame is at or before the range start. It is also dropped unless video is in
     * PLAYER_PAUSE, PLAYER_COMPLETED or PLAYER_START. The step runs on the video thread, and the
     * audio thread is not moved.
     */
    public void prev() {
        if(VideoThreadActivation && AudioThreadActivation) {
            if(isSeeked() == true) return;
            if( null != mVideoPlayer) {
                long mMinSeek = mVideoPlayer.getMicroRangeMinTime();
                if((mVideoPlayer.getCurrentMicroPosition() <= mMinSeek)) {
                    return;
                }
                if((mVideoPlayer.getPlayerState() == PLAYER_PAUSE) ||
                   (mVideoPlayer.getPlayerState() == PLAYER_COMPLETED) ||
                   (mVideoPlayer.getPlayerState() == PLAYER_START)) {
                    if(WITHOUT_LOCK_TEST == false) video_lock.lock();
                    mVideoPlayer.prev();
                    if(WITHOUT_LOCK_TEST == false) video_lock.unlock();
                }
            }
            if( null != mAudioPlayer) {
                mAudioPlayer.IsTrackExist();
            }
        }
    }

    /**
     * Forward counterpart of prev(). It is dropped while seeking, at or past the range end, or
     * when video is outside PLAYER_PAUSE, PLAYER_COMPLETED and PLAYER_START. Audio is not moved.
     */
    public void next() {
        if(VideoThreadActivation && AudioThreadActivation) {
            if(isSeeked() == true) return;
            if( null != mVideoPlayer) {
                long mMaxSeek = mVideoPlayer.getMicroRangeMaxTime();
                if(mVideoPlayer.getCurrentMicroPosition() >= mMaxSeek) return;
                if((mVideoPlayer.getPlayerState() == PLAYER_PAUSE) ||
                   (mVideoPlayer.getPlayerState() == PLAYER_COMPLETED) ||
                   (mVideoPlayer.getPlayerState() == PLAYER_START)) {
                    if(WITHOUT_LOCK_TEST == false) video_lock.lock();
                    mVideoPlayer.next();
                    if(WITHOUT_LOCK_TEST == false) video_lock.unlock();
                }
            }
        }
    }

    /**
     * Sets PLAYER_PAUSE on video and, if it has a track, on audio. A thread already in
     * PLAYER_COMPLETED does not take it, because its setter starts a range-restart seek instead.
     */
    public void pausePlayback() {
        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "pausePlayback()"); }
        if(null!=mVideoPlayer) { mVideoPlayer.setPlayerState(PLAYER_PAUSE); }
        if(null!=mAudioPlayer) {
            if(mAudioPlayer.IsTrackExist()){ mAudioPlayer.setPlayerState(PLAYER_PAUSE); }
        }
    }

    /**
     * Handles three cases. A paused or completed video thread is either rebuilt after end of
     * stream or restarted from its current position. With no video thread, fresh threads are
     * created when isReadyToStartState allows. Any other video state is left alone.
     */
    public void resumePlayback() {
        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "resumePlayback()"); }

        if(mVideoPlayer != null) {
            if((mVideoPlayer.getPlayerState() == PLAYER_PAUSE) ||
               (mVideoPlayer.getPlayerState() == PLAYER_COMPLETED)) {
                MediaCodec.BufferInfo tempInfo = mVideoPlayer.getBufferInfo();
                // An end-of-stream flag in the last BufferInfo means the video loop has broken out
                // of its INIT or START branch. Both threads are therefore replaced by new ones in
                // PLAYER_INIT, which show the first frame paused. The old audio thread is
                // interrupted first.
                if (null != tempInfo && (tempInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (CUSTOM_VIDEO_VIEW_DEBUG) {
                        Log.e(TAG, "already finished!");
                    }
                    VideoThreadActivation = true;
                    mVideoPlayer = new VideoPlayerThread(surfaceHolder.getSurface(), this);
                    mVideoPlayer.setPlayerState(PLAYER_INIT);
                    mVideoPlayer.start();

                    if (mAudioPlayer != null) {
                        mAudioPlayer.interrupt();
                    }
                    AudioThreadActivation = true;
                    mAudioPlayer = new AudioPlayerThread(this);
                    mAudioPlayer.setPlayerState(PLAYER_INIT);
                    mAudioPlayer.start();
                }else {
                    // Restarts from the current video position. The video extractor time in µs is
                    // turned into msec for the audio seek, so 5,000,000 µs becomes seekTo(5000)
                    // and the audio extractor moves to the closest sync sample at 5,000,000 µs.
                    // That seek sets an I-frame state, which the START request right after
                    // replaces, leaving the new position and fresh pacing origins.
                    long startSampleTime = mVideoPlayer.getCurrentExtractorTime();
                    if (mAudioPlayer.IsTrackExist()) {
                        mAudioPlayer.seekTo((int)(startSampleTime / 1000l));
                    }
                    // The audio playback branch runs only while video is in START or COMPLETED, so
                    // audio waits for this video state before it plays.
                    mVideoPlayer.setPlayerState(PLAYER_START);
                    if (mAudioPlayer.IsTrackExist()) {
                        mAudioPlayer.setPlayerState(PLAYER_START);
                    }
                }
            }
        } else {
            // isReadyToStartState is true when both thread fields are null, so this branch is the
            // path taken after stopPlayback has cleared them.
            if(isReadyToStartState())
            {
                VideoThreadActivation = true;
                mVideoPlayer = new VideoPlayerThread(surfaceHolder.getSurface(),this);
                mVideoPlayer.setPlayerState(PLAYER_START);
                mVideoPlayer.start();

                AudioThreadActivation = true;
                mAudioPlayer = new AudioPlayerThread(this);
                mAudioPlayer.setPlayerState(PLAYER_START);
                mAudioPlayer.start();
            }
        }
    }

    /**
     * Clears both activation flags first so the loops stop, then interrupts each thread to cut
     * short any sleep, then joins it. The codec, extractor and AudioTrack are thus released before
     * the field is nulled. The caller blocks until both threads end; if a join is interrupted, the
     * field keeps its thread.
     */
    public void stopPlayback() {
        AudioThreadActivation = false;
        VideoThreadActivation = false;
        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "stopPlayback()"); }
        if(mAudioPlayer != null){
            mAudioPlayer.interrupt();
            try {
                mAudioPlayer.join();
                mAudioPlayer = null;
                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "mAudioPlayer = null"); }
            } catch (InterruptedException e) { e.printStackTrace(); }
        }
        if(mVideoPlayer != null){
            mVideoPlayer.interrupt();
            try {
                mVideoPlayer.join();
                mVideoPlayer = null;
                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "mVideoPlayer = null"); }
            } catch (InterruptedException e) { e.printStackTrace(); }
        }
    }

    /**
     * Reflects the video thread only; the audio state is not consulted.
     */
    public boolean isPlaying() {
        if(mVideoPlayer != null){
            if(mVideoPlayer.getPlayerState() == PLAYER_START){
                return true;
            } else {
                return false;
            }
        }
        else{ return false; }
    }

    public int getDuration() {
        // Video track duration in msec as read from KEY_DURATION. It is 0 until the video thread
        // has read the format and -1 with no thread.
        if(mVideoPlayer != null){ return (int)mVideoPlayer.duration; } else { return -1; }
    }

    public long getMicroDuration() {
        // The same duration in µs, with the same 0 and -1 cases.
        if(mVideoPlayer != null){ return mVideoPlayer.microDuration; }  else{ return -1; }
    }

    /**
     * True when there is no video thread. Otherwise it is true for any video state other than
     * PAUSE, COMPLETED, START and the two step states, which includes INIT and BEFORE_SEEKING.
     */
    public boolean isSeekingNotFinished()
    {
        if(mVideoPlayer != null) {
            return mVideoPlayer.isSeekingNotFinished();
        } else {
            return true;
        }
    }

    /**
     * True while either thread is in a seek state, and also when neither thread exists. prev() and
     * next() therefore do nothing before prepared().
     */
    public boolean isSeeked()
    {
        if ((mVideoPlayer != null) && (mAudioPlayer != null)) {
            boolean video_seeked = mVideoPlayer.IsInSeeking();
            boolean audio_seeked = mAudioPlayer.IsInSeeking();
            return video_seeked || audio_seeked;
        } else if (mVideoPlayer != null) {
            return mVideoPlayer.IsInSeeking();
        } else if (mAudioPlayer != null) {
            return mAudioPlayer.IsInSeeking();
        } else {
            return true;
        }
    }

    /**
     * Time of the last rendered video frame in msec. It is 0 before decoding starts and -1 with no
     * thread.
     */
    public int getCurrentPosition() {
        if(mVideoPlayer != null){
            return mVideoPlayer.getCurrentPosition();
        }
        else{ return -1; }
    }

    public long getCurrentMicroPosition() {
        if(mVideoPlayer != null){ return mVideoPlayer.getCurrentMicroPosition(); } else { return -1; }
    }

    /**
     * Sets MAX_LOOP in both threads, the cap on passes in each seek scan and decode loop (default
     * 120 for video and 100 for audio). A smaller value ends seeks sooner but may stop before the
     * target frame is reached, in which case that frame is not shown.
     */
    public void setLoopCount(int count) {
        if(mVideoPlayer != null){
            mVideoPlayer.setLoopCount(count);
        }
        if(mAudioPlayer != null){
            mAudioPlayer.setLoopCount(count);
        }
    }

    /**
     * Parks the threads in the idle branch before a seek. The video setter accepts this even from
     * PLAYER_COMPLETED. The audio setter, when audio is completed, starts a range restart instead.
     */
    public void setBeforeSeeking() {
        if(mVideoPlayer != null){
            mVideoPlayer.setPlayerState(PLAYER_BEFORE_SEEKING);
        }
        if(mAudioPlayer != null){
            if(mAudioPlayer.IsTrackExist()){
                mAudioPlayer.setPlayerState(PLAYER_BEFORE_SEEKING);
            }
        }
    }

    /**
     * Same as pframe_seekTo; iMsec is the target in msec.
     */
    public void seekTo(int isSeekMode, int iMsec, boolean finish_progress_wheel_after_jump, boolean force_pframe_eek) {
        mVideoPlayer.getMicroDuration();
        pframe_seekTo(isSeekMode,iMsec,finish_progress_wheel_after_jump,force_pframe_eek);
    }

    // seeks to the previous sync sample, then decodes forward to the requested frame
    public void pframe_seekTo( int isSeekMode, int iMsec, boolean finish_progress_wheel_after_jump, boolean force_pframe_eek) {
        // Needs both threads to exist. Video is told first, then audio if it has a track, with
        // identical arguments. Each call only records the target in µs and a seek state; the
        // decoding happens on each thread's next loop pass, so the two finish independently.
        mVideoPlayer.getMicroDuration();
        mVideoPlayer.pframe_seekTo(isSeekMode,iMsec,finish_progress_wheel_after_jump,force_pframe_eek);
        if (mAudioPlayer.IsTrackExist()) {
            mAudioPlayer.pframe_seekTo(isSeekMode, iMsec, finish_progress_wheel_after_jump, force_pframe_eek);
        }
    }

    /**
     * Posted through View.postDelayed, so it runs on the UI thread. While there is no holder it
     * reposts itself every 100 msec until mStartWait passes 30, which is 31 retries. The counter
     * is not reset, so later waits share that budget. Once a holder exists, it creates the threads
     * in PLAYER_INIT if none exist, as prepared() does.
     */
    final Runnable start_runnable = new Runnable(){
        public void run() {
            // if surface not created, increase surface wait count
            if(surfaceHolder == null) {
                // give up after about 3 sec
                if (mStartWait > 30) {
                    return;
                } else {
                    mStartWait++;
                    postDelayed(start_runnable, 100);
                }
                //else if surface created, check thread is null
            } else if (null == mVideoPlayer) {
                VideoThreadActivation = true;
                mVideoPlayer = new VideoPlayerThread(surfaceHolder.getSurface(),CustomVideoView.this);
                mVideoPlayer.setPlayerState(PLAYER_INIT);
                mVideoPlayer.start();

                AudioThreadActivation = true;
                mAudioPlayer = new AudioPlayerThread(CustomVideoView.this);
                mAudioPlayer.setPlayerState(PLAYER_INIT);
                mAudioPlayer.start();
            }
            return;
        }
    };

    /**********************************************************
     *
     *                      Callback
     *
     *********************************************************/


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        // Stores the holder from which later thread creation takes the surface.
        this.surfaceHolder = surfaceHolder;
        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "surfaceChanged()"); }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Marks the surface as ready; the video thread's wait on mIsSurfaceCreated ends here.
        this.surfaceHolder = surfaceHolder;
        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "surfaceCreated()"); }

        this.getHolder().addCallback(this);
        mIsSurfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Stops both loops by clearing their flags and interrupting, without waiting. Each thread
        // then releases its codec and extractor on its own. The holder field is still assigned, so
        // start paths will not wait for a new surface.
        this.surfaceHolder = surfaceHolder;
        mIsSurfaceCreated = false;
        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "surfaceDestroyed()"); }

        if (mVideoPlayer != null) {
                VideoThreadActivation = false;
                mVideoPlayer.interrupt();
        }

        if (mAudioPlayer != null) {
                AudioThreadActivation = false;
                mAudioPlayer.interrupt();
        }
    }


    /**********************************************************
     *
     *                      MeasureListener
     *
     *********************************************************/

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the default size for the video dimensions. When both are known and the
        // view's aspect differs from the video's, height is recomputed from width to match the
        // video aspect; width is kept in both branches. For 1920x1080 video measured at 1080x1920:
        // 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

        if ((mVideoWidth > 0) && (mVideoHeight > 0))
        {
            if (mVideoWidth * height > width * mVideoHeight)
            {
                height = mVideoHeight * width / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                height = mVideoHeight * width / mVideoWidth;
            }
        }

        setMeasuredDimension(width, height);
        // Keeps the final size for getShrinkedWidth and getShrinkedHeight.
        mShrinkedHeight = height;
        mShrinkedWidth = width;
    }

    /**
     * Decodes the first audio track into 16-bit PCM written to an AudioTrack, following the state
     * set from outside. Normal playback runs only while the video thread is playing or completed.
     * It paces against the wall clock using startDecoderTime and the shared audioStartRealTime.
     */
    private class AudioPlayerThread extends Thread {
        /**********************************************************
         *
         *             AudioThread - Member Variable
         *
         *********************************************************/

        private MediaExtractor extractor;
        private MediaCodec audio_decoder;
        private MediaCodec.BufferInfo info;

        /**
         * Cap on passes in each seek scan and decode loop; setLoopCount changes it.
         */
        private int MAX_LOOP = 100;
        /**
         * Media time in msec at which pacing restarts. It is taken from the extractor at each
         * start or seek request.
         */
        long startDecoderTime = 0;
        /**
         * Starts true and turns false only when run() finds no usable audio decoder.
         */
        private boolean isTrackExist = true;
        /**
         * Set true as run() finishes its cleanup; isCompleted and isReadyToStartState read it.
         */
        public boolean mIsCompleted = false;
        private long microDuration = 0;

        private long mMicroRangeMinTime = 0;
        private long mMicroRangeMaxTime = 0;

        /**
         * Written by callers through the setters and seek methods and by the loop itself. The loop
         * reads it afresh on each pass and inside its seek loops, so a change is seen mid-seek.
         */
        private int mPlayerState = PLAYER_INIT;
        /**
         * Set once the extractor has no more samples, so input stops being fed. Every seek request
         * clears it.
         */
        private boolean mIsEOS = false;

        private CustomVideoView mCustomVideoView;

        /**********************************************************
         *
         *              AudioThread - Constructor
         *
         *********************************************************/

        public AudioPlayerThread(CustomVideoView cV) {
            mCustomVideoView = cV;
        }

        /**********************************************************
         *
         *                  AudioThread - Getter
         *
         *********************************************************/

        public int getPlayerState()
        {
            return this.mPlayerState;
        }

        /**********************************************************
         *
         *              AudioThread - Setter
         *
         *********************************************************/

        public void setPlayerState(int information)
        {
            // A thread in PLAYER_COMPLETED drops the requested state and starts a range-restart
            // seek to the range start instead. That seek sets PLAYER_START when its target sample
            // is decoded.
            if(getPlayerState() == PLAYER_COMPLETED)
            {
                // Same ordering as the video thread: the long is divided by 1000 before the cast
                // to int.
                pframe_seekTo(FIRST_OR_KEEP_SEEKING_SEEKING, (int) (getMicroRangeMinTime() / 1000),true,false);
            }
            else
            {
                if (information == PLAYER_START) {
                    // Starting resets the pacing origin to the extractor's next sample and the
                    // current time. This reads the extractor, which run() creates.
                    startDecoderTime = extractor.getSampleTime() / 1000;
                    audioStartRealTime = System.currentTimeMillis();//initialize when starts or adjusts video by seekTo call
                }
                mPlayerState = information;
            }
        }

        public void setLoopCount(int value)
        {
            MAX_LOOP = value;
        }

        public boolean IsInSeeking()
        {
            // Counts the two step states as seeking, unlike the video version.
            return ((mPlayerState == PLAYER_PAUSED_PREV_RUNNING) ||
                    (mPlayerState == PLAYER_PAUSED_NEXT_RUNNING) ||
                    (mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING) ||
                    (mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING) ||
                    (mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING) ||
                    (mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING) ||
                    (mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING) ||
                    (mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING));
        }

        public boolean isSeekingNotFinished()
        {
            // Only PAUSE and START count as settled here.
            return ((mPlayerState != PLAYER_PAUSE) && (mPlayerState != PLAYER_START));
        }

        public long getMicroDuration() {
            // Reads the duration through the view's mAudioPlayer field rather than this instance.
            // It returns -1 once that field is null.
            if(mAudioPlayer != null){
                return mAudioPlayer.microDuration;
            }
            else{
                return -1;
            }
        }

        public void setMicroRangeMinTime(long micro_time)
        {
            mMicroRangeMinTime = micro_time;
        }

        public void setMicroRangeMaxTime(long micro_time)
        {
            mMicroRangeMaxTime = micro_time;
        }

        public long getMicroRangeMinTime()
        {
            return mMicroRangeMinTime;
        }

        public long getMicroRangeMaxTime()
        {
            return mMicroRangeMaxTime;
        }

        public boolean IsTrackExist()
        {
            return isTrackExist;
        }

        public boolean IsCompleted()
        {
            return mIsCompleted;
        }


        /**********************************************************
         *
         *                    AudioThread - Method
         *
         *********************************************************/

        public long getCurrentExtractorTime()
        {
            return extractor.getSampleTime();
        }

        /**
         * I-frame seek. It jumps to the closest sync sample, records that sample as the new pacing
         * start and picks the paused or running I-frame state. The msec-to-µs product is int
         * arithmetic, so targets are valid up to 2,147,483 msec. It does nothing without an audio
         * track.
         */
        public void seekTo(int targetTime) {
            if(isTrackExist == false) {
                return;
            }
            try {
                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "SeekTo Requested to : " + targetTime); }
                long beforeSeek = extractor.getSampleTime();
                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "SampleTime Before SeekTo : " + beforeSeek / 1000); }
                extractor.seekTo((targetTime) * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC );
                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "SampleTime After SeekTo : " + extractor.getSampleTime() / 1000); }

                startDecoderTime = extractor.getSampleTime() / 1000;
                audioStartRealTime = System.currentTimeMillis();
                diff = startDecoderTime - audio_lastPresentationTimeUs/1000;
                // Paused or completed players settle in PLAYER_PAUSE once the seek frame is
                // reached; anything else resumes in PLAYER_START.
                if((mPlayerState == PLAYER_PAUSE)||(mPlayerState == PLAYER_COMPLETED))
                {
                    mIsEOS = false;
                    mPlayerState = PLAYER_PAUSED_IFRAME_SEEKING;
                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread","PLAYER_PAUSED_IFRAME_SEEKING"); }
                }
                else
                {
                    mIsEOS = false;
                    mPlayerState = PLAYER_RUNNING_IFRAME_SEEKING;
                    if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread","PLAYER_RUNNING_IFRAME_SEEKING");}
                }

                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "SeekTo with diff : " + diff); }
            }
            catch(IllegalStateException e) {
            }
        }

        /**
         * Records the target and a seek state; the loop does the work. Priority order:
         * finish_progress_wheel_after_jump gives the restart state; otherwise force_pframe_eek
         * gives the finish state; otherwise the paused or running form is used, FINAL when
         * isSeekMode is FINAL_SEEKING. It returns early without a track, or before run() has made
         * the extractor.
         */
        public void pframe_seekTo(int isSeekMode, int iMsec, boolean finish_progress_wheel_after_jump, boolean force_pframe_eek) {

            if(isTrackExist == false) {
                return;
            }

            if(extractor == null) {
                return;
            }

            // iMsec is widened to long before the conversion to µs.
            mAudioSeekTime = iMsec * 1000L;
            try {
                // The pacing origins come from the position before the seek; the seek branch moves
                // the extractor afterwards.
                startDecoderTime = extractor.getSampleTime() / 1000;
                audioStartRealTime = System.currentTimeMillis();
                diff = startDecoderTime - audio_lastPresentationTimeUs/1000;
                if(finish_progress_wheel_after_jump) {
                    mIsEOS = false;
                    mPlayerState = PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING;
                    if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread","PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING");}
                } else {
                    if (force_pframe_eek) {
                        mIsEOS = false;
                        mPlayerState = PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING;
                        if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread","PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING");}
                    } else if ((mPlayerState == PLAYER_PAUSE) || (mPlayerState == PLAYER_COMPLETED)) {
                        mIsEOS = false;
                        if (isSeekMode == FINAL_SEEKING) {
                            mPlayerState = PLAYER_PAUSED_PFRAME_FINAL_SEEKING;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread","PLAYER_PAUSED_PFRAME_FINAL_SEEKING");}
                        } else {
                            mPlayerState = PLAYER_PAUSED_PFRAME_SEEKING;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread","PLAYER_PAUSED_PFRAME_SEEKING");}
                        }
                    } else {
                        mIsEOS = false;
                        if (isSeekMode == FINAL_SEEKING) {
                            mPlayerState = PLAYER_RUNNING_PFRAME_FINAL_SEEKING;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread","PLAYER_RUNNING_PFRAME_FINAL_SEEKING");}
                        } else {
                            mPlayerState = PLAYER_RUNNING_PFRAME_SEEKING;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread","PLAYER_RUNNING_PFRAME_SEEKING");}
                        }
                    }
                }
            }
            catch(IllegalStateException e) {
                return;
            }
        }


        @Override
        public void run() {
            /**********************************************************
             *
             *                 AudioThread - Initialize
             *
             *********************************************************/


            // Audio Track Setting
            extractor = new MediaExtractor();
            try {
                // A failure here is only logged, and the thread carries on with whatever tracks
                // the extractor reports.
                extractor.setDataSource(mVideoPath);
            } catch(Exception e) {
                e.printStackTrace();
            }
            int frequency = 0;
            int channelCount = 2;

            // Scans the tracks in order and selects the first audio one. microDuration is
            // overwritten for each track visited, so it ends with the audio track's duration. The
            // channel count stays 2 when the format lacks it.
            for (int i = 0; i < extractor.getTrackCount(); ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                microDuration = format.getLong(MediaFormat.KEY_DURATION);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    frequency = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                    extractor.selectTrack(i);
                    try {
                        // An IOException leaves audio_decoder null, which the check below treats
                        // as no track.
                        audio_decoder = MediaCodec.createDecoderByType(mime);
                        audio_decoder.configure(format, null, null, 0);
                    } catch (IOException e) {
                    }
                    break;
                }
            }

            // No decoder: the thread marks the track missing and ends without an AudioTrack or the
            // cleanup, so mIsCompleted stays false.
            if (audio_decoder == null) {
                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("DecodeActivity", "Can't find audio info!"); }
                isTrackExist = false;
                return;
            } else {
                isTrackExist = true;
            }
            audio_decoder.start();

            // 48000 Hz is used if the sample rate came back as 0.
            if(frequency == 0) frequency = 48000;
            // Decoded bytes are written without conversion, so the decoder output must be 16-bit
            // PCM with the track's channel layout at this rate to play correctly.
            int channelConfig = (channelCount == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            // Stream mode with the minimum buffer size for this rate and layout. play() is called
            // before any data arrives, so written chunks sound as they are written.
            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
                    channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                    AudioTrack.getMinBufferSize(frequency, channelConfig, AudioFormat.ENCODING_PCM_16BIT),
                    AudioTrack.MODE_STREAM);
            audioTrack.play();


            // Legacy buffer arrays indexed by the dequeue results. The output array is refreshed
            // on INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] audio_inputBuffers = audio_decoder.getInputBuffers();
            ByteBuffer[] audio_outputBuffers = audio_decoder.getOutputBuffers();

            info = new MediaCodec.BufferInfo();
            mIsEOS = false;
            // Pacing origin for the first playback.
            audioStartRealTime = System.currentTimeMillis();
            mIsCompleted = false;

            /**********************************************************
             *
             *                  AudioThread - Loop
             *
             *********************************************************/


            while ((CustomVideoView.this.AudioThreadActivation) && (!Thread.interrupted())) {
                // Each pass runs under audio_lock, and every break path unlocks it before leaving
                // the loop.
                audio_lock.lock();
                if(mPlayerState == PLAYER_INIT) {
                    // Audio does not prime a frame: INIT turns straight into PAUSE.
                    mPlayerState = PLAYER_PAUSE;
                } else if(mPlayerState == PLAYER_PAUSE) {
                    try {
                        // Paused: idle 5 msec per pass. An interrupt here unlocks and ends the
                        // loop.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        audio_lock.unlock();
                        break;
                    }
                }
                //PLAYER_PAUSED_PFRAME_SEEKING or PLAYER_RUNNING_PFRAME_SEEKING
                else if((mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING) || (mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING))
                {
                    // P-frame seek, in two phases. The flush drops queued data. The extractor
                    // moves to the sync sample before the target minus 20 msec and steps forward
                    // to find the last sample time below the target, which becomes
                    // pframe_audio_seeking_time. It then moves back to the same sync sample and
                    // decodes. Samples every 20,000 µs from a sync at 900,000 with a target of
                    // 1,000,000 give 980,000.
                    audio_decoder.flush();
                    int loopCount = 0;

                    try {
                        long targetTime = mAudioSeekTime;

                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                        long currentSampleTime = extractor.getSampleTime();

                        // Bounded by MAX_LOOP. If the first step already reaches the target, the
                        // seek time keeps its value from the previous seek.
                        while((currentSampleTime < targetTime) && loopCount <= MAX_LOOP) {
                            loopCount++;
                            extractor.advance();
                            currentSampleTime = extractor.getSampleTime();
                            if(currentSampleTime < targetTime) {
                                pframe_audio_seeking_time = currentSampleTime;
                            }
                        }
                        if((targetTime - PREV_NEXT_JUMP_TIME) < 0){
                            pframe_audio_seeking_time = 0;
                        }
                        // Rewinds to the sync sample so decoding starts from a decodable frame.
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );

                    } catch(IllegalStateException e){
                        return;
                    }
                    // Feeds one sample and takes one output per pass, with 10 msec timeouts. It
                    // stops when the state is settled by a match or changed from outside, or after
                    // MAX_LOOP passes. Nothing is written to the AudioTrack here, so seeking is
                    // silent.
                    loopCount = 0;
                    while (true) {
                        if(((mPlayerState == PLAYER_PAUSE)||(mPlayerState == PLAYER_START)||(mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING)||(mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING)||(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING))||(loopCount > MAX_LOOP)) {
                            break;
                        }
                        loopCount++;
                        if (!mIsEOS) {
                            int inIndex = audio_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = audio_inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                    mIsEOS = true;
                                } else {
                                    audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }

                        int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                        // A presentation time earlier than the last one means the stream jumped
                        // back, so the wall-clock origin restarts.
                        if(info.presentationTimeUs < audio_lastPresentationTimeUs)
                            audioStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                                audio_outputBuffers = audio_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat()); }
                                // continue goes on to the next decode pass; this pass has already
                                // been counted.
                                continue;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!"); }
                                continue;
                            default:
                                ByteBuffer buffer = audio_outputBuffers[outIndex];

                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.v("AudioPlayerThread", "outputBuffers"); }
                                audio_lastPresentationTimeUs = info.presentationTimeUs;
                                // Exact equality with the precomputed sample time is the only
                                // match. If decoding does not produce it within MAX_LOOP, the
                                // state is left unchanged.
                                if(info.presentationTimeUs == pframe_audio_seeking_time) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "found"); }
                                    audio_decoder.releaseOutputBuffer(outIndex, true);
                                    // Both plain and final p-frame states settle paused. Any other
                                    // state present at the match, if set from outside meanwhile,
                                    // becomes START.
                                    if((mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING)||(mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING)) {
                                        mPlayerState = PLAYER_PAUSE;
                                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "PLAYER_PAUSE"); }
                                    }
                                    else if((mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING)||(mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING)||(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING))
                                    {
                                        mPlayerState = PLAYER_PAUSE;
                                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "PLAYER_PAUSE"); }
                                    } else {
                                        mPlayerState = PLAYER_START;
                                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "PLAYER_START"); }
                                    }
                                }
                                else
                                {
                                    audio_decoder.releaseOutputBuffer(outIndex, false);
                                }
                                break;
                        }
                    }
                    //PLAYER_PAUSED_PFRAME_FINAL_SEEKING or PLAYER_RUNNING_PFRAME_FINAL_SEEKING
                } else if (  (mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING) || (mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING)) {
                    // Final p-frame seek: the same two-phase scan and decode as above, but the
                    // loop stops only on PAUSE, START or MAX_LOOP.
                    audio_decoder.flush();
                    int loopCount = 0;

                    try {
                        long targetTime = mAudioSeekTime;

                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                        long currentSampleTime = extractor.getSampleTime();

                        while((currentSampleTime < targetTime) && loopCount <= MAX_LOOP) {
                            loopCount++;
                            extractor.advance();
                            currentSampleTime = extractor.getSampleTime();
                            if(currentSampleTime < targetTime) {
                                pframe_audio_seeking_time = currentSampleTime;
                            }
                        }
                        if((targetTime - PREV_NEXT_JUMP_TIME) < 0){
                            pframe_audio_seeking_time = 0;
                        }
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );

                    } catch(IllegalStateException e){
                        return;
                    }
                    loopCount = 0;

                    while (true) {
                        if(((mPlayerState == PLAYER_PAUSE)||(mPlayerState == PLAYER_START))||(loopCount > MAX_LOOP)) {
                            break;
                        }
                        loopCount++;
                        if (!mIsEOS) {
                            int inIndex = audio_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = audio_inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                    mIsEOS = true;
                                } else {
                                    audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }

                        int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                        if(info.presentationTimeUs < audio_lastPresentationTimeUs)
                            audioStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                                audio_outputBuffers = audio_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat()); }
                                continue;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!"); }
                                continue;
                            default:
                                ByteBuffer buffer = audio_outputBuffers[outIndex];

                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.v("AudioPlayerThread", "outputBuffers"); }
                                audio_lastPresentationTimeUs = info.presentationTimeUs;
                                if(info.presentationTimeUs == pframe_audio_seeking_time) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "found"); }
                                    audio_decoder.releaseOutputBuffer(outIndex, true);
                                    // Final forms settle paused on the target sample; any other
                                    // state present at the match becomes START.
                                    if((mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING)||(mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING))
                                    {
                                        mPlayerState = PLAYER_PAUSE;
                                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "PLAYER_PAUSE"); }
                                    } else {
                                        mPlayerState = PLAYER_START;
                                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "PLAYER_START"); }
                                    }
                                }
                                else
                                {
                                    audio_decoder.releaseOutputBuffer(outIndex, false);
                                }
                                break;
                        }
                    }
                    //PLAYER_START
                } else if ((((mVideoPlayer != null) && (mVideoPlayer.getPlayerState() == PLAYER_START)) || (mVideoPlayer.getPlayerState() == PLAYER_COMPLETED)) && (mAudioPlayer != null) && (mAudioPlayer.getPlayerState() == PLAYER_START) && (mAudioPlayer.getPlayerState() != PLAYER_COMPLETED)) {
                    // Playback branch. It is entered while this thread is in START and video is in
                    // START or COMPLETED, so audio holds still while video is paused or seeking.
                    if (!mIsEOS) {
                        int inIndex = audio_decoder.dequeueInputBuffer(10000);
                        if (inIndex >= 0) {
                            ByteBuffer buffer = audio_inputBuffers[inIndex];
                            int sampleSize = extractor.readSampleData(buffer, 0);
                            if (sampleSize < 0) {
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                mIsEOS = true;
                            } else {
                                audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }

                    int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                    if(info.presentationTimeUs < audio_lastPresentationTimeUs)
                        audioStartRealTime = System.currentTimeMillis();
                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                            audio_outputBuffers = audio_decoder.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat()); }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!"); }
                            break;
                        default:
                            ByteBuffer buffer = audio_outputBuffers[outIndex];

                            audio_lastPresentationTimeUs = info.presentationTimeUs;

                            if (((mAudioPlayer.getPlayerState() == PLAYER_PAUSED_PFRAME_SEEKING)
                                  || (mAudioPlayer.getPlayerState() == PLAYER_PAUSED_PFRAME_FINAL_SEEKING)
                                  || (mAudioPlayer.getPlayerState() == PLAYER_PAUSED_IFRAME_SEEKING))
                                  && (Math.abs((info.presentationTimeUs / 1000) - startDecoderTime) < 5)) {
                                if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread", "audio_seeked = false");}
                                mPlayerState = PLAYER_START;
                                if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread","PLAYER_START");}
                            }

                            // Copies the decoded bytes into a new array and clears the buffer. The
                            // chunk is then written to the AudioTrack, which in stream mode blocks
                            // until it has room.
                            byte[] chunk = new byte[info.size];
                            buffer.get(chunk);
                            ((Buffer) buffer).clear();
                            if (chunk.length > 0) {
                                audioTrack.write(chunk, 0, chunk.length);
                            }

                            // Pacing. audio_time is the extractor's next sample in msec minus
                            // startDecoderTime. With a start of 5,000 and the extractor at
                            // 7,040,000 µs, audio_time is 2,040; with 2,000 msec elapsed, the loop
                            // sleeps in 5 msec steps for about 40 msec. A running seek state ends
                            // the wait at once.
                            long real_time = (System.currentTimeMillis() - audioStartRealTime);
                            long audio_time = (extractor.getSampleTime() / 1000) - startDecoderTime;

                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "###play audio### real_time:" + real_time + "  audio_time:" + audio_time + " getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs); }
                            // compare threads time to sync
                            while(mAudioPlayer.getPlayerState()!=PLAYER_RUNNING_IFRAME_SEEKING&&mAudioPlayer.getPlayerState()!=PLAYER_RUNNING_PFRAME_SEEKING) {
                                if(audio_time > (System.currentTimeMillis() - audioStartRealTime)) {
                                    try {
                                        Thread.sleep(5);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            // Released after the write and the wait.
                            audio_decoder.releaseOutputBuffer(outIndex, true);
                    }

                    // Audio Range
                    long mMaxTime = mAudioPlayer.getMicroRangeMaxTime();
                    // The range and end checks run after every dequeue, timeouts included, using
                    // the BufferInfo of the last real output.
                    if(info.presentationTimeUs >= mMaxTime ) {
                        mPlayerState = PLAYER_COMPLETED;
                    }

                    // Full length of the current file
                    long microDuration = mAudioPlayer.getMicroDuration();
                    // A 60,000,000 µs track completes at 59,750,000 µs.
                    if( info.presentationTimeUs >= (microDuration - END_STREAM_SAFE_TIME)) {
                        mPlayerState = PLAYER_COMPLETED;
                    }

                    // End of stream from the decoder ends the loop and leads to cleanup.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "OutputBuffer BUFFER_FLAG_END_OF_STREAM"); }

                        audio_lock.unlock();
                        break;
                    }
                }
                else if((mPlayerState ==  PLAYER_PAUSED_IFRAME_SEEKING) || (mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING))
                {
                    // I-frame seek. It decodes from the sync sample and releases every output,
                    // with no AudioTrack write, until one lies within 5 msec of startDecoderTime.
                    // A start of 3,000 msec and an output at 3,002,000 µs differ by 2, so the seek
                    // settles: PAUSE for the paused form, START for the running one.
                    if (!mIsEOS) {
                        int inIndex = audio_decoder.dequeueInputBuffer(10000);
                        if (inIndex >= 0) {
                            ByteBuffer buffer = audio_inputBuffers[inIndex];
                            int sampleSize = extractor.readSampleData(buffer, 0);
                            if (sampleSize < 0) {
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                mIsEOS = true;
                            } else {
                                audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }

                    int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                    if(info.presentationTimeUs < audio_lastPresentationTimeUs)
                        audioStartRealTime = System.currentTimeMillis();
                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                            audio_outputBuffers = audio_decoder.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat()); }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!"); }
                            break;
                        default:
                            ByteBuffer buffer = audio_outputBuffers[outIndex];

                            audio_lastPresentationTimeUs = info.presentationTimeUs;
                            if(((mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING) || (mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING)) && (Math.abs((info.presentationTimeUs / 1000) - startDecoderTime) < 5)) {
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "audio_seeked = false"); }
                                if(mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING) {
                                    mPlayerState = PLAYER_PAUSE;
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "PLAYER_PAUSE"); }
                                }
                                else {
                                    mPlayerState = PLAYER_START;
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "PLAYER_START"); }
                                }
                            }
                            audio_decoder.releaseOutputBuffer(outIndex, true);
                            break;
                    }
                }
                else if(mPlayerState == PLAYER_PAUSED_PREV_RUNNING)
                {
                    // Step states mean nothing for audio and become PAUSE.
                    mPlayerState = PLAYER_PAUSE;
                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "PLAYER_PAUSE"); }
                }
                else if(mPlayerState == PLAYER_PAUSED_NEXT_RUNNING)
                {
                    mPlayerState = PLAYER_PAUSE;
                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "PLAYER_PAUSE"); }
                }
                else if(mPlayerState == PLAYER_COMPLETED) {
                    // Completed audio sleeps 30 msec per pass and stays completed until a setter
                    // starts a restart.
                    if((mAudioPlayer.getPlayerState() == PLAYER_COMPLETED)||(mAudioPlayer.getPlayerState() == PLAYER_START)) {
                        mVideoPlayer.getPlayerState();
                    }
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        audio_lock.unlock();
                        break;
                    }
                }
                //PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING
                else if(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING)
                {
                    // Range restart. The seek time is reset to 0 before the scan, so it stays 0 if
                    // no sample below the target turns up. After the scan, the decoder is flushed
                    // again and the extractor rewound. Decoding then runs until the matching
                    // sample sets START or MAX_LOOP passes go by.
                    audio_decoder.flush();
                    pframe_audio_seeking_time = 0;
                    int loopCount = 0;

                    long targetTime = mAudioSeekTime;
                    try {
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                        long currentSampleTime = extractor.getSampleTime();

                        while((currentSampleTime < targetTime) && loopCount <= MAX_LOOP) {
                            loopCount++;
                            extractor.advance();
                            currentSampleTime = extractor.getSampleTime();
                            if(currentSampleTime < targetTime) {
                                pframe_audio_seeking_time = currentSampleTime;
                            }
                        }
                    } catch(IllegalStateException e){
                        return;
                    }
                    audio_decoder.flush();
                    try {
                        if((targetTime - PREV_NEXT_JUMP_TIME) < 0){
                            pframe_audio_seeking_time = 0;
                        }
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                    } catch(IllegalStateException e){
                        return;
                    }
                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "PLAYER_RANGE_RESTARTING"); }
                    loopCount = 0;

                    // Exits when START is set together with a matching output time, or after
                    // MAX_LOOP passes.
                    while(!((mPlayerState == PLAYER_START) && (info.presentationTimeUs == pframe_audio_seeking_time))) {
                        if(loopCount > MAX_LOOP) {
                            break;
                        }
                        loopCount++;
                        if (!mIsEOS) {
                            int inIndex = audio_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = audio_inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                    mIsEOS = true;
                                } else {
                                    audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }

                        int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                        if(info.presentationTimeUs < audio_lastPresentationTimeUs)
                            audioStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                                audio_outputBuffers = audio_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat()); }
                                continue;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!"); }
                                continue;
                            default:
                                ByteBuffer buffer = audio_outputBuffers[outIndex];

                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.v("AudioPlayerThread", "outputBuffers"); }
                                audio_lastPresentationTimeUs = info.presentationTimeUs;
                                if(info.presentationTimeUs == pframe_audio_seeking_time) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "found"); }
                                    audio_decoder.releaseOutputBuffer(outIndex, true);
                                    mPlayerState = PLAYER_START;
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("AudioPlayerThread", "PLAYER_START"); }
                                }
                                else
                                {
                                    audio_decoder.releaseOutputBuffer(outIndex, false);
                                }
                                break;
                        }
                    }
                }
                //PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING
                else if(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING)
                {
                    // Range finish: the same scan and decode, but the match sets PLAYER_COMPLETED.
                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "PLAYER_RANGE_RESTARTING"); }

                    audio_decoder.flush();
                    int loopCount = 0;

                    try {
                        long targetTime = mAudioSeekTime;
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                        long currentSampleTime = extractor.getSampleTime();

                        while((currentSampleTime < targetTime) && loopCount <= MAX_LOOP) {
                            loopCount++;
                            extractor.advance();
                            currentSampleTime = extractor.getSampleTime();
                            if(currentSampleTime < targetTime) {
                                pframe_audio_seeking_time = currentSampleTime;
                            }
                        }
                        if((targetTime - PREV_NEXT_JUMP_TIME) < 0){
                            pframe_audio_seeking_time = 0;
                        }
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );

                    } catch(IllegalStateException e){
                        return;
                    }
                    loopCount = 0;

                    // Exits when COMPLETED is set together with a matching output time, or after
                    // MAX_LOOP passes.
                    while(!((mPlayerState == PLAYER_COMPLETED) && (info.presentationTimeUs == pframe_audio_seeking_time))) {
                        if(loopCount > MAX_LOOP) {
                            break;
                        }
                        loopCount++;
                        if (!mIsEOS) {
                            int inIndex = audio_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = audio_inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                    mIsEOS = true;
                                } else {
                                    audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }

                        int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                        if(info.presentationTimeUs < audio_lastPresentationTimeUs)
                            audioStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                                audio_outputBuffers = audio_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat()); }
                                continue;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!"); }
                                continue;
                            default:
                                ByteBuffer buffer = audio_outputBuffers[outIndex];

                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.v("AudioPlayerThread", "outputBuffers"); }
                                audio_lastPresentationTimeUs = info.presentationTimeUs;
                                if(info.presentationTimeUs == pframe_audio_seeking_time) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread", "found");}
                                    audio_decoder.releaseOutputBuffer(outIndex, true);
                                    mPlayerState = PLAYER_COMPLETED;
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("AudioPlayerThread", "PLAYER_COMPLETED");}
                                }
                                else
                                {
                                    audio_decoder.releaseOutputBuffer(outIndex, false);
                                }
                                break;
                        }
                    }
                }
                else
                {
                    // States with no branch, such as BEFORE_SEEKING or START while video is not
                    // ready, idle for 5 msec.
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        audio_lock.unlock();
                        break;
                    }
                }

                // Refreshes the shared diff at the end of every pass.
                diff = startDecoderTime - audio_lastPresentationTimeUs/1000;
                audio_lock.unlock();
            }

            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "AudioPlayerThread complete"); }
            // Cleanup after the loop. The AudioTrack, codec and extractor are released on this
            // thread, and then mIsCompleted is set.
            audioTrack.stop();
            audioTrack.release();
            audio_decoder.stop();
            audio_decoder.release();
            audio_decoder = null;
            extractor.release();
            extractor = null;
            mIsCompleted = true;
        }

        public void next() {
        }

        public void pausePlayback() {
        }

        public void prev() {
        }

        public void resumePlayback() {
        }
    }

    /**
     * Decodes the first video track straight onto the surface given at construction and carries
     * out every state the public methods request: first-frame preview, paced playback, sync and
     * p-frame seeks, single-frame steps, and range restart or finish. It also reports the track
     * size to the view and calls the listeners.
     */
    private class VideoPlayerThread extends Thread {
        /**********************************************************
         *
         *             VideoThread - Member Variable
         *
         *********************************************************/

        private MediaExtractor extractor;
        private MediaCodec video_decoder;
        private MediaCodec.BufferInfo info;

        /**
         * Pass cap for scans, seeks and steps; setLoopCount changes it.
         */
        private int MAX_LOOP = 120;
        long startDecoderTime = 0;

        public boolean mIsCompleted = false;

        /**
         * Taken from the holder when the thread is built, so a new surface needs a new thread.
         */
        private Surface surface;
        /**
         * Track duration in msec; microDuration below holds it in µs.
         */
        private long duration;
        private long microDuration;
        /**
         * Presentation time in µs of the frame last released for rendering. It backs
         * getCurrentPosition and the range checks in prev and next.
         */
        private long currentDisplayTime = 0;

        private boolean isTrackExist = true;
        private long mMicroRangeMinTime = 0;
        private long mMicroRangeMaxTime = 0;

        private int mPlayerState = PLAYER_INIT;
        private boolean mIsEOS = false;
        private boolean mIsPrepared;
        private CustomVideoView mCustomVideoView;

        /**********************************************************
         *
         *              VideoThread - Constructor
         *
         *********************************************************/

        public VideoPlayerThread(Surface surface,CustomVideoView cV) {
            this.surface = surface;
            mIsPrepared = false;
            mCustomVideoView = cV;
        }

        /**********************************************************
         *
         *                  VideoThread - Getter
         *
         *********************************************************/

        public int getPlayerState()
        {
            return this.mPlayerState;
        }

        public void setLoopCount(int value)
        {
            MAX_LOOP = value;
        }

        /**********************************************************
         *
         *                  VideoThread - Setter
         *
         *********************************************************/

        public void setPlayerState(int information)
        {
            // From PLAYER_COMPLETED, any request except BEFORE_SEEKING becomes a range-restart
            // seek to the range start. START and the next-step state reset the pacing origin from
            // the extractor, which run() must already have created.
            if((getPlayerState() == PLAYER_COMPLETED) && (information != PLAYER_BEFORE_SEEKING))
            {
                // The long range start is divided down to msec before the cast to int.
                pframe_seekTo(FIRST_OR_KEEP_SEEKING_SEEKING, (int) (getMicroRangeMinTime() / 1000),true,false);
            }
            else
            {
                if ((information == PLAYER_START) || (information == PLAYER_PAUSED_NEXT_RUNNING)) {
                    startDecoderTime = extractor.getSampleTime() / 1000;
                    videoStartRealTime = System.currentTimeMillis();//initialize when starts or adjusts video by seekTo call
                }
                mPlayerState = information;
            }
        }

        /**
         * Returns the thread's live BufferInfo, which is reused for every dequeue. It is null
         * until run() reaches the decode setup.
         */
        public MediaCodec.BufferInfo getBufferInfo() { return info; }

        public boolean IsTrackExist()
        {
            return isTrackExist;
        }

        public boolean IsCompleted()
        {
            return mIsCompleted;
        }

        /**
         * False before a surface is known; otherwise the result of Surface.isValid().
         */
        public boolean hasValidSurface() {
            if(surface != null)
                return surface.isValid();
            else
                return false;
        }

        /**
         * Unlike the audio version, the step states do not count as seeking.
         */
        public boolean IsInSeeking()
        {
            return ((mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING) ||
                    (mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING) ||
                    (mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING) ||
                    (mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING) ||
                    (mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING)||
                    (mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING));
        }

        /**
         * The settled states are PAUSE, COMPLETED, START and the two step states.
         */
        public boolean isSeekingNotFinished()
        {
            return ((mPlayerState != PLAYER_PAUSE) &&
                    (mPlayerState != PLAYER_COMPLETED) &&
                    (mPlayerState != PLAYER_START) &&
                    (mPlayerState != PLAYER_PAUSED_PREV_RUNNING) &&
                    (mPlayerState != PLAYER_PAUSED_NEXT_RUNNING));
        }
        public long getMicroDuration() { return microDuration; }

        public void setMicroRangeMinTime(long micro_time)
        {
            mMicroRangeMinTime = micro_time;
        }

        public void setMicroRangeMaxTime(long micro_time)
        {
            mMicroRangeMaxTime = micro_time;
        }

        public long getMicroRangeMinTime()
        {
            return mMicroRangeMinTime;
        }

        public long getMicroRangeMaxTime()
        {
            return mMicroRangeMaxTime;
        }


        /**********************************************************
         *
         *                    VideoThread - Method
         *
         *********************************************************/

        public long getCurrentExtractorTime()
        {
            // Returns 0 if the extractor is in a state that rejects the call.
            try {
                return extractor.getSampleTime();
            } catch(IllegalStateException e){
                return 0;
            }
        }
        /**
         * Converts the last rendered frame time to msec. It is 0 before decoding has started.
         */
        public int getCurrentPosition() {
            if (info != null) {
                return (int)(currentDisplayTime/1000);
            }
            else {
                return 0;
            }
        }

        public long getCurrentMicroPosition() {
            if (info != null) {
                return currentDisplayTime;
            }
            else {
                return 0;
            }
        }

        /*
         *	Set current startDecoderTime and startRealTime for start point of next seek
         */
        public int prev() {

            // Hands the step to the loop by setting the state, and clears mIsEOS so input can be
            // fed again. Returns -1 once the thread is deactivated, 0 otherwise.
            if(!VideoThreadActivation) return -1;
            startDecoderTime = extractor.getSampleTime() / 1000;
            videoStartRealTime = System.currentTimeMillis();
            diff = startDecoderTime - video_lastPresentationTimeUs/1000;
            mIsEOS = false;
            mPlayerState = PLAYER_PAUSED_PREV_RUNNING;
            if(!VideoThreadActivation) return -1;
            return 0;
        }

        public int next() {
            // Same as prev() without clearing mIsEOS. The step decodes forward from wherever the
            // extractor stands, and the recorded origin paces it.
            if(!VideoThreadActivation) return -1;
            startDecoderTime = extractor.getSampleTime() / 1000;
            videoStartRealTime = System.currentTimeMillis();
            diff = startDecoderTime - video_lastPresentationTimeUs/1000;
            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "set PLAYER_PAUSED_NEXT_RUNNING"); }
            mPlayerState = PLAYER_PAUSED_NEXT_RUNNING;
            if(!VideoThreadActivation) return -1;
            return 0;
        }

        public void pausePlayback() {
        }

        public void resumePlayback() {
        }

        /**
         * Video form of the I-frame seek. Unlike audio it has no track check. Its msec-to-µs
         * product is also int arithmetic, valid up to 2,147,483 msec.
         */
        public void seekTo(int targetTime) {
            try {
                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, "video_seeked = true"); }
                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "SampleTime Before SeekTo : " + (extractor.getSampleTime() / 1000)); }
                extractor.seekTo((targetTime) * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC );
                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "SampleTime After SeekTo : " + (extractor.getSampleTime() / 1000)); }

                startDecoderTime = extractor.getSampleTime() / 1000;
                videoStartRealTime = System.currentTimeMillis();
                diff = startDecoderTime - video_lastPresentationTimeUs/1000;
                if((mPlayerState == PLAYER_PAUSE)||(mPlayerState == PLAYER_COMPLETED))
                {
                    mIsEOS = false;
                    mPlayerState = PLAYER_PAUSED_IFRAME_SEEKING;
                }
                else
                {
                    mIsEOS = false;
                    mPlayerState = PLAYER_RUNNING_IFRAME_SEEKING;
                }

                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "SeekTo with diff : " + diff); }
            }
            catch(IllegalStateException e) {
            }
        }
        /**
         * Same flag priority and states as the audio form. It returns early before run() has
         * created the extractor.
         */
        public void pframe_seekTo( int isSeekMode, int iMsec, boolean finish_progress_wheel_after_jump, boolean force_pframe_eek) {

            if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "SeekTo Requested to : " + iMsec); }
            if(extractor == null) {
                return;
            }

            // iMsec is widened to long before the conversion to µs.
            mVideoSeekTime = iMsec * 1000L;
            try {
                // The pacing origin is the position before the seek.
                startDecoderTime = extractor.getSampleTime() / 1000;
                videoStartRealTime = System.currentTimeMillis();
                diff = startDecoderTime - video_lastPresentationTimeUs/1000;

                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "SeekTo with diff : " + diff); }

                if(finish_progress_wheel_after_jump) {
                    mIsEOS = false;
                    mPlayerState = PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING;
                    if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("VideoPlayerThread","PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING");}
                } else {
                    if (force_pframe_eek) {
                        mIsEOS = false;
                        mPlayerState = PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING;
                        if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("VideoPlayerThread","PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING");}
                    } else if ((mPlayerState == PLAYER_PAUSE) || (mPlayerState == PLAYER_COMPLETED)) {
                        mIsEOS = false;
                        if (isSeekMode == FINAL_SEEKING) {
                            mPlayerState = PLAYER_PAUSED_PFRAME_FINAL_SEEKING;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("VideoPlayerThread","PLAYER_PAUSED_PFRAME_FINAL_SEEKING");}
                        } else {
                            mPlayerState = PLAYER_PAUSED_PFRAME_SEEKING;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("VideoPlayerThread","PLAYER_PAUSED_PFRAME_SEEKING");}
                        }
                    } else {
                        mIsEOS = false;
                        if (isSeekMode == FINAL_SEEKING) {
                            mPlayerState = PLAYER_RUNNING_PFRAME_FINAL_SEEKING;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("VideoPlayerThread","PLAYER_RUNNING_PFRAME_FINAL_SEEKING");}
                        } else {
                            mPlayerState = PLAYER_RUNNING_PFRAME_SEEKING;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("VideoPlayerThread","PLAYER_RUNNING_PFRAME_SEEKING");}
                        }
                    }
                }
            }
            catch(IllegalStateException e) {
            }
        }

        @Override
        public void run() {

            /**********************************************************
             *
             *                 VideoThread - Initialize
             *
             *********************************************************/

            // Video Setting
            extractor = new MediaExtractor();
            try {
                // Failures are only logged.
                extractor.setDataSource(mVideoPath);
            } catch(Exception e) {
                e.printStackTrace();
            }

            extractor.getTrackCount();
            // Scans the tracks in order and selects the first video one. duration and
            // microDuration are overwritten for each track visited, so they end with the video
            // track's values.
            for (int i = 0; i < extractor.getTrackCount(); ++i) {

                MediaFormat format = extractor.getTrackFormat(i);

                duration = (format.getLong(MediaFormat.KEY_DURATION) / 1000);
                microDuration = format.getLong(MediaFormat.KEY_DURATION);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (mime.startsWith("video/")) {

                    extractor.selectTrack(i);
                    try {
                        video_decoder = MediaCodec.createDecoderByType(mime);
                    } catch (IOException e) {
                    }

                    // wait until the surface is created
                    while(true) {
                        // Checks the flag continuously, without sleeping, until surfaceCreated
                        // sets it; configure needs a live surface.
                        if(mIsSurfaceCreated) {
                            break;
                        }
                    }

                    try {
                        // A failed configure is not retried; the decoder is released and the
                        // thread ends after waiting 500 msec.
                        video_decoder.configure(format, surface, null, 0);
                    }
                    catch(IllegalArgumentException e){
                        // On a rejected configure, the decoder is dropped, so the null check below
                        // ends the thread.
                        video_decoder.release();
                        video_decoder = null;
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException interruptExp) {
                            interruptExp.printStackTrace();
                        }
                    }
                    catch(IllegalStateException e){
                        video_decoder.release();
                        video_decoder = null;
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException interruptExp) {
                            interruptExp.printStackTrace();
                        }
                    }
                    try {
                        // A fixed 500 msec pause after configuring, taken in every case.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    int videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);

                    // -1 when the format has no frame rate.
                    int videoFPS = -1;
                    try {
                        videoFPS = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    } catch(Exception e) {
                    }

                    // The size lookup runs here on the worker thread. For a URL it opens a network
                    // connection.
                    String fileSizeString = getVideoFileSizeString(mVideoPath);
                    // Hands width, height, fps and the size text to the Handler, so the view
                    // fields and setFixedSize are updated on the Handler's thread. The keys must
                    // match the ones handleMessage reads.
                    Message uploadMsg = CustomVideoViewHander.obtainMessage();
                    Bundle d = new Bundle();
                    d.putString("type", "videoinfo");
                    d.putInt("width", videoWidth);
                    d.putInt("height", videoHeight);
                    d.putInt("fps", videoFPS);
                    d.putString("byte", fileSizeString);
                    uploadMsg.setData(d);
                    CustomVideoViewHander.sendMessage(uploadMsg);

                    break;
                }
            }

            // No decoder: the thread ends with the track marked missing, without calling the
            // listeners or setting mIsCompleted.
            if (video_decoder == null) {
                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("DecodeActivity", "Can't find video info!"); }
                isTrackExist = false;
                return;
            } else {
                isTrackExist = true;
            }
            video_decoder.start();

            // First pacing origin.
            videoStartRealTime = System.currentTimeMillis();

            ByteBuffer[] inputBuffers = video_decoder.getInputBuffers();
            ByteBuffer[] outputBuffers = video_decoder.getOutputBuffers();

            info = new MediaCodec.BufferInfo();
            mIsEOS = false;
            mIsPrepared = true;
            mIsCompleted = false;
            // Called on this worker thread, after the decoder has started.
            mPreparedListener.OnPrepared(mCustomVideoView);

            /**********************************************************
             *
             *                     VideoThread - Loop
             *
             *********************************************************/


            while ((CustomVideoView.this.VideoThreadActivation) && (!Thread.interrupted())) {
                // Locked only when WITHOUT_LOCK_TEST is false.
                if(WITHOUT_LOCK_TEST == false) { video_lock.lock();}

                if(mPlayerState == PLAYER_INIT) {
                    // Preview: feed and drain until the first output is rendered, then PAUSE, so
                    // the surface shows the first frame.
                    if (!mIsEOS) {
                        int inIndex = video_decoder.dequeueInputBuffer(10000);
                        if (inIndex >= 0) {
                            ByteBuffer buffer = inputBuffers[inIndex];
                            int sampleSize = extractor.readSampleData(buffer, 0);
                            if (sampleSize < 0) {
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                mIsEOS = true;
                            } else {
                                video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }

                    int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                    if(info.presentationTimeUs < video_lastPresentationTimeUs)
                        videoStartRealTime = System.currentTimeMillis();
                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                            outputBuffers = video_decoder.getOutputBuffers();
                            break;

                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat()); }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!"); }
                            break;
                        default:
                            ByteBuffer buffer = outputBuffers[outIndex];

                            video_lastPresentationTimeUs = info.presentationTimeUs;
                            video_decoder.releaseOutputBuffer(outIndex, true);
                            mPlayerState = PLAYER_PAUSE;
                            break;
                    }
                    // End of stream ends the loop.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "OutputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                        if(WITHOUT_LOCK_TEST == false) { video_lock.unlock();}
                        break;
                    }
                }
                else if(mPlayerState == PLAYER_PAUSE) {
                    try {
                        // Paused: idle 5 msec per pass. An interrupt ends the loop.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if(WITHOUT_LOCK_TEST == false) { video_lock.unlock();}
                        break;
                    }
                }
                //PLAYER_PAUSED_PFRAME_SEEKING or PLAYER_RUNNING_PFRAME_SEEKING
                else if((mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING) || (mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING))
                {
                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread","PLAYER_RUNNING_PFRAME_SEEKING or PLAYER_PAUSED_PFRAME_SEEKING"); }
                    // P-frame seek. Flush, seek 20 msec before the target to the previous sync
                    // sample, and step the extractor to find the last sample time before the
                    // target. Then rewind and decode, releasing frames unrendered until the one at
                    // that time is rendered. With frames every 40,000 µs and a target of
                    // 1,000,000, the frame shown is 960,000.
                    video_decoder.flush();
                    int loopCount = 0;
                    try {
                        long targetTime = mVideoSeekTime;
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                        long currentSampleTime = extractor.getSampleTime();

                        while((currentSampleTime < targetTime) && loopCount <= MAX_LOOP) {
                            loopCount++;
                            extractor.advance();
                            currentSampleTime = extractor.getSampleTime();
                            if(currentSampleTime < targetTime) {
                                pframe_video_seeking_time = currentSampleTime;
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time)); }
                            }
                        }
                        if((targetTime - PREV_NEXT_JUMP_TIME) < 0){
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time)); }
                            pframe_video_seeking_time = 0;
                        }
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );

                    } catch(IllegalStateException e){
                        return;
                    }
                    loopCount = 0;
                    while(true) {
                        // The loop stops when the state is settled by a match or changed from
                        // outside. This includes a change to a final or finishing seek, which the
                        // next pass then handles.
                        if((mPlayerState == PLAYER_PAUSE)||(mPlayerState == PLAYER_START)||(mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING)||(mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING)||(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING)){
                            break;
                        }
                        if(loopCount > MAX_LOOP) {break;}

                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "seeking"); }
                        loopCount++;
                        if (!mIsEOS) {
                            int inIndex = video_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                    mIsEOS = true;
                                } else {
                                    video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }


                        int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, "getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs); }

                        if(info.presentationTimeUs < video_lastPresentationTimeUs)
                            videoStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                                outputBuffers = video_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat()); }
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!"); }
                                break;
                            default:
                                ByteBuffer buffer = outputBuffers[outIndex];

                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.v(TAG, String.format("outputBuffers presentationTimeUs=%d, pframe_video_seeking_time=%d", info.presentationTimeUs, pframe_video_seeking_time)); }
                                video_lastPresentationTimeUs = info.presentationTimeUs;
                                // Only an exact time match is rendered and becomes the displayed
                                // frame.
                                if(info.presentationTimeUs == pframe_video_seeking_time) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread","#######################################found"); }
                                    video_decoder.releaseOutputBuffer(outIndex, true);
                                    currentDisplayTime = info.presentationTimeUs;
                                    // Plain and final seek states settle paused. A finishing seek
                                    // set meanwhile is left unchanged, and anything else becomes
                                    // START.
                                    if((mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING)||(mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING)) {
                                        if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("VideoPlayerThread", "PLAYER_PAUSE");}
                                        mPlayerState = PLAYER_PAUSE;
                                    }
                                    else if((mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING)||(mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING))
                                    {
                                        mPlayerState = PLAYER_PAUSE;
                                        if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("VideoPlayerThread", "PLAYER_PAUSE");}
                                    }
                                    else if(mPlayerState != PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING) {
                                        if(CUSTOM_VIDEO_VIEW_DEBUG) {Log.e("VideoPlayerThread", "PLAYER_START");}
                                        mPlayerState = PLAYER_START;
                                    }
                                }
                                else
                                {
                                    video_decoder.releaseOutputBuffer(outIndex, false);
                                }
                                break;
                        }
                    }
                }
                //PLAYER_PAUSED_PFRAME_FINAL_SEEKING or PLAYER_RUNNING_PFRAME_FINAL_SEEKING Seek
                else if((mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING) || (mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING))
                {
                    // Final p-frame seek: the same two-phase scan and decode, stopping only on
                    // PAUSE, START or MAX_LOOP.
                    video_decoder.flush();
                    int loopCount = 0;
                    try {
                        long targetTime = mVideoSeekTime;
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                        long currentSampleTime = extractor.getSampleTime();

                        while((currentSampleTime < targetTime) && loopCount <= MAX_LOOP) {
                            loopCount++;
                            extractor.advance();
                            currentSampleTime = extractor.getSampleTime();
                            if(currentSampleTime < targetTime) {
                                pframe_video_seeking_time = currentSampleTime;
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time)); }
                            }
                        }
                        if((targetTime - PREV_NEXT_JUMP_TIME) < 0){
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time)); }
                            pframe_video_seeking_time = 0;
                        }
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                    } catch(IllegalStateException e){
                        return;
                    }
                    loopCount = 0;
                    while(true) {
                        if((mPlayerState == PLAYER_PAUSE)||(mPlayerState == PLAYER_START)){
                            break;
                        }

                        if(loopCount > MAX_LOOP) {
                            break;
                        }
                        loopCount++;

                        if (!mIsEOS) {
                            int inIndex = video_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                    mIsEOS = true;
                                } else {
                                    video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }


                        int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, "getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs); }

                        if(info.presentationTimeUs < video_lastPresentationTimeUs)
                            videoStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                                outputBuffers = video_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat()); }
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!"); }
                                break;
                            default:
                                ByteBuffer buffer = outputBuffers[outIndex];

                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.v(TAG, String.format("outputBuffers presentationTimeUs=%d, pframe_video_seeking_time=%d", info.presentationTimeUs, pframe_video_seeking_time)); }
                                video_lastPresentationTimeUs = info.presentationTimeUs;
                                if(info.presentationTimeUs == pframe_video_seeking_time) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "#######################################found"); }
                                    video_decoder.releaseOutputBuffer(outIndex, true);
                                    currentDisplayTime = info.presentationTimeUs;
                                    // Final forms pause on the target frame; any other state
                                    // present at the match becomes START.
                                    if((mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING)||(mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING))
                                    {
                                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "PLAYER_PAUSE"); }
                                        mPlayerState = PLAYER_PAUSE;
                                    } else {
                                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "PLAYER_START"); }
                                        mPlayerState = PLAYER_START;
                                    }
                                }
                                else
                                {
                                    video_decoder.releaseOutputBuffer(outIndex, false);
                                }
                                break;
                        }
                    }
                }//PLAYER START
                else if((mVideoPlayer != null) && (mVideoPlayer.getPlayerState() == PLAYER_START) && (mVideoPlayer.getPlayerState() != PLAYER_COMPLETED) && ((mAudioPlayer != null) && ((mAudioPlayer.getPlayerState() == PLAYER_START) || (mAudioPlayer.getPlayerState() == PLAYER_COMPLETED))))
                {
                    // Playback branch. It is entered while this thread is in START and the audio
                    // thread exists in START or COMPLETED. Otherwise START falls through to the
                    // idle sleep, so video waits for audio.
                    if (!mIsEOS) {
                        int inIndex = video_decoder.dequeueInputBuffer(10000);
                        if (inIndex >= 0) {
                            ByteBuffer buffer = inputBuffers[inIndex];
                            int sampleSize = extractor.readSampleData(buffer, 0);
                            if (sampleSize < 0) {
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                mIsEOS = true;
                            } else {
                                video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }

                    // Each pass feeds one sample and drains at most one output, with a 10 msec
                    // timeout on each.
                    int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                    if(info.presentationTimeUs < video_lastPresentationTimeUs)
                        videoStartRealTime = System.currentTimeMillis();
                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                            outputBuffers = video_decoder.getOutputBuffers();
                            break;

                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat()); }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            ByteBuffer buffer = outputBuffers[outIndex];

                            video_lastPresentationTimeUs = info.presentationTimeUs;
                            if(((mVideoPlayer.getPlayerState() == PLAYER_PAUSED_PFRAME_SEEKING)||(mVideoPlayer.getPlayerState() == PLAYER_PAUSED_PFRAME_FINAL_SEEKING)||(mVideoPlayer.getPlayerState() == PLAYER_PAUSED_IFRAME_SEEKING))&&(Math.abs((info.presentationTimeUs/1000) - startDecoderTime) < 5))
                            {
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "video_seeked = false"); }
                                mPlayerState = PLAYER_START;
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "PLAYER_START"); }
                            }

                            // compare threads time to sync
                            long real_time = (System.currentTimeMillis() - videoStartRealTime);
                            long video_time  = (extractor.getSampleTime() / 1000) - startDecoderTime;

                            if(CUSTOM_VIDEO_VIEW_DEBUG) {
                                String strLogMsg = "###play video### " +
                                        "duration : " + microDuration +  " " +
                                        "real_time:" + real_time + "  " +
                                        "video_time:" + video_time + "(" + (info.presentationTimeUs/1000) + "-" + startDecoderTime + ") " +
                                        "getSampleTime() : " + extractor.getSampleTime() +
                                        "   info.presentationTimeU : " + info.presentationTimeUs;
                                Log.e(TAG, strLogMsg);
                            }


                            // A running seek requested meanwhile ends the wait at once.
                            while(mVideoPlayer.getPlayerState()!=PLAYER_RUNNING_IFRAME_SEEKING&&mVideoPlayer.getPlayerState()!=PLAYER_RUNNING_PFRAME_SEEKING) {
                                if(video_time > (System.currentTimeMillis() - videoStartRealTime)) {
                                    try {
                                        Thread.sleep(5);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            // Rendered after the wait, then recorded as the displayed frame.
                            video_decoder.releaseOutputBuffer(outIndex, true);
                            currentDisplayTime = info.presentationTimeUs;
                    }

                    // Video Range Setting
                    long mMaxTime = mVideoPlayer.getMicroRangeMaxTime();
                    // Completes at the range maximum in µs. With the default maximum of 0, the
                    // first pass completes.
                    if( info.presentationTimeUs >= mMaxTime ) {
                        mPlayerState = PLAYER_COMPLETED;
                    }

                    // Full length of the current file
                    long microDuration = mVideoPlayer.getMicroDuration();

                    // Near the end of the track, the thread completes 250,000 µs early.
                    if( info.presentationTimeUs >=  microDuration - END_STREAM_SAFE_TIME) {
                        mPlayerState = PLAYER_COMPLETED;
                    }

                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "OutputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                        if(WITHOUT_LOCK_TEST == false) { video_lock.unlock();}
                        break;
                    }
                }
                else if(( mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING) || (mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING))
                {
                    // I-frame seek. Every output is rendered as it arrives until one lies within 5
                    // msec of startDecoderTime; the thread then pauses or starts according to the
                    // state's prefix.
                    if (!mIsEOS) {
                        int inIndex = video_decoder.dequeueInputBuffer(10000);
                        if (inIndex >= 0) {
                            ByteBuffer buffer = inputBuffers[inIndex];
                            int sampleSize = extractor.readSampleData(buffer, 0);
                            if (sampleSize < 0) {
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                mIsEOS = true;
                            } else {
                                video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }

                    int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                    if(info.presentationTimeUs < video_lastPresentationTimeUs)
                        videoStartRealTime = System.currentTimeMillis();
                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                            outputBuffers = video_decoder.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat()); }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!"); }
                            break;
                        default:
                            ByteBuffer buffer = outputBuffers[outIndex];

                            video_lastPresentationTimeUs = info.presentationTimeUs;
                            if(((mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING)||(mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING)) && (Math.abs((info.presentationTimeUs/1000) - startDecoderTime) < 5))
                            {
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "video_seeked = false"); }
                                if(mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING)
                                {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "PLAYER_PAUSE"); }
                                    mPlayerState = PLAYER_PAUSE;
                                }
                                else
                                {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "PLAYER_START"); }
                                    mPlayerState = PLAYER_START;
                                }
                            }
                            video_decoder.releaseOutputBuffer(outIndex, true);
                            currentDisplayTime = info.presentationTimeUs;
                            break;
                    }
                }
                //PLAYER_PAUSED_PREV_RUNNING Seek
                else if(mPlayerState == PLAYER_PAUSED_PREV_RUNNING)
                {
                    // Previous-frame step, using the time of the last dequeued output as the
                    // current frame. At time 0, or at or before the range start, the listener is
                    // told and the state is left unchanged, so the branch runs again on the next
                    // pass.
                    long currentSampleTime = info.presentationTimeUs;
                    if(currentSampleTime == 0) {
                        mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                        continue;
                    }

                    // do not go before the range start
                    long mMinSeek = mVideoPlayer.getMicroRangeMinTime();
                    if((mVideoPlayer.getCurrentMicroPosition()) <= mMinSeek) {
                        mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                        continue;
                    }

                    // Seeks 20,000 µs back to the previous sync sample and steps forward,
                    // remembering the last time below the current one. With frames every 40,000
                    // µs, a current frame at 1,000,000 and a sync at 0, the result is 960,000.
                    video_decoder.flush();
                    long seekStartTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                    extractor.seekTo(seekStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );

                    int loopCount = 0;
                    // find the last sample before the current one
                    while((extractor.getSampleTime() < currentSampleTime) && loopCount <= MAX_LOOP) {
                        // If the thread is deactivated mid-scan, it reports and stops scanning;
                        // the check below then leaves the main loop.
                        if(VideoThreadActivation) {
                            if(extractor.getSampleTime() < currentSampleTime) {
                                prev_seeking_time = extractor.getSampleTime();
                            }

                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.i(TAG, "getSampleTime() : " + extractor.getSampleTime()); }
                            loopCount++;
                            extractor.getSampleTime();
                            extractor.advance();
                        } else {
                            if(WITHOUT_LOCK_TEST == false) { video_lock.unlock(); }
                            mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                            break;
                        }
                    }

                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, "currentSampleTime : " + currentSampleTime + " prev seek time : " + prev_seeking_time); }

                    // Rewinds to the same sync sample so the decoder can rebuild the target frame
                    // from it.
                    if(VideoThreadActivation) {
                        video_decoder.flush();
                        extractor.seekTo(seekStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                    } else {
                        if(WITHOUT_LOCK_TEST == false) { video_lock.unlock(); }
                        mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                        break;
                    }

                    loopCount = 0;
                    // Decodes until the frame at prev_seeking_time comes out and is rendered, for
                    // at most MAX_LOOP passes or until deactivation. Other frames are released
                    // unrendered.
                    while((info.presentationTimeUs != prev_seeking_time) && (loopCount <= MAX_LOOP) && VideoThreadActivation) {
                        loopCount++;

                        if (!mIsEOS) {
                            int inIndex = video_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                    mIsEOS = true;
                                } else {
                                    video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }


                        int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                        if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs); }

                        if (info.presentationTimeUs < video_lastPresentationTimeUs)
                            videoStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                                outputBuffers = video_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat()); }
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!"); }
                                break;
                            default:
                                video_lastPresentationTimeUs = info.presentationTimeUs;
                                if (info.presentationTimeUs == prev_seeking_time) {
                                    video_decoder.releaseOutputBuffer(outIndex, true);
                                    currentDisplayTime = info.presentationTimeUs;
                                } else {
                                    video_decoder.releaseOutputBuffer(outIndex, false);
                                }
                                break;
                        }
                    }

                    // OnGetPrevSeekState decides whether stepping continues: false pauses, while
                    // true keeps the state so the next pass steps back again. OnPrevNextSeeked is
                    // called after every step.
                    if(VideoThreadActivation) {
                        if(mPreparedListener.OnGetPrevSeekState(mCustomVideoView) == false)
                        {
                            mPlayerState = PLAYER_PAUSE;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread","PLAYER_PAUSE"); }
                        }
                        mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                    } else {
                        if(WITHOUT_LOCK_TEST == false) { video_lock.unlock(); }
                        break;
                    }
                }
                //PLAYER_PAUSED_NEXT_RUNNING Seek
                else if(mPlayerState == PLAYER_PAUSED_NEXT_RUNNING)
                {
                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "SeekTo currentTime to : " + info.presentationTimeUs); }

                    // no further step near the end of the stream
                    long currentSampleTime = info.presentationTimeUs;
                    // Within 250,000 µs of the end, the step pauses and reports. At or past the
                    // range end, it reports with the state unchanged.
                    if(microDuration <= (currentSampleTime + END_STREAM_SAFE_TIME)) {
                        mPlayerState = PLAYER_PAUSE;
                        mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                        continue;
                    }

                    // do not go past the range end
                    long mMaxSeek = mVideoPlayer.getMicroRangeMaxTime();
                    if((mVideoPlayer.getCurrentMicroPosition()) >= mMaxSeek) {
                        mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                        continue;
                    }


                    if(VideoThreadActivation) {
                        int loopCount = 0;
                        boolean found = false;
                        // Decodes forward until one output is ready, which is then paced and
                        // rendered; the step ends on that first frame.
                        while((loopCount <= MAX_LOOP) && !found && VideoThreadActivation) {
                            loopCount++;

                            if (!mIsEOS) {
                                int inIndex = video_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                        mIsEOS = true;
                                    } else {
                                        video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                            if (info.presentationTimeUs < video_lastPresentationTimeUs)
                                videoStartRealTime = System.currentTimeMillis();
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                                    outputBuffers = video_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat()); }
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!"); }
                                    break;
                                default:
                                    video_lastPresentationTimeUs = info.presentationTimeUs;
                                    // Paces each step as in playback, against the origin next()
                                    // recorded, while the state is still the step state. Repeated
                                    // steps therefore advance at about normal speed.
                                    long video_time = (extractor.getSampleTime() / 1000) - startDecoderTime;

                                    while (mVideoPlayer.getPlayerState() == PLAYER_PAUSED_NEXT_RUNNING) {
                                        if(video_time > (System.currentTimeMillis() - videoStartRealTime)) {
                                            try {
                                                Thread.sleep(5);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    }

                                    video_decoder.releaseOutputBuffer(outIndex, true);
                                    currentDisplayTime = info.presentationTimeUs;
                                    found = true;
                                    break;
                            }
                        }

                        if(VideoThreadActivation) {
                            // OnGetNextSeekState returning true keeps stepping on the next pass;
                            // false pauses. OnPrevNextSeeked follows every step.
                            if(mPreparedListener.OnGetNextSeekState(mCustomVideoView) == false)
                            {
                                mPlayerState = PLAYER_PAUSE;
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread","PLAYER_PAUSE"); }
                            }
                            mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                        } else {
                            if(WITHOUT_LOCK_TEST == false) { video_lock.unlock(); }
                            break;
                        }
                    } else {
                        if(WITHOUT_LOCK_TEST == false) { video_lock.unlock(); }
                        break;
                    }
                }
                else if(mPlayerState == PLAYER_COMPLETED) {
                    // report completion once the audio side is done as well
                    if((mAudioPlayer != null) && (((mAudioPlayer.getPlayerState() == PLAYER_COMPLETED)||(mAudioPlayer.getPlayerState() == PLAYER_START))&&(mVideoPlayer.getPlayerState() == PLAYER_COMPLETED))){
                        // While audio exists in COMPLETED or START, OnCompleted is called on each
                        // 30 msec pass, so the listener can be called many times until the state
                        // changes.
                        mEventListener.OnCompleted(mCustomVideoView);
                    }
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if(WITHOUT_LOCK_TEST == false) { video_lock.unlock();}
                        break;
                    }
                }
                //PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING Seek
                else if(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING)
                {
                    // Range restart: the same two-phase scan as a p-frame seek. The seek time is
                    // not reset first, so it keeps its last value when no sample lies below the
                    // target.
                    video_decoder.flush();
                    int loopCount = 0;
                    try {
                        long targetTime = mVideoSeekTime;
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                        long currentSampleTime = extractor.getSampleTime();

                        while((currentSampleTime < targetTime) && loopCount <= MAX_LOOP) {
                            loopCount++;
                            extractor.advance();
                            currentSampleTime = extractor.getSampleTime();
                            if(currentSampleTime < targetTime) {
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time)); }
                                pframe_video_seeking_time = currentSampleTime;
                            }
                        }
                        if((targetTime - PREV_NEXT_JUMP_TIME) < 0){
                            pframe_video_seeking_time = 0;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time)); }
                        }
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                    } catch(IllegalStateException e){
                        return;
                    }

                    loopCount = 0;
                    // Ends once a frame in the accepted window has been shown and the state is
                    // PLAYER_START, or after MAX_LOOP passes.
                    while(mPlayerState != PLAYER_START) {
                        if(loopCount > MAX_LOOP) {
                            break;
                        }
                        loopCount++;
                        if (!mIsEOS) {
                            int inIndex = video_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG){ Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                    mIsEOS = true;
                                } else {
                                    video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }


                        int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                        if(info.presentationTimeUs < video_lastPresentationTimeUs)
                            videoStartRealTime = System.currentTimeMillis();

                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                                outputBuffers = video_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat()); }
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!"); }
                                break;
                            default:
                                ByteBuffer buffer = outputBuffers[outIndex];

                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.v(TAG, String.format("outputBuffers presentationTimeUs=%d, pframe_video_seeking_time=%d", info.presentationTimeUs, pframe_video_seeking_time)); }
                                video_lastPresentationTimeUs = info.presentationTimeUs;
                                // accept the target frame or any frame up to 50 msec after it
                                if((info.presentationTimeUs < pframe_video_seeking_time) || (info.presentationTimeUs > pframe_video_seeking_time + 50000)) {
                                    video_decoder.releaseOutputBuffer(outIndex, false);
                                }
                                else
                                {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "found"); }
                                    video_decoder.releaseOutputBuffer(outIndex, true);
                                    currentDisplayTime = info.presentationTimeUs;
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread","PLAYER_START"); }
                                    // Playback resumes from here. OnStarted is called, and the
                                    // pacing origin is reset to the extractor position and the
                                    // current time.
                                    mPlayerState = PLAYER_START;
                                    mEventListener.OnStarted(mCustomVideoView);
                                    startDecoderTime = extractor.getSampleTime() / 1000;
                                    videoStartRealTime = System.currentTimeMillis();
                                }
                                break;
                        }
                    }
                }
                //PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING Seek
                else if(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING)
                {
                    // Range finish: the same two-phase scan, then decoding until the exact
                    // seek-time frame is rendered and PLAYER_COMPLETED is set, or until MAX_LOOP
                    // passes.
                    video_decoder.flush();
                    int loopCount = 0;
                    try {
                        long targetTime = mVideoSeekTime;
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                        long currentSampleTime = extractor.getSampleTime();


                        while((currentSampleTime < targetTime) && loopCount <= MAX_LOOP) {
                            loopCount++;
                            extractor.advance();
                            currentSampleTime = extractor.getSampleTime();
                            if(currentSampleTime < targetTime) {
                                pframe_video_seeking_time = currentSampleTime;
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time)); }
                            }
                        }
                        if((targetTime - PREV_NEXT_JUMP_TIME) < 0){
                            pframe_video_seeking_time = 0;
                            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time)); }
                        }
                        extractor.seekTo(((targetTime - PREV_NEXT_JUMP_TIME) < 0) ? 0 : targetTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC );
                    } catch(IllegalStateException e){
                        return;
                    }
                    loopCount = 0;
                    while((mPlayerState != PLAYER_COMPLETED)||(info.presentationTimeUs != pframe_video_seeking_time)) {
                        if(loopCount > MAX_LOOP) {
                            break;
                        }
                        loopCount++;
                        if (!mIsEOS) {
                            int inIndex = video_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG){ Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM"); }
                                    mIsEOS = true;
                                } else {
                                    video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }


                        int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                        if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e(TAG, "getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs); }

                        if(info.presentationTimeUs < video_lastPresentationTimeUs)
                            videoStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED"); }
                                outputBuffers = video_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat()); }
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!");
                                break;
                            default:
                                ByteBuffer buffer = outputBuffers[outIndex];

                                if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.v(TAG, String.format("outputBuffers presentationTimeUs=%d, pframe_video_seeking_time=%d", info.presentationTimeUs, pframe_video_seeking_time)); }
                                video_lastPresentationTimeUs = info.presentationTimeUs;
                                if(info.presentationTimeUs == pframe_video_seeking_time) {
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "found"); }
                                    video_decoder.releaseOutputBuffer(outIndex, true);
                                    currentDisplayTime = info.presentationTimeUs;
                                    if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.e("VideoPlayerThread", "PLAYER_COMPLETED"); }
                                    mPlayerState = PLAYER_COMPLETED;
                                }
                                else
                                {
                                    video_decoder.releaseOutputBuffer(outIndex, false);
                                }
                                break;
                        }
                    }
                }
                else
                {
                    // States with no branch, such as BEFORE_SEEKING or START while audio is not
                    // ready, idle 5 msec per pass.
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if(WITHOUT_LOCK_TEST == false) { video_lock.unlock();}
                        break;
                    }
                }

                // Shared diff refreshed each pass.
                diff = startDecoderTime - video_lastPresentationTimeUs/1000;
                if(WITHOUT_LOCK_TEST == false) { video_lock.unlock();}
            }

            if(CUSTOM_VIDEO_VIEW_DEBUG) { Log.d(TAG, "VideoPlayerThread complete"); }
            // Runs whenever the loop ends, whether at end of stream or after deactivation, so
            // OnCompleted also fires on stop and on surface loss. The codec and extractor are then
            // released on this thread.
            mEventListener.OnCompleted(mCustomVideoView);
            video_decoder.stop();
            video_decoder.release();
            video_decoder = null;
            extractor.release();
            extractor = null;
            mIsCompleted = true;
        }
    }

    /**
     * Constant 0.
     */
    public int getBufferPercentage() { return 0; }

    public String getVideoFileSizeString(String videoPath) {
        double file_size = 0;

        if((videoPath.indexOf("http://") >= 0) || (videoPath.indexOf("https://") >= 0)){
            try {
                URL url = new URL(videoPath);
                URLConnection huc = url.openConnection();

                huc.connect();
                file_size = huc.getContentLength();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            File file = new File(videoPath);
            if( file.exists() )
                file_size=file.length();
        }

        if(file_size > 1024*1024)
        {
            // The divisions happen before the cast to int.
            int file_size_int =(int)(file_size/1024/1024);
            return String.format(Locale.US,"%d MB",file_size_int);
        }
        else if(file_size > 1024)
        {
            // Casts to int before dividing by 1024, so the KB value is truncated.
            int file_size_int =(int)file_size/1024;
            return String.format(Locale.US,"%d KB",file_size_int);
        }
        else if(file_size > 0)
        {
            int file_size_int =(int)file_size;
            return String.format(Locale.US,"%d Byte",file_size_int);
        }
        else
        {
            return String.format("");
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the view. Only videoinfo messages are acted on.
     */
    final Handler CustomVideoViewHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // execute block when message received
            if(msg.getData().getString("type").compareTo("videoinfo") == 0) {
                // Receive value
                int videoWidth = msg.getData().getInt("width");
                int videoHeight = msg.getData().getInt("height");
                int videoFPS = msg.getData().getInt("fps");

                // Stores the size for onMeasure and the getters.
                mVideoWidth = videoWidth;
                mVideoHeight = videoHeight;
                mVideoFPS = videoFPS;
                mStrVideoFileSize = msg.getData().getString("byte");

                // Sizes the surface buffers to the video. surfaceHolder is set by then, because
                // the video thread posts only after waiting for surface creation.
                surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
            }
        }
    };


}
