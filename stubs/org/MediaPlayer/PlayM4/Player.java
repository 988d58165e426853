/*
 * Stand-in for the vendor's PlayM4 decoder/renderer (org.MediaPlayer.PlayM4.Player), a plain
 * renderer for the stream of device.PlainStream: a port takes a stream (header, then data) or a
 * record file, "decodes" its frames and fills the window's SurfaceTexture with the stream's one
 * colour per frame. Captures are real JPEG (Bitmap.compress) or BMP (32-bit, written here) images
 * of that frame; the system time is the time stamp of the frame shown; sound plays the stream's
 * PCM through an AudioTrack; the fish-eye calls keep their parameters per sub-port.
 *
 * Every boolean method returns false on failure and leaves its reason for getLastError(port)
 * (getLastError(-1) for a port that is not allocated):
 *   1 bad parameter, 2 call out of order (e.g. play before open, capture before the first frame),
 *   7 file can't be opened or read, 11 buffer full or too small, 12 data that is no stream packet,
 *   20 stream or file header not understood, 28 not supported in this mode, 32 no free port or
 *   port not allocated.
 */
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import device.PlainStream;

/**
 * A process-wide instance keeps 32 port slots; port calls lock that port and store their result
 * code in it, while the slot table and the one shared AudioTrack sit under the instance lock.
 * playEx bumps the port's generation and starts a daemon thread that quits once stop or a later
 * playEx bumps it again. The thread takes packets from the queue inputData fills or through the
 * index openFile builds, waits on the port while paused, empty or (when paced) early, and calls
 * the end, display and sound outputs after releasing the lock, as inputData does for pre-record.
 */
public class Player {

    private static final int ERR_NONE = 0;
    private static final int ERR_PARA_OVER = 1;
    private static final int ERR_ORDER = 2;
    private static final int ERR_OPEN_FILE = 7;
    private static final int ERR_BUF_OVER = 11;
    private static final int ERR_DATA = 12;
    private static final int ERR_HEADER = 20;
    private static final int ERR_NOT_SUPPORT = 28;
    private static final int ERR_PORT = 32;

    private static final int MAX_PORT = 32;
    private static final int MIN_SOURCE_BUFFER = 50 * 1024;
    /**
     * A time stamp further than this from the last one starts a new time base (a new position).
     */
    private static final long TIME_JUMP = 5000;
    /**
     * YV12, the frame format the display callback gets.
     */
    private static final int FRAME_TYPE_YV12 = 3;

    private static final Player sInstance = new Player();

    private final Port[] mPorts = new Port[MAX_PORT];
    private volatile int mLastError = ERR_NONE;
    private int mSoundPort = -1;
    private AudioTrack mAudioTrack;

    public static final class MPInteger {
        public int value;
    }

    public static final class MPFloat {
        public float fValue;
    }

    public static final class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /**
     * month runs 1 to 12.
     */
    public static final class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    /**
     * A point of the fish-eye picture, 0 to 1 on each axis.
     */
    public static final class PTZ_PARAM {
        public float ptzPositionX;
        public float ptzPositionY;
    }

    public static final class CYCLE_PARAM {
        public float radiusLeft;
        public float radiusRight;
        public float radiusTop;
        public float radiusBottom;
    }

    /**
     * updateType says which fields setParamFEC applies: 1 cycleParam, 2 zoom and ptzParam,
     * 4 wideScanOffset, 8 ptzParam.
     */
    public static final class FISHEYE_PARAM {
        public int updateType;
        public float zoom;
        public float wideScanOffset;
        public PTZ_PARAM ptzParam;
        public CYCLE_PARAM cycleParam;
    }

    public static final class SRTRANS_ELEMENT {
        public float fAxisX;
        public float fAxisY;
        public float fAxisZ;
        public float fValue;
    }

    public static final class SRTRANS_PARAM {
        public SRTRANS_ELEMENT srtransElement;
        public int nTransCount;
    }

    private static final class Fec {
        int place;
        int correct;
        float zoom = 1f;
        float wideScanOffset = 0f;
        float ptzX = 0.5f;
        float ptzY = 0.5f;
        float radiusLeft;
        float radiusRight;
        float radiusTop;
        float radiusBottom;
        float axisX;
        float axisY;
        float axisZ;
        float value;
        SurfaceTexture window;
        Surface surface;
    }

