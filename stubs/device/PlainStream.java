/*
 * Stand-in helper (no vendor class): the plain stream that the device stand-ins send (the
 * streaming client hik.common.isms.hpsclient, the network SDK com.hikvision.netsdk and the
 * cloud-camera SDK com.videogo) and that the decoder stand-in org.MediaPlayer.PlayM4 plays.
 *
 * A stream is one header and then packets, all numbers big-endian:
 *   header  "PLSH", version 1, width, height, frames per second, colour (ARGB), audio 0/1  (28 bytes)
 *   packet  "PLSP", type (1 video, 2 audio), timestamp (long, epoch ms), length, payload
 * A video payload stands for one coded frame of one plain colour (only its size counts). An audio
 * payload is 40 ms of 16-bit mono PCM at 8000 Hz. A record file is a header followed by packets.
 */
package device;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class PlainStream {

    public static final int HEADER_SIZE = 28;
    public static final int PACKET_HEAD_SIZE = 20;

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

    public static final int AUDIO_SAMPLE_RATE = 8000;
    /**
     * 40 ms of 16-bit mono PCM at 8000 Hz.
     */
    public static final int AUDIO_CHUNK_SIZE = 640;

    private static final int HEADER_MAGIC = 0x504C5348;
    private static final int PACKET_MAGIC = 0x504C5350;
    private static final int VERSION = 1;

    private PlainStream() {
    }

    /**
     * What a header says about the stream.
     */
    public static final class Header {
        public int width;
        public int height;
        public int fps;
        public int color;
        public boolean audio;
    }

    /**
     * One packet cut out of the stream; raw holds the packet's own bytes, head included.
     */
    public static final class Packet {
        public int type;
        public long timestamp;
        public int length;
        public byte[] payload;
        public byte[] raw;
    }

    public static byte[] header(int width, int height, int fps, int color, boolean audio) {
        return ByteBuffer.allocate(HEADER_SIZE).putInt(HEADER_MAGIC).putInt(VERSION).putInt(width)
                .putInt(height).putInt(fps).putInt(color).putInt(audio ? 1 : 0).array();
    }

    /**
     * Null unless the bytes are a version 1 header of a picture 16..4096 pixels on each side at 1..60
     * frames per second.
     */
    public static Header parseHeader(byte[] data, int size) {
        if (data == null || size < HEADER_SIZE || data.length < HEADER_SIZE) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 0, HEADER_SIZE);
        if (buffer.getInt() != HEADER_MAGIC || buffer.getInt() != VERSION) {
            return null;
        }
        Header header = new Header();
        header.width = buffer.getInt();
        header.height = buffer.getInt();
        header.fps = buffer.getInt();
        header.color = buffer.getInt();
        header.audio = buffer.getInt() == 1;
        if (header.width < 16 || header.width > 4096 || header.height < 16 || header.height > 4096
                || header.fps < 1 || header.fps > 60) {
            return null;
        }
        return header;
    }

    public static byte[] packet(int type, long timestamp, byte[] payload) {
        return ByteBuffer.allocate(PACKET_HEAD_SIZE + payload.length).putInt(PACKET_MAGIC).putInt(type)
                .putLong(timestamp).putInt(payload.length).put(payload).array();
    }

    /**
     * Reads the head of a packet from the first PACKET_HEAD_SIZE bytes of head: type, timestamp and
     * length, no payload. Null when the bytes are no packet head.
     */
    public static Packet parsePacketHead(byte[] head) {
        if (head.length < PACKET_HEAD_SIZE) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(head, 0, PACKET_HEAD_SIZE);
        if (buffer.getInt() != PACKET_MAGIC) {
            return null;
        }
        Packet packet = new Packet();
        packet.type = buffer.getInt();
        packet.timestamp = buffer.getLong();
        packet.length = buffer.getInt();
        if ((packet.type != TYPE_VIDEO && packet.type != TYPE_AUDIO) || packet.length < 0) {
            return null;
        }
        return packet;
    }

    /**
     * Cuts packets out of bytes that arrive in pieces of any size. Bytes that are no packet are
     * skipped up to the next packet head and counted.
     */
    public static final class Parser {
        private byte[] mBuffer = new byte[64 * 1024];
        private int mLength = 0;
        private long mSkipped = 0;

        public void feed(byte[] data, int size) {
            if (mLength + size > mBuffer.length) {
                mBuffer = Arrays.copyOf(mBuffer, Math.max(mBuffer.length * 2, mLength + size));
            }
            System.arraycopy(data, 0, mBuffer, mLength, size);
            mLength += size;
        }

        /**
         * The next whole packet, or null until more bytes arrive.
         */
        public Packet next() {
            while (mLength >= PACKET_HEAD_SIZE) {
                ByteBuffer buffer = ByteBuffer.wrap(mBuffer, 0, mLength);
                int magic = buffer.getInt();
                int type = buffer.getInt();
                long timestamp = buffer.getLong();
                int length = buffer.getInt();
                if (magic != PACKET_MAGIC || (type != TYPE_VIDEO && type != TYPE_AUDIO) || length < 0) {
                    drop(1);
                    mSkipped++;
                    continue;
                }
                if (mLength < PACKET_HEAD_SIZE + length) {
                    return null;
                }
                Packet packet = new Packet();
                packet.type = type;
                packet.timestamp = timestamp;
                packet.length = length;
                packet.payload = Arrays.copyOfRange(mBuffer, PACKET_HEAD_SIZE, PACKET_HEAD_SIZE + length);
                packet.raw = Arrays.copyOf(mBuffer, PACKET_HEAD_SIZE + length);
                drop(PACKET_HEAD_SIZE + length);
                return packet;
            }
            return null;
        }

        /**
         * Bytes skipped since the last call.
         */
        public long takeSkipped() {
            long skipped = mSkipped;
            mSkipped = 0;
            return skipped;
        }

        public int pending() {
            return mLength;
        }

        public void reset() {
            mLength = 0;
            mSkipped = 0;
        }

        private void drop(int count) {
            System.arraycopy(mBuffer, count, mBuffer, 0, mLength - count);
            mLength -= count;
        }
    }

    /**
     * Where a Sender delivers its stream.
     */
    public interface Sink {
        void onHeader(byte[] header);

        void onPacket(byte[] packet);

        /**
         * A playback reached its end time.
         */
        void onEnd();

        /**
         * The sink threw while taking data; the sender has stopped.
         */
        void onFailure(RuntimeException e);
    }

    /**
     * A thread that sends a header and then one video packet (and one audio packet when the
     * header says so) per frame. Live (start -1) stamps each frame with the clock and runs until
     * halted; a playback stamps frames from start on and ends at end. A playback with records
     * (setRecords) sends only recorded time: it starts at the next record when start is in none,
     * skips the gaps between records and ends after the last. rate speeds a playback up or slows
     * it down.
     */
    public static final class Sender extends Thread {
        private final byte[] mHeader;
        private final Header mInfo;
        private final long mEnd;
        private final boolean mLive;
        private final Sink mSink;
        private final long mFrameInterval;
        private final byte[] mAudio = new byte[AUDIO_CHUNK_SIZE];
        private long mPosition;
        private float mRate = 1f;
        private boolean mPaused = false;
        private boolean mRunning = true;
        private boolean mRebase = true;
        private long mFrameCount = 0;
        private long mConnectDelay = 0;
        private long[][] mRecords;

        public Sender(String name, Header info, long start, long end, Sink sink) {
            super(name);
            mInfo = info;
            mHeader = header(info.width, info.height, info.fps, info.color, info.audio);
            mPosition = start;
            mEnd = end;
            mLive = start < 0;
            mSink = sink;
            mFrameInterval = 1000L / info.fps;
            setDaemon(true);
        }

        /**
         * Time the stream takes to come up before its header is sent; set before start.
         */
        public void setConnectDelay(long connectDelay) {
            mConnectDelay = connectDelay;
        }

        /**
         * The device's records as [begin, end) in epoch ms, in time order; set before start.
         */
        public void setRecords(long[][] records) {
            mRecords = records;
        }

        public boolean isLive() {
            return mLive;
        }

        public synchronized void pauseSending() {
            mPaused = true;
        }

        public synchronized void resumeSending() {
            mPaused = false;
            mRebase = true;
            notifyAll();
        }

        public synchronized boolean isPaused() {
            return mPaused;
        }

        public synchronized void setRate(float rate) {
            mRate = rate;
            mRebase = true;
            notifyAll();
        }

        public synchronized void halt() {
            mRunning = false;
            notifyAll();
        }

        public synchronized boolean isRunning() {
            return mRunning;
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    long until = System.currentTimeMillis() + mConnectDelay;
                    while (mRunning && System.currentTimeMillis() < until) {
                        wait(Math.max(1, until - System.currentTimeMillis()));
                    }
                    if (!mRunning) {
                        return;
                    }
                }
                mSink.onHeader(mHeader);
                long due = 0;
                while (true) {
                    long timestamp;
                    synchronized (this) {
                        while (mRunning && mPaused) {
                            wait();
                        }
                        if (!mRunning) {
                            return;
                        }
                        long now = System.currentTimeMillis();
                        if (mRebase) {
                            due = now;
                            mRebase = false;
                        }
                        // a frame goes at its due time; a wake-up by pause, rate or halt looks again
                        if (due > now) {
                            wait(due - now);
                            continue;
                        }
                        if (mPosition >= 0 && mRecords != null) {
                            mPosition = recorded(mPosition);
                        }
                        if (mPosition >= 0 && mPosition >= mEnd) {
                            mRunning = false;
                            timestamp = -1;
                        } else {
                            timestamp = mPosition < 0 ? now : mPosition;
                        }
                        due += (long) (mFrameInterval / mRate);
                    }
                    if (timestamp < 0) {
                        mSink.onEnd();
                        return;
                    }
                    mSink.onPacket(packet(TYPE_VIDEO, timestamp, videoPayload()));
                    if (mInfo.audio) {
                        mSink.onPacket(packet(TYPE_AUDIO, timestamp, mAudio));
                    }
                    synchronized (this) {
                        mFrameCount++;
                        if (mPosition >= 0) {
                            mPosition += mFrameInterval;
                        }
                    }
                }
            } catch (InterruptedException e) {
                synchronized (this) {
                    mRunning = false;
                }
            } catch (RuntimeException e) {
                synchronized (this) {
                    mRunning = false;
                }
                mSink.onFailure(e);
            }
        }

        /**
         * The position when a record holds it, else the next record's begin, else past any end.
         */
        private long recorded(long position) {
            for (long[] record : mRecords) {
                if (position < record[1]) {
                    return Math.max(position, record[0]);
                }
            }
            return Long.MAX_VALUE;
        }

        /**
         * One coded frame: 1/100 byte per pixel, filled from the frame number.
         */
        private byte[] videoPayload() {
            byte[] payload = new byte[mInfo.width * mInfo.height / 100];
            Arrays.fill(payload, (byte) mFrameCount);
            return payload;
        }
    }
}
