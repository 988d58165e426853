package hik.common.isms.player;

import android.support.annotation.Keep;

/**
 * Turns the error codes of the vendor libraries into the player's own: network SDK codes become
 * 0x03D20000 plus the code, decoder codes 0x03D30000 plus the code, so each shows as its own hex
 * range (e.g. decoder error 20 gives 0x03d30014). 0 (no error) stays 0. Cloud-camera (EZ) codes are
 * kept as they are, because they are shown in decimal. Streaming client codes reach callers
 * unchanged.
 */
@Keep
public final class ErrorCode {

    private static final int HCNET_ERROR_BASE = 0x03D20000;
    private static final int PLAYER_ERROR_BASE = 0x03D30000;

    private ErrorCode() {
    }

    public static int getHCNetErrorCode(int hcNetErrorCode) {
        return hcNetErrorCode == 0 ? 0 : HCNET_ERROR_BASE + hcNetErrorCode;
    }

    public static int getPlayerErrorCode(int playerErrorCode) {
        return playerErrorCode == 0 ? 0 : PLAYER_ERROR_BASE + playerErrorCode;
    }

    public static int getEZErrorCode(int ezErrorCode) {
        return ezErrorCode;
    }
}
