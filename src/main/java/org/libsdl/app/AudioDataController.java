package org.libsdl.app;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Queue between the microphone (Audio) and the live audio sender of a two-way talk. The sender
 * takes one block at a time with getAudioData and reads it from getReadData.
 */
public class AudioDataController {
    private static final int BLOCK_SIZE = 1024;
    private static AudioDataController sAudioDataController;

    private final ArrayDeque<byte[]> mQueue = new ArrayDeque<byte[]>();
    private final byte[] mReadData = new byte[BLOCK_SIZE];
    private boolean mSendEnd;

    public static synchronized AudioDataController getAudioDataController() {
        if (sAudioDataController == null) {
            sAudioDataController = new AudioDataController();
        }
        return sAudioDataController;
    }

    public synchronized void putAudioData(byte[] data, int size) {
        mQueue.add(Arrays.copyOf(data, Math.min(size, BLOCK_SIZE)));
    }

    /**
     * Moves the next block into the read buffer, zero-padded to a whole block. Returns its size,
     * 0 when nothing is queued, or -1 for the last block once the end was requested (a silent
     * block when the queue is already empty).
     */
    public synchronized int getAudioData() {
        byte[] block = mQueue.poll();
        if (block == null && !mSendEnd) {
            return 0;
        }
        Arrays.fill(mReadData, (byte) 0);
        if (block != null) {
            System.arraycopy(block, 0, mReadData, 0, block.length);
        }
        if (mSendEnd && mQueue.isEmpty()) {
            mSendEnd = false;
            return -1;
        }
        return block.length;
    }

    public synchronized byte[] getReadData() {
        return mReadData;
    }

    /**
     * true: the data queued so far is the last of this talk. false: a new talk starts empty.
     */
    public synchronized void reqDataSendEnd(boolean end) {
        mSendEnd = end;
        if (!end) {
            mQueue.clear();
        }
    }
}