    private static final class Port {
        final int id;
        int lastError = ERR_NONE;
        int openMode = 0;
        boolean streamOpen;
        boolean fileOpen;
        PlainStream.Header header;
        byte[] headerBytes;
        int bufferSize;
        final PlainStream.Parser parser = new PlainStream.Parser();
        final LinkedList<PlainStream.Packet> queue = new LinkedList<>();
        int queuedBytes;
        boolean skipErrorData = true;
        int hardDecode;
        int decoderType;
        int privateData;
        final Map<Integer, Integer> privateDataEx = new HashMap<>();
        final Map<Integer, String> overlayFont = new HashMap<>();
        PlayerCallBack.PlayerDisplayCB displayCB;
        boolean preRecord;
        boolean headerRecorded;
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
        SurfaceTexture window;
        Surface surface;
        MPRect region;
        boolean playing;
        boolean paused;
        int speed;
        long generation;
        long shownTimestamp = -1;
        long firstTimestamp = -1;
        long baseTimestamp = -1;
        long baseWall;
        long lastTimestamp = -1;
        // file
        RandomAccessFile file;
        final ArrayList<long[]> index = new ArrayList<>();
        int filePosition;
        long fileFirst;
        long fileLast;
        boolean fileEnded;
        PlayerCallBack.PlayerPlayEndCB endCB;
        // fish-eye
        boolean fecEnabled;
        final Map<Integer, Fec> fecPorts = new HashMap<>();

        Port(int id) {
            this.id = id;
        }
    }

    public static Player getInstance() {
        return sInstance;
    }

