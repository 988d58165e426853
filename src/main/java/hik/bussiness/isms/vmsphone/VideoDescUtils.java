/*
 * Builds user-facing text for stream quality and for error messages from string resources.
 * getErrorDescId maps known error-type numbers to resources. Query failures are formatted through
 * a shared error-tip template with a reason derived from errorCode. Any other type falls back to a
 * generic connect-failure message showing errorType as a code. convertToHexString decides whether
 * such a code appears as decimal or as zero-padded hex.
 */
package hik.bussiness.isms.vmsphone;

import android.support.annotation.StringRes;

import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.player.bean.StreamType;

public class VideoDescUtils {

    /**
     * Starts from the standard text, so SUB_STREAM_STANDARD and any unlisted value yield standard.
     * A null argument throws NullPointerException at the switch.
     */
    public static String getStreamDesc(StreamType streamType) {
        String currentQuality = ISMSUtils.getString(R.string.isms_video_quality_standard);
        switch (streamType) {
            case MAIN_STREAM_HIGH:
                currentQuality = ISMSUtils.getString(R.string.isms_video_quality_high);
                break;
            case SUB_STREAM_LOW:
                currentQuality = ISMSUtils.getString(R.string.isms_video_quality_fluent);
                break;
            case SUB_STREAM_STANDARD:
                currentQuality = ISMSUtils.getString(R.string.isms_video_quality_standard);
                break;
            default:
                break;
        }
        return currentQuality;
    }

    public static String getErrorDescId(boolean showDevice, int errorType, int errorCode) {
        String reason;
        switch (errorType) {
            // The first five cases format errorCode through formatDesc. Only the record-segments
            // case passes showDevice on; the others render any ordinary code as hex.
            case 63963141:
                reason = formatDesc(R.string.isms_video_query_camera_info_fail, errorCode);
                break;
            case 63963142:
                reason = formatDesc(R.string.isms_video_query_device_info_fail, errorCode);
                break;
            case 63963143:
                reason = formatDesc(R.string.isms_video_query_preview_params_fail, errorCode);
                break;
            case 63963144:
                reason = formatDesc(R.string.isms_video_query_record_segments_fail, errorCode, showDevice);
                break;
            case 63963145:
                reason = formatDesc(R.string.isms_video_query_voice_talk_params_fail, errorCode);
                break;
            // From here on, the cases ignore errorCode and return a fixed message.
            case 63963151:
                reason = ISMSUtils.getString(R.string.isms_video_query_camera_info_empty);
                break;
            case 63963152:
                reason = ISMSUtils.getString(R.string.isms_video_query_device_info_empty);
                break;
            case 63963153:
                reason = ISMSUtils.getString(R.string.isms_video_record_segments_empty);
                break;
            case 63963154:
                reason = ISMSUtils.getString(R.string.isms_video_record_segments_url_empty);
                break;
            case 63963155:
                reason = ISMSUtils.getString(R.string.isms_video_playback_rec_location_empty);
                break;
            case 63963156:
                reason = ISMSUtils.getString(R.string.isms_video_talk_channel_empty);
                break;
            case 63963161:
                reason = ISMSUtils.getString(R.string.isms_video_preview_privilege_null);
                break;
            case 63963162:
                reason = ISMSUtils.getString(R.string.isms_video_playback_privilege_null);
                break;
            default:
                // For an unknown type, the template gets the connect-fail text plus errorType, not
                // errorCode, as the code.
                String errorCodeTip = ISMSUtils.getString(R.string.isms_video_window_view_error_tip);
                String errorTreason = ISMSUtils.getString(R.string.isms_video_device_connect_fail);
                String code = convertToHexString(showDevice, errorType);

                reason = String.format(errorCodeTip, errorTreason, code);
                break;
        }
        return reason;
    }

    /**
     * With showDevice true this returns plain decimal. Otherwise it returns lowercase hex, padded
     * to 8 digits, with a 0x prefix. For example, 255 becomes "0x000000ff". A negative int uses
     * its two's-complement form, so -5 becomes "0xfffffffb" and needs no padding.
     */
    public static String convertToHexString(boolean showDevice, int errorCode) {
        if (showDevice) {
            return String.valueOf(errorCode);
        }
        StringBuilder code = new StringBuilder(Integer.toHexString(errorCode));
        if (code.length() < 8) {
            int fillSize = 8 - code.length();
            for (int index = 0; index < fillSize; index++) {
                code.insert(0, "0");
            }
        }
        return String.format("%s%s", "0x", code.toString());
    }

    private static String formatDesc(@StringRes int type, int errorCode) {
        String errorTreason;
        // -2: 超时；-3、-4: 连接失败
        if (errorCode == -2) {
            errorTreason = ISMSUtils.getString(R.string.isms_video_time_out_error);
        } else if (errorCode == -3
                || errorCode == -4) {
            errorTreason = ISMSUtils.getString(R.string.isms_video_connect_error);
        } else {
            // Here the code is always shown as hex, whatever the caller's showDevice.
            errorTreason = convertToHexString(false, errorCode);
        }
        String errorDesc = ISMSUtils.getString(R.string.isms_video_window_view_error_tip);
        String errorReason = ISMSUtils.getString(type);
        return String.format(errorDesc, errorReason, errorTreason);
    }

    /**
     * Same as the two-argument version, except the fallback code follows showDevice. With
     * showDevice true, code 1234 appears as "1234" rather than "0x000004d2".
     */
    private static String formatDesc(@StringRes int type, int errorCode, boolean showDevice) {
        String errorTreason;
        // -2: 超时；-3、-4: 连接失败
        if (errorCode == -2) {
            errorTreason = ISMSUtils.getString(R.string.isms_video_time_out_error);
        } else if (errorCode == -3
                || errorCode == -4) {
            errorTreason = ISMSUtils.getString(R.string.isms_video_connect_error);
        } else {
            errorTreason = convertToHexString(showDevice, errorCode);
        }
        // The template gets two arguments in order: which query failed, then why.
        String errorDesc = ISMSUtils.getString(R.string.isms_video_window_view_error_tip);
        String errorReason = ISMSUtils.getString(type);
        return String.format(errorDesc, errorReason, errorTreason);
    }
}
