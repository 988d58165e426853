/*
 * Pictures and short videos that the storage stand-in (server.StorageServer) holds from its start,
 * made in memory: a plain JPEG through javax.imageio (headless) and a short MP4 in the format the
 * app records reports in and plays downloaded alarm videos with (MediaRecorder MPEG_4 + H264,
 * android.widget.VideoView): H.264 Constrained Baseline, one IDR frame of I_PCM macroblocks
 * followed by P frames of skipped macroblocks, no audio.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Builds media bytes entirely in memory. jpeg paints a one-colour picture, parsing the RRGGBB
 * colour as hexadecimal, and hands it to ImageIO. mp4 reuses that same picture to write an H.264
 * stream by hand and wrap it in an MP4 file. Bits packs fixed-width and Exp-Golomb fields most
 * significant bit first. nal then adds the header byte and inserts a 3 after two zero bytes
 * whenever the next byte is 3 or less. Each frame becomes one sample, stored in mdat as a 4-byte
 * length followed by the NAL unit, so its stsz size counts those 4 bytes too.
 */
class MediaFiles {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private MediaFiles() {
    }

    /**
     * A JPEG of one colour (RRGGBB).
     */
    static byte[] jpeg(String color, int width, int height) throws IOException {
        BufferedImage image = picture(color, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, "jpg", out)) {
            throw new IOException("no JPEG writer");
        }
        return out.toByteArray();
    }

    /**
     * An MP4 of one colour (RRGGBB), width and height multiples of 16.
     */
    static byte[] mp4(String color, int width, int height, int fps, int seconds) throws IOException {
        BufferedImage image = picture(color, width, height);
        byte[] sps = nal(3, 7, sps(width / 16, height / 16));
        byte[] pps = nal(3, 8, pps());
        List<byte[]> samples = new ArrayList<>();
        int frames = fps * seconds;
        for (int i = 0; i < frames; i++) {
            samples.add(i == 0 ? nal(3, 5, idrSlice(image)) : nal(2, 1, skipSlice(i, (width / 16) * (height / 16))));
        }
        return mp4File(width, height, fps, sps, pps, samples);
    }

    private static BufferedImage picture(String color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(color, 16)));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    // ---- H.264 ----

    // Frame numbers are written in 8 bits (log2_max_frame_num = 8).
    private static final int FRAME_NUM_BITS = 8;

    private static byte[] sps(int widthMbs, int heightMbs) {
        Bits b = new Bits();
        b.u(8, 66);             // profile_idc: Baseline
        b.u(8, 0xC0);           // constraint_set0 and set1 (Constrained Baseline)
        b.u(8, 20);             // level_idc 2.0
        b.ue(0);                // seq_parameter_set_id
        b.ue(FRAME_NUM_BITS - 4); // log2_max_frame_num_minus4
        b.ue(2);                // pic_order_cnt_type 2: output order = decoding order
        b.ue(1);                // max_num_ref_frames
        b.u(1, 0);              // gaps_in_frame_num_value_allowed_flag
        b.ue(widthMbs - 1);
        b.ue(heightMbs - 1);
        b.u(1, 1);              // frame_mbs_only_flag
        b.u(1, 1);              // direct_8x8_inference_flag
        b.u(1, 0);              // frame_cropping_flag
        b.u(1, 0);              // vui_parameters_present_flag
        return b.trailing();
    }

    private static byte[] pps() {
        Bits b = new Bits();
        b.ue(0);                // pic_parameter_set_id
        b.ue(0);                // seq_parameter_set_id
        b.u(1, 0);              // entropy_coding_mode_flag: CAVLC
        b.u(1, 0);              // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);                // num_slice_groups_minus1
        b.ue(0);                // num_ref_idx_l0_default_active_minus1
        b.ue(0);                // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);              // weighted_pred_flag
        b.u(2, 0);              // weighted_bipred_idc
        b.se(0);                // pic_init_qp_minus26
        b.se(0);                // pic_init_qs_minus26
        b.se(0);                // chroma_qp_index_offset
        b.u(1, 1);              // deblocking_filter_control_present_flag
        b.u(1, 0);              // constrained_intra_pred_flag
        b.u(1, 0);              // redundant_pic_cnt_present_flag
        return b.trailing();
    }

    /**
     * The first frame: an I slice whose macroblocks carry their samples as they are (I_PCM).
     */
    private static byte[] idrSlice(BufferedImage image) {
        Bits b = new Bits();
        b.ue(0);                // first_mb_in_slice
        b.ue(7);                // slice_type: I (all slices)
        b.ue(0);                // pic_parameter_set_id
        b.u(FRAME_NUM_BITS, 0); // frame_num
        b.ue(0);                // idr_pic_id
        b.u(1, 0);              // no_output_of_prior_pics_flag
        b.u(1, 0);              // long_term_reference_flag
        b.se(0);                // slice_qp_delta
        b.ue(1);                // disable_deblocking_filter_idc
        int widthMbs = image.getWidth() / 16;
        int heightMbs = image.getHeight() / 16;
        for (int my = 0; my < heightMbs; my++) {
            for (int mx = 0; mx < widthMbs; mx++) {
                b.ue(25);       // mb_type: I_PCM
                b.alignZero();
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        b.u(8, luma(image.getRGB(mx * 16 + x, my * 16 + y)));
                    }
                }
                for (int plane = 0; plane < 2; plane++) {
                    for (int y = 0; y < 8; y++) {
                        for (int x = 0; x < 8; x++) {
                            b.u(8, chroma(image, mx * 16 + x * 2, my * 16 + y * 2, plane));
                        }
                    }
                }
            }
        }
        return b.trailing();
    }

    /**
     * A later frame: a P slice that skips every macroblock (the picture stays).
     */
    private static byte[] skipSlice(int frameNum, int mbs) {
        Bits b = new Bits();
        b.ue(0);                // first_mb_in_slice
        b.ue(5);                // slice_type: P (all slices)
        b.ue(0);                // pic_parameter_set_id
        b.u(FRAME_NUM_BITS, frameNum % (1 << FRAME_NUM_BITS));
        b.u(1, 0);              // num_ref_idx_active_override_flag
        b.u(1, 0);              // ref_pic_list_modification_flag_l0
        b.u(1, 0);              // adaptive_ref_pic_marking_mode_flag
        b.se(0);                // slice_qp_delta
        b.ue(1);                // disable_deblocking_filter_idc
        b.ue(mbs);              // mb_skip_run: the whole picture
        return b.trailing();
    }

    // BT.601, studio range.
    private static int luma(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, bl = rgb & 0xFF;
        return clip((int) Math.round(16 + 0.257 * r + 0.504 * g + 0.098 * bl));
    }

    private static int chroma(BufferedImage image, int x, int y, int plane) {
        double sum = 0;
        for (int dy = 0; dy < 2; dy++) {
            for (int dx = 0; dx < 2; dx++) {
                int rgb = image.getRGB(x + dx, y + dy);
                int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, bl = rgb & 0xFF;
                sum += plane == 0 ? -0.148 * r - 0.291 * g + 0.439 * bl : 0.439 * r - 0.368 * g - 0.071 * bl;
            }
        }
        return clip((int) Math.round(128 + sum / 4));
    }

    // PCM samples of value 0 are not allowed.
    private static int clip(int v) {
        return Math.max(1, Math.min(255, v));
    }

    /**
     * A NAL unit without start code: header byte, then the payload with emulation prevention.
     */
    private static byte[] nal(int refIdc, int type, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((refIdc << 5) | type);
        int zeros = 0;
        for (byte value : rbsp) {
            int v = value & 0xFF;
            if (zeros >= 2 && v <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /**
     * Writes bits most significant first.
     */
    private static class Bits {
        private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
        private int mByte;
        private int mCount;

        void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                mByte = (mByte << 1) | ((value >> i) & 1);
                if (++mCount == 8) {
                    mOut.write(mByte);
                    mByte = 0;
                    mCount = 0;
                }
            }
        }

        // Exp-Golomb, unsigned.
        void ue(int value) {
            int code = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(code);
            u(length - 1, 0);
            u(length, code);
        }

        // Exp-Golomb, signed.
        void se(int value) {
            ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        void alignZero() {
            while (mCount != 0) {
                u(1, 0);
            }
        }

        // rbsp_trailing_bits: a stop bit, then zeros to the byte.
        byte[] trailing() {
            u(1, 1);
            alignZero();
            return mOut.toByteArray();
        }
    }

    // ---- MP4 (ISO base media file) ----

    private static final int TIMESCALE = 1000;

    private static byte[] mp4File(int width, int height, int fps, byte[] sps, byte[] pps, List<byte[]> samples)
            throws IOException {
        byte[] ftyp = box("ftyp", concat(ascii("isom"), int32(512), ascii("isom"), ascii("iso2"),
                ascii("avc1"), ascii("mp41")));
        // The chunk offset does not change the size of moov: make it once to learn where mdat starts.
        int dataStart = ftyp.length + moov(width, height, fps, sps, pps, samples, 0).length + 8;
        byte[] moov = moov(width, height, fps, sps, pps, samples, dataStart);
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        for (byte[] sample : samples) {
            mdat.write(int32(sample.length)); // 4-byte NAL length (avcC lengthSizeMinusOne 3)
            mdat.write(sample);
        }
        return concat(ftyp, moov, box("mdat", mdat.toByteArray()));
    }

    private static byte[] moov(int width, int height, int fps, byte[] sps, byte[] pps, List<byte[]> samples,
                               int dataStart) throws IOException {
        int delta = TIMESCALE / fps;
        int duration = delta * samples.size();
        byte[] mvhd = fullBox("mvhd", 0, 0, concat(int32(0), int32(0), int32(TIMESCALE), int32(duration),
                int32(0x00010000), int16(0x0100), new byte[10], matrix(), new byte[24], int32(2)));
        byte[] tkhd = fullBox("tkhd", 0, 3, concat(int32(0), int32(0), int32(1), int32(0), int32(duration),
                new byte[8], int16(0), int16(0), int16(0), int16(0), matrix(), int32(width << 16), int32(height << 16)));
        byte[] mdhd = fullBox("mdhd", 0, 0, concat(int32(0), int32(0), int32(TIMESCALE), int32(duration),
                int16(0x55C4), int16(0))); // language "und"
        byte[] hdlr = fullBox("hdlr", 0, 0, concat(int32(0), ascii("vide"), new byte[12], ascii("VideoHandler"),
                new byte[1]));
        byte[] vmhd = fullBox("vmhd", 0, 1, concat(int16(0), new byte[6]));
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, concat(int32(1), fullBox("url ", 0, 1, new byte[0]))));
        byte[] avcC = box("avcC", concat(new byte[]{1, sps[1], sps[2], sps[3], (byte) 0xFF, (byte) 0xE1},
                int16(sps.length), sps, new byte[]{1}, int16(pps.length), pps));
        byte[] compressor = new byte[32];
        byte[] avc1 = box("avc1", concat(new byte[6], int16(1), new byte[16], int16(width), int16(height),
                int32(0x00480000), int32(0x00480000), int32(0), int16(1), compressor, int16(0x18), int16(0xFFFF),
                avcC));
        byte[] stsd = fullBox("stsd", 0, 0, concat(int32(1), avc1));
        byte[] stts = fullBox("stts", 0, 0, concat(int32(1), int32(samples.size()), int32(delta)));
        byte[] stss = fullBox("stss", 0, 0, concat(int32(1), int32(1)));
        byte[] stsc = fullBox("stsc", 0, 0, concat(int32(1), int32(1), int32(samples.size()), int32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] sample : samples) {
            sizes.write(int32(sample.length + 4));
        }
        byte[] stsz = fullBox("stsz", 0, 0, concat(int32(0), int32(samples.size()), sizes.toByteArray()));
        byte[] stco = fullBox("stco", 0, 0, concat(int32(1), int32(dataStart)));
        byte[] stbl = box("stbl", concat(stsd, stts, stss, stsc, stsz, stco));
        byte[] minf = box("minf", concat(vmhd, dinf, stbl));
        byte[] mdia = box("mdia", concat(mdhd, hdlr, minf));
        byte[] trak = box("trak", concat(tkhd, mdia));
        return box("moov", concat(mvhd, trak));
    }

    private static byte[] matrix() {
        return concat(int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000), int32(0), int32(0),
                int32(0), int32(0x40000000));
    }

    private static byte[] box(String type, byte[] payload) {
        return concat(int32(8 + payload.length), ascii(type), payload);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[] payload) {
        return box(type, concat(int32((version << 24) | flags), payload));
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] int16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DataOutputStream data = new DataOutputStream(out)) {
            for (byte[] part : parts) {
                data.write(part);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
