/*
 * Captures microphone PCM on its own thread from construction until close, and pushes every
 * non-empty read into the shared AudioDataController queue.
 */
package org.libsdl.app;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone while a two-way talk is on (8 kHz, mono, 16-bit PCM) and queues it in
 * 1024-byte blocks on the AudioDataController. Recording starts on creation and ends with close.
 */
public class Audio {
    private static final int SAMPLE_RATE = 8000;
    private static final int BLOCK_SIZE = 1024;

    private final AudioRecord mRecord;
    private final Thread mThread;
    private volatile boolean mRunning = true;

    public Audio() {
        // The buffer holds at least two blocks, even when the platform minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BLOCK_SIZE * 2);
        mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        mRecord.startRecording();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] block = new byte[BLOCK_SIZE];
                AudioDataController controller = AudioDataController.getAudioDataController();
                while (mRunning) {
                    int read = mRecord.read(block, 0, BLOCK_SIZE);
                    // A negative read is an error code and ends the thread; a zero-length read is
                    // skipped.
                    if (read < 0) {
                        break;
                    }
                    if (read > 0) {
                        // The same array is reused on every pass, which works because putAudioData
                        // stores a copy trimmed to the read count.
                        controller.putAudioData(block, read);
                    }
                }
            }
        }, "AudioCapture");
        mThread.start();
    }

    public void close() {
        // Clearing the flag lets the loop exit after its current read; join waits at most 500 ms
        // before the recorder is stopped and released.
        mRunning = false;
        try {
            mThread.join(500);
        } catch (InterruptedException e) {
        }
        mRecord.stop();
        mRecord.release();
    }
}