    /**
     * A free port, or -1 when all are taken.
     */
    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORT; i++) {
            if (mPorts[i] == null) {
                mPorts[i] = new Port(i);
                return i;
            }
        }
        mLastError = ERR_PORT;
        return -1;
    }

    /**
     * The port must be stopped and its stream or file closed first.
     */
    public boolean freePort(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (p.playing || p.streamOpen || p.fileOpen) {
                return fail(p, ERR_ORDER);
            }
        }
        synchronized (this) {
            mPorts[port] = null;
        }
        return true;
    }

    public int getLastError(int port) {
        Port p = portOrNull(port);
        if (p == null) {
            return mLastError;
        }
        synchronized (p) {
            return p.lastError;
        }
    }

    /**
     * 0 plays the stream as it arrives (live), 1 paces it by its time stamps (playback). Set
     * before openStream.
     */
    public boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (mode != 0 && mode != 1) {
                return fail(p, ERR_PARA_OVER);
            }
            if (p.streamOpen || p.fileOpen) {
                return fail(p, ERR_ORDER);
            }
            p.openMode = mode;
            return ok(p);
        }
    }

    public boolean openStream(int port, byte[] headerData, int headerSize, int bufferSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (p.streamOpen || p.fileOpen) {
                return fail(p, ERR_ORDER);
            }
            if (bufferSize < MIN_SOURCE_BUFFER) {
                return fail(p, ERR_PARA_OVER);
            }
            PlainStream.Header header = PlainStream.parseHeader(headerData, headerSize);
            if (header == null) {
                return fail(p, ERR_HEADER);
            }
            p.header = header;
            p.headerBytes = java.util.Arrays.copyOf(headerData, headerSize);
            p.bufferSize = bufferSize;
            p.parser.reset();
            p.queue.clear();
            p.queuedBytes = 0;
            p.streamOpen = true;
            return ok(p);
        }
    }

    /**
     * The port must be stopped first.
     */
    public boolean closeStream(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.streamOpen || p.playing) {
                return fail(p, ERR_ORDER);
            }
            p.streamOpen = false;
            p.parser.reset();
            p.queue.clear();
            p.queuedBytes = 0;
            p.header = null;
            p.headerBytes = null;
            p.preRecord = false;
            p.preRecordCB = null;
            p.headerRecorded = false;
            p.shownTimestamp = -1;
            p.firstTimestamp = -1;
            p.region = null;
            p.fecEnabled = false;
            p.fecPorts.clear();
            return ok(p);
        }
    }

    /**
     * With 1 (the default) bytes that are no packet are dropped quietly; with 0 inputData also
     * fails with 12 for them.
     */
    public boolean skipErrorData(int port, int skip) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            p.skipErrorData = skip != 0;
            return ok(p);
        }
    }

    /**
     * 1 asks for hardware decoding from the next play on; getDecoderType then says 1.
     */
    public boolean setHardDecode(int port, int hardDecode) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (hardDecode != 0 && hardDecode != 1) {
                return fail(p, ERR_PARA_OVER);
            }
            p.hardDecode = hardDecode;
            return ok(p);
        }
    }

    /**
     * 1 while the port plays with hardware decoding, else 0.
     */
    public int getDecoderType(int port) {
        Port p = port(port);
        if (p == null) {
            return 0;
        }
        synchronized (p) {
            return p.playing ? p.decoderType : 0;
        }
    }

    /**
     * Switches the drawing of one kind of private data (1, 2, 4, 8, 16 or 32) on or off.
     */
    public boolean renderPrivateData(int port, int type, int enable) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!isPrivateDataType(type)) {
                return fail(p, ERR_PARA_OVER);
            }
            p.privateData = enable != 0 ? (p.privateData | type) : (p.privateData & ~type);
            return ok(p);
        }
    }

    /**
     * Switches sub-types (bit flags) of private data type 16 or 32.
     */
    public boolean renderPrivateDataEx(int port, int type, int subType, int enable) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if ((type != 16 && type != 32) || subType <= 0) {
                return fail(p, ERR_PARA_OVER);
            }
            int flags = p.privateDataEx.containsKey(type) ? p.privateDataEx.get(type) : 0;
            p.privateDataEx.put(type, enable != 0 ? (flags | subType) : (flags & ~subType));
            return ok(p);
        }
    }

    /**
     * Sets the font file used for the overlay text of a private data type.
     */
    public boolean setOverlayPriInfoFlag(int port, int type, int enable, String fontPath) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!isPrivateDataType(type)) {
                return fail(p, ERR_PARA_OVER);
            }
            if (enable != 0) {
                p.overlayFont.put(type, fontPath);
            } else {
                p.overlayFont.remove(type);
            }
            return ok(p);
        }
    }

    /**
     * Null removes the callback.
     */
    public boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB displayCB) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            p.displayCB = displayCB;
            return ok(p);
        }
    }

    /**
     * Starts playing the open stream or file; a null window decodes without showing.
     */
    public boolean playEx(int port, SurfaceTexture surfaceTexture) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if ((!p.streamOpen && !p.fileOpen) || p.playing) {
                return fail(p, ERR_ORDER);
            }
            setWindow(p, surfaceTexture);
            p.playing = true;
            p.paused = false;
            p.speed = 0;
            p.decoderType = p.hardDecode;
            p.baseTimestamp = -1;
            p.generation++;
            startThread(p, p.generation);
            return ok(p);
        }
    }

    public boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.playing) {
                return fail(p, ERR_ORDER);
            }
            p.playing = false;
            p.paused = false;
            p.generation++;
            setWindow(p, null);
            for (Fec fec : p.fecPorts.values()) {
                setFecWindow(fec, null);
            }
            p.notifyAll();
        }
        synchronized (this) {
            if (mSoundPort == port) {
                closeSound();
            }
        }
        synchronized (p) {
            return ok(p);
        }
    }

    /**
     * Feeds stream data (whole packets or pieces of them) after openStream.
     */
    public boolean inputData(int port, byte[] data, int size) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        ArrayList<byte[]> records = new ArrayList<>();
        PlayerCallBack.PlayerPreRecordCB recordCB;
        boolean result;
        synchronized (p) {
            if (!p.streamOpen) {
                return fail(p, ERR_ORDER);
            }
            if (data == null || size <= 0 || size > data.length) {
                return fail(p, ERR_PARA_OVER);
            }
            if (p.queuedBytes + p.parser.pending() + size > p.bufferSize) {
                return fail(p, ERR_BUF_OVER);
            }
            p.parser.feed(data, size);
            PlainStream.Packet packet;
            while ((packet = p.parser.next()) != null) {
                p.queue.add(packet);
                p.queuedBytes += packet.raw.length;
                if (p.preRecord && p.preRecordCB != null) {
                    if (!p.headerRecorded) {
                        records.add(p.headerBytes);
                        p.headerRecorded = true;
                    }
                    records.add(packet.raw);
                }
            }
            recordCB = p.preRecordCB;
            result = p.parser.takeSkipped() == 0 || p.skipErrorData ? ok(p) : fail(p, ERR_DATA);
            p.notifyAll();
        }
        for (byte[] record : records) {
            recordCB.onPreRecord(port, record, record.length);
        }
        return result;
    }

    /**
     * Drops the data not yet shown; the next data starts a new time base.
     */
    public boolean resetSourceBuffer(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.streamOpen) {
                return fail(p, ERR_ORDER);
            }
            p.parser.reset();
            p.queue.clear();
            p.queuedBytes = 0;
            p.baseTimestamp = -1;
            p.notifyAll();
            return ok(p);
        }
    }

    /**
     * 1 pauses, 0 resumes.
     */
    public boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.playing) {
                return fail(p, ERR_ORDER);
            }
            p.paused = pause != 0;
            p.baseTimestamp = -1;
            p.notifyAll();
            return ok(p);
        }
    }

    /**
     * Doubles the speed, up to 16 times; only where the stream is paced (mode 1 or a file).
     */
    public boolean fast(int port) {
        return changeSpeed(port, 1);
    }

    /**
     * Halves the speed, down to 1/16.
     */
    public boolean slow(int port) {
        return changeSpeed(port, -1);
    }

    /**
     * Only region 0 (the main window) exists; null detaches the window.
     */
    public boolean setVideoWindowEx(int port, int regionNum, SurfaceTexture surfaceTexture) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (regionNum != 0) {
                return fail(p, ERR_PARA_OVER);
            }
            setWindow(p, surfaceTexture);
            return ok(p);
        }
    }

    /**
     * Gives a fish-eye sub-port its window.
     */
    public boolean setWndEx(int port, int fecPort, SurfaceTexture surfaceTexture) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            Fec fec = p.fecPorts.get(fecPort);
            if (fec == null) {
                return fail(p, ERR_PARA_OVER);
            }
            setFecWindow(fec, surfaceTexture);
            return ok(p);
        }
    }

    /**
     * Plays the sound of this port; only one port sounds at a time.
     */
    public boolean playSound(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.playing) {
                return fail(p, ERR_ORDER);
            }
            if (!p.header.audio) {
                return fail(p, ERR_NOT_SUPPORT);
            }
        }
        synchronized (this) {
            if (mSoundPort != port) {
                closeSound();
                int bufferSize = AudioTrack.getMinBufferSize(PlainStream.AUDIO_SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, PlainStream.AUDIO_SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(bufferSize, PlainStream.AUDIO_CHUNK_SIZE * 4), AudioTrack.MODE_STREAM);
                mAudioTrack.play();
                mSoundPort = port;
            }
        }
        synchronized (p) {
            return ok(p);
        }
    }

    /**
     * Stops whichever port sounds; fails when none does.
     */
    public synchronized boolean stopSound() {
        if (mSoundPort == -1) {
            mLastError = ERR_ORDER;
            return false;
        }
        closeSound();
        return true;
    }

    /**
     * Size of the decoded picture; known once the first frame is shown.
     */
    public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (p.shownTimestamp < 0) {
                return fail(p, ERR_ORDER);
            }
            width.value = p.header.width;
            height.value = p.header.height;
            return ok(p);
        }
    }

    /**
     * Shows only the region of the picture (null: the whole picture) in the main window; enable 0
     * turns the region off. The region must lie inside the picture.
     */
    public boolean setDisplayRegionEx(int port, int regionNum, MPRect rect, SurfaceTexture surfaceTexture,
                                      int enable) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (regionNum != 0) {
                return fail(p, ERR_PARA_OVER);
            }
            if (p.shownTimestamp < 0) {
                return fail(p, ERR_ORDER);
            }
            if (enable != 0 && rect != null) {
                if (rect.left < 0 || rect.top < 0 || rect.right > p.header.width || rect.bottom > p.header.height
                        || rect.right <= rect.left || rect.bottom <= rect.top) {
                    return fail(p, ERR_PARA_OVER);
                }
                MPRect region = new MPRect();
                region.left = rect.left;
                region.top = rect.top;
                region.right = rect.right;
                region.bottom = rect.bottom;
                p.region = region;
            } else {
                p.region = null;
            }
            if (surfaceTexture != null) {
                setWindow(p, surfaceTexture);
            }
            return ok(p);
        }
    }

    /**
     * The frame shown as a 32-bit BMP. With a null buffer only realSize (the size needed) is set.
     */
    public boolean getBMP(int port, byte[] buffer, int bufferSize, MPInteger realSize) {
        return capture(port, buffer, bufferSize, realSize, false);
    }

    /**
     * The frame shown as a JPEG. With a null buffer only realSize (the size needed) is set.
     */
    public boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger realSize) {
        return capture(port, buffer, bufferSize, realSize, true);
    }

    /**
     * While on, the stream that arrives is handed to the pre-record callback, header first.
     */
    public boolean setPreRecordFlag(int port, boolean flag) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.streamOpen) {
                return fail(p, ERR_ORDER);
            }
            p.preRecord = flag;
            if (!flag) {
                p.headerRecorded = false;
            }
            return ok(p);
        }
    }

    public boolean setPreRecordCallBack(int port, PlayerCallBack.PlayerPreRecordCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.streamOpen) {
                return fail(p, ERR_ORDER);
            }
            p.preRecordCB = callBack;
            if (callBack == null) {
                p.headerRecorded = false;
            }
            return ok(p);
        }
    }

    /**
     * The time stamp of the frame shown, in the default time zone.
     */
    public boolean getSystemTime(int port, MPSystemTime systemTime) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        long timestamp;
        synchronized (p) {
            if (!p.playing || p.shownTimestamp < 0) {
                return fail(p, ERR_ORDER);
            }
            timestamp = p.shownTimestamp;
            ok(p);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        systemTime.year = calendar.get(Calendar.YEAR);
        systemTime.month = calendar.get(Calendar.MONTH) + 1;
        systemTime.day = calendar.get(Calendar.DAY_OF_MONTH);
        systemTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
        systemTime.min = calendar.get(Calendar.MINUTE);
        systemTime.sec = calendar.get(Calendar.SECOND);
        systemTime.ms = calendar.get(Calendar.MILLISECOND);
        return true;
    }

    // ---- record files ----

    /**
     * Opens a record file (a stream header followed by packets) for playEx; it needs at least one
     * video frame.
     */
    public boolean openFile(int port, String path) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (p.streamOpen || p.fileOpen) {
                return fail(p, ERR_ORDER);
            }
            if (path == null) {
                return fail(p, ERR_PARA_OVER);
            }
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(path, "r");
                byte[] headerBytes = new byte[PlainStream.HEADER_SIZE];
                if (file.read(headerBytes) != headerBytes.length) {
                    file.close();
                    return fail(p, ERR_HEADER);
                }
                PlainStream.Header header = PlainStream.parseHeader(headerBytes, headerBytes.length);
                if (header == null) {
                    file.close();
                    return fail(p, ERR_HEADER);
                }
                p.index.clear();
                long offset = PlainStream.HEADER_SIZE;
                long length = file.length();
                byte[] head = new byte[PlainStream.PACKET_HEAD_SIZE];
                long first = -1;
                long last = -1;
                while (offset + PlainStream.PACKET_HEAD_SIZE <= length) {
                    file.seek(offset);
                    file.readFully(head);
                    PlainStream.Packet packet = PlainStream.parsePacketHead(head);
                    if (packet == null || offset + PlainStream.PACKET_HEAD_SIZE + packet.length > length) {
                        // a packet cut off at the end of a record is left out
                        break;
                    }
                    p.index.add(new long[]{offset, packet.type, packet.timestamp, packet.length});
                    if (packet.type == PlainStream.TYPE_VIDEO) {
                        if (first < 0) {
                            first = packet.timestamp;
                        }
                        last = packet.timestamp;
                    }
                    offset += PlainStream.PACKET_HEAD_SIZE + packet.length;
                }
                if (first < 0) {
                    p.index.clear();
                    file.close();
                    return fail(p, ERR_DATA);
                }
                p.file = file;
                p.header = header;
                p.headerBytes = headerBytes;
                p.fileFirst = first;
                p.fileLast = last;
                p.filePosition = 0;
                p.fileEnded = false;
                p.fileOpen = true;
                return ok(p);
            } catch (IOException e) {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException ignored) {
                        // nothing more to undo
                    }
                }
                return fail(p, ERR_OPEN_FILE);
            }
        }
    }

    /**
     * The port must be stopped first.
     */
    public boolean closeFile(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.fileOpen || p.playing) {
                return fail(p, ERR_ORDER);
            }
            try {
                p.file.close();
            } catch (IOException e) {
                // the file was only read
            }
            p.file = null;
            p.fileOpen = false;
            p.index.clear();
            p.header = null;
            p.headerBytes = null;
            p.shownTimestamp = -1;
            p.firstTimestamp = -1;
            p.region = null;
            p.fecEnabled = false;
            p.fecPorts.clear();
            return ok(p);
        }
    }

    public boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            p.endCB = callBack;
            return ok(p);
        }
    }

    /**
     * Length of the open file in seconds, or -1.
     */
    public long getFileTime(int port) {
        Port p = port(port);
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            if (!p.fileOpen) {
                fail(p, ERR_ORDER);
                return -1;
            }
            ok(p);
            return (p.fileLast - p.fileFirst) / 1000;
        }
    }

    /**
     * Seconds from the start of the file to the frame shown, or -1.
     */
    public long getPlayedTime(int port) {
        Port p = port(port);
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            if (!p.fileOpen || p.shownTimestamp < 0) {
                fail(p, ERR_ORDER);
                return -1;
            }
            ok(p);
            return (p.shownTimestamp - p.fileFirst) / 1000;
        }
    }

    /**
     * Moves a file to a position from 0 (start) to 1 (end).
     */
    public boolean setPlayPos(int port, float position) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.fileOpen) {
                return fail(p, ERR_ORDER);
            }
            if (position < 0 || position > 1) {
                return fail(p, ERR_PARA_OVER);
            }
            long target = p.fileFirst + (long) ((p.fileLast - p.fileFirst) * position);
            int i = 0;
            while (i < p.index.size() - 1 && p.index.get(i)[2] < target) {
                i++;
            }
            p.filePosition = i;
            p.fileEnded = false;
            p.baseTimestamp = -1;
            p.notifyAll();
            return ok(p);
        }
    }

    // ---- fish-eye ----

    /**
     * Needed before getPortFEC with software decoding.
     */
    public boolean enableFEC(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.playing) {
                return fail(p, ERR_ORDER);
            }
            if (p.decoderType == 1) {
                return fail(p, ERR_NOT_SUPPORT);
            }
            p.fecEnabled = true;
            return ok(p);
        }
    }

    public boolean disableFEC(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.fecEnabled) {
                return fail(p, ERR_ORDER);
            }
            for (Fec fec : p.fecPorts.values()) {
                setFecWindow(fec, null);
            }
            p.fecPorts.clear();
            p.fecEnabled = false;
            return ok(p);
        }
    }

    /**
     * Opens a fish-eye sub-port (2 to 5) for a place (1 wall, 2 floor, 3 ceiling) and a correction
     * (0 to 7); -1 on failure. With hardware decoding the port has one correction, which (0, 0)
     * removes (returning 0), and FEC needs no enableFEC.
     */
    public int getPortFEC(int port, int placeType, int correctType) {
        Port p = port(port);
        if (p == null) {
            return -1;
        }
        synchronized (p) {
            if (!p.playing) {
                fail(p, ERR_ORDER);
                return -1;
            }
            if (p.decoderType == 1) {
                for (Fec fec : p.fecPorts.values()) {
                    setFecWindow(fec, null);
                }
                p.fecPorts.clear();
                if (placeType == 0 && correctType == 0) {
                    ok(p);
                    return 0;
                }
            } else if (!p.fecEnabled) {
                fail(p, ERR_ORDER);
                return -1;
            }
            if (placeType < 1 || placeType > 3 || correctType < 0 || correctType > 7) {
                fail(p, ERR_PARA_OVER);
                return -1;
            }
            for (int fecPort = 2; fecPort <= 5; fecPort++) {
                if (!p.fecPorts.containsKey(fecPort)) {
                    Fec fec = new Fec();
                    fec.place = placeType;
                    fec.correct = correctType;
                    p.fecPorts.put(fecPort, fec);
                    ok(p);
                    return fecPort;
                }
            }
            fail(p, ERR_PORT);
            return -1;
        }
    }

    public boolean delPortFEC(int port, int fecPort) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            Fec fec = p.fecPorts.remove(fecPort);
            if (fec == null) {
                return fail(p, ERR_PARA_OVER);
            }
            setFecWindow(fec, null);
            return ok(p);
        }
    }

    /**
     * Applies the fields that param.updateType names; positions must lie in 0..1, zoom above 0
     * and the scan offset in 0..360.
     */
    public boolean setParamFEC(int port, int fecPort, FISHEYE_PARAM param) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            Fec fec = p.fecPorts.get(fecPort);
            if (fec == null || param == null) {
                return fail(p, ERR_PARA_OVER);
            }
            int type = param.updateType;
            if ((type & ~(1 | 2 | 4 | 8)) != 0 || type == 0) {
                return fail(p, ERR_PARA_OVER);
            }
            if ((type & (2 | 8)) != 0 && (param.ptzParam == null || !inUnit(param.ptzParam.ptzPositionX)
                    || !inUnit(param.ptzParam.ptzPositionY))) {
                return fail(p, ERR_PARA_OVER);
            }
            if ((type & 2) != 0 && param.zoom <= 0) {
                return fail(p, ERR_PARA_OVER);
            }
            if ((type & 4) != 0 && (param.wideScanOffset < 0 || param.wideScanOffset > 360)) {
                return fail(p, ERR_PARA_OVER);
            }
            if ((type & 1) != 0 && param.cycleParam == null) {
                return fail(p, ERR_PARA_OVER);
            }
            if ((type & 1) != 0) {
                fec.radiusLeft = param.cycleParam.radiusLeft;
                fec.radiusRight = param.cycleParam.radiusRight;
                fec.radiusTop = param.cycleParam.radiusTop;
                fec.radiusBottom = param.cycleParam.radiusBottom;
            }
            if ((type & 2) != 0) {
                fec.zoom = param.zoom;
            }
            if ((type & (2 | 8)) != 0) {
                fec.ptzX = param.ptzParam.ptzPositionX;
                fec.ptzY = param.ptzParam.ptzPositionY;
            }
            if ((type & 4) != 0) {
                fec.wideScanOffset = param.wideScanOffset;
            }
            return ok(p);
        }
    }

    /**
     * Fills param (with its ptzParam and cycleParam) from the sub-port.
     */
    public boolean getParamFEC(int port, int fecPort, FISHEYE_PARAM param) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            Fec fec = p.fecPorts.get(fecPort);
            if (fec == null || param == null || param.ptzParam == null || param.cycleParam == null) {
                return fail(p, ERR_PARA_OVER);
            }
            param.updateType = 1 | 2 | 4 | 8;
            param.zoom = fec.zoom;
            param.wideScanOffset = fec.wideScanOffset;
            param.ptzParam.ptzPositionX = fec.ptzX;
            param.ptzParam.ptzPositionY = fec.ptzY;
            param.cycleParam.radiusLeft = fec.radiusLeft;
            param.cycleParam.radiusRight = fec.radiusRight;
            param.cycleParam.radiusTop = fec.radiusTop;
            param.cycleParam.radiusBottom = fec.radiusBottom;
            return ok(p);
        }
    }

    /**
     * For a PTZ correction (0): the picture centre after dragging from down to move, starting at
     * original; a drag across the whole window moves the centre by one window at zoom 1. The
     * result, kept in 0..1, goes to x and y.
     */
    public boolean setPTZ2Window(int port, int fecPort, PTZ_PARAM original, PTZ_PARAM down, PTZ_PARAM move,
                                 MPFloat x, MPFloat y) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            Fec fec = p.fecPorts.get(fecPort);
            if (fec == null || original == null || down == null || move == null || x == null || y == null) {
                return fail(p, ERR_PARA_OVER);
            }
            if (fec.correct != 0) {
                return fail(p, ERR_NOT_SUPPORT);
            }
            x.fValue = clampUnit(original.ptzPositionX - (move.ptzPositionX - down.ptzPositionX) / fec.zoom);
            y.fValue = clampUnit(original.ptzPositionY - (move.ptzPositionY - down.ptzPositionY) / fec.zoom);
            return ok(p);
        }
    }

    /**
     * For the 3D corrections (4 to 7): adds a rotation about the axes and a zoom step.
     */
    public boolean setFish3DRotate(int port, int fecPort, SRTRANS_PARAM param) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            Fec fec = p.fecPorts.get(fecPort);
            if (fec == null || param == null || param.srtransElement == null || param.nTransCount < 0) {
                return fail(p, ERR_PARA_OVER);
            }
            if (fec.correct < 4) {
                return fail(p, ERR_NOT_SUPPORT);
            }
            fec.axisX += param.srtransElement.fAxisX;
            fec.axisY += param.srtransElement.fAxisY;
            fec.axisZ += param.srtransElement.fAxisZ;
            fec.value += param.srtransElement.fValue;
            return ok(p);
        }
    }

    // ---- inside ----

    private boolean changeSpeed(int port, int step) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        synchronized (p) {
            if (!p.playing) {
                return fail(p, ERR_ORDER);
            }
            if (p.streamOpen && p.openMode == 0) {
                return fail(p, ERR_NOT_SUPPORT);
            }
            int speed = p.speed + step;
            if (speed < -4 || speed > 4) {
                return fail(p, ERR_PARA_OVER);
            }
            p.speed = speed;
            p.baseTimestamp = -1;
            p.notifyAll();
            return ok(p);
        }
    }

    private boolean capture(int port, byte[] buffer, int bufferSize, MPInteger realSize, boolean jpeg) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        int width;
        int height;
        int color;
        synchronized (p) {
            if (p.shownTimestamp < 0) {
                return fail(p, ERR_ORDER);
            }
            width = p.header.width;
            height = p.header.height;
            color = p.header.color;
        }
        byte[] image = jpeg ? jpeg(width, height, color) : bmp(width, height, color);
        synchronized (p) {
            if (realSize != null) {
                realSize.value = image.length;
            }
            if (buffer == null) {
                return ok(p);
            }
            if (bufferSize < image.length || buffer.length < image.length) {
                return fail(p, ERR_BUF_OVER);
            }
            System.arraycopy(image, 0, buffer, 0, image.length);
            return ok(p);
        }
    }

    private static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color | 0xFF000000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * A bottom-up 32-bit BI_RGB bitmap: 54 bytes of headers and 4 bytes (B, G, R, 0xFF) per pixel.
     */
    private static byte[] bmp(int width, int height, int color) {
        int imageSize = width * height * 4;
        ByteBuffer out = ByteBuffer.allocate(54 + imageSize).order(ByteOrder.LITTLE_ENDIAN);
        out.put((byte) 'B').put((byte) 'M').putInt(54 + imageSize).putInt(0).putInt(54);
        out.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 32).putInt(0)
                .putInt(imageSize).putInt(2835).putInt(2835).putInt(0).putInt(0);
        byte[] row = new byte[width * 4];
        for (int i = 0; i < width; i++) {
            row[i * 4] = (byte) Color.blue(color);
            row[i * 4 + 1] = (byte) Color.green(color);
            row[i * 4 + 2] = (byte) Color.red(color);
            row[i * 4 + 3] = (byte) 0xFF;
        }
        for (int i = 0; i < height; i++) {
            out.put(row);
        }
        return out.array();
    }

    /**
     * The frame in YV12: the Y plane, then V and U at a quarter size each.
     */
    private static byte[] yv12(int width, int height, int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
        int u = (int) (128 - 0.169 * r - 0.331 * g + 0.5 * b);
        int v = (int) (128 + 0.5 * r - 0.419 * g - 0.081 * b);
        int lumaSize = width * height;
        int chromaSize = (width / 2) * (height / 2);
        byte[] frame = new byte[lumaSize + chromaSize * 2];
        java.util.Arrays.fill(frame, 0, lumaSize, (byte) y);
        java.util.Arrays.fill(frame, lumaSize, lumaSize + chromaSize, (byte) v);
        java.util.Arrays.fill(frame, lumaSize + chromaSize, frame.length, (byte) u);
        return frame;
    }

    private void startThread(final Port p, final long generation) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    playLoop(p, generation);
                } catch (InterruptedException e) {
                    // the port stops with its thread
                }
            }
        }, "PlayM4-port-" + p.id);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Takes packets in order and shows them: at once in mode 0, else at the time their stamps
     * say (scaled by the speed). A file that runs out calls the end callback once.
     */
    private void playLoop(Port p, long generation) throws InterruptedException {
        while (true) {
            PlainStream.Packet packet;
            PlayerCallBack.PlayerDisplayCB displayCB = null;
            PlayerCallBack.PlayerPlayEndCB endCB = null;
            byte[] frame = null;
            int width = 0;
            int height = 0;
            int stamp = 0;
            boolean sound = false;
            synchronized (p) {
                if (p.generation != generation) {
                    return;
                }
                if (p.paused) {
                    p.wait();
                    continue;
                }
                packet = p.fileOpen ? readFilePacket(p) : p.queue.peek();
                if (packet == null) {
                    if (p.fileOpen && !p.fileEnded) {
                        p.fileEnded = true;
                        endCB = p.endCB;
                    } else {
                        p.wait();
                        continue;
                    }
                } else {
                    boolean paced = p.fileOpen || p.openMode != 0;
                    long now = System.currentTimeMillis();
                    if (p.baseTimestamp < 0 || Math.abs(packet.timestamp - p.lastTimestamp) > TIME_JUMP) {
                        p.baseTimestamp = packet.timestamp;
                        p.baseWall = now;
                    }
                    long due = p.baseWall + (long) ((packet.timestamp - p.baseTimestamp) / speedRate(p.speed));
                    if (paced && due > now) {
                        p.wait(due - now);
                        continue;
                    }
                    if (p.fileOpen) {
                        p.filePosition++;
                    } else {
                        p.queue.poll();
                        p.queuedBytes -= packet.raw.length;
                    }
                    p.lastTimestamp = packet.timestamp;
                    if (packet.type == PlainStream.TYPE_VIDEO) {
                        if (p.firstTimestamp < 0) {
                            p.firstTimestamp = packet.timestamp;
                        }
                        p.shownTimestamp = packet.timestamp;
                        render(p);
                        if (p.displayCB != null) {
                            displayCB = p.displayCB;
                            width = p.header.width;
                            height = p.header.height;
                            stamp = (int) (packet.timestamp - p.firstTimestamp);
                            frame = yv12(width, height, p.header.color);
                        }
                    } else {
                        sound = p.speed == 0;
                    }
                }
            }
            if (endCB != null) {
                endCB.onPlayEnd(p.id);
            }
            if (displayCB != null) {
                displayCB.onDisplay(p.id, frame, frame.length, width, height, stamp, FRAME_TYPE_YV12, 0);
            }
            if (sound) {
                writeSound(p.id, packet.payload);
            }
        }
    }

    private PlainStream.Packet readFilePacket(Port p) {
        if (p.filePosition >= p.index.size()) {
            return null;
        }
        long[] entry = p.index.get(p.filePosition);
        PlainStream.Packet packet = new PlainStream.Packet();
        packet.type = (int) entry[1];
        packet.timestamp = entry[2];
        packet.length = (int) entry[3];
        packet.payload = new byte[packet.length];
        try {
            p.file.seek(entry[0] + PlainStream.PACKET_HEAD_SIZE);
            p.file.readFully(packet.payload);
        } catch (IOException e) {
            p.lastError = ERR_OPEN_FILE;
            return null;
        }
        return packet;
    }

    private synchronized void writeSound(int port, byte[] pcm) {
        if (mSoundPort == port && mAudioTrack != null) {
            mAudioTrack.write(pcm, 0, pcm.length);
        }
    }

    private void closeSound() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
        mSoundPort = -1;
    }

    /**
     * Fills the window (and each fish-eye window) with the stream's colour.
     */
    private void render(Port p) {
        if (p.window != null) {
            if (p.surface == null) {
                p.surface = new Surface(p.window);
            }
            if (!fill(p.surface, p.header.color)) {
                setWindow(p, null);
            }
        }
        for (Fec fec : p.fecPorts.values()) {
            if (fec.window != null) {
                if (fec.surface == null) {
                    fec.surface = new Surface(fec.window);
                }
                if (!fill(fec.surface, p.header.color)) {
                    setFecWindow(fec, null);
                }
            }
        }
    }

    /**
     * False when the surface can't be drawn on any more (its texture was released).
     */
    private static boolean fill(Surface surface, int color) {
        try {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(color | 0xFF000000);
            surface.unlockCanvasAndPost(canvas);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void setWindow(Port p, SurfaceTexture window) {
        if (p.surface != null && p.window != window) {
            p.surface.release();
            p.surface = null;
        }
        p.window = window;
    }

    private static void setFecWindow(Fec fec, SurfaceTexture window) {
        if (fec.surface != null && fec.window != window) {
            fec.surface.release();
            fec.surface = null;
        }
        fec.window = window;
    }

    private static float speedRate(int speed) {
        return (float) Math.pow(2, speed);
    }

    private static boolean isPrivateDataType(int type) {
        return type == 1 || type == 2 || type == 4 || type == 8 || type == 16 || type == 32;
    }

    private static boolean inUnit(float value) {
        return value >= 0 && value <= 1;
    }

    private static float clampUnit(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    private Port portOrNull(int port) {
        if (port < 0 || port >= MAX_PORT) {
            return null;
        }
        synchronized (this) {
            return mPorts[port];
        }
    }

    private Port port(int port) {
        Port p = portOrNull(port);
        if (p == null) {
            mLastError = ERR_PORT;
        }
        return p;
    }

    private static boolean fail(Port p, int error) {
        p.lastError = error;
        return false;
    }

    private static boolean ok(Port p) {
        p.lastError = ERR_NONE;
        return true;
    }
}
