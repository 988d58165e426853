package hik.common.isms.player;

import android.support.annotation.Keep;

/**
 * Hands out players, so callers depend on ISMSPlayer only.
 */
@Keep
public final class ISMSPlayerInjection {

    private ISMSPlayerInjection() {
    }

    /**
     * A new network player; each window needs its own.
     */
    public static ISMSPlayer provideNetPlayerFactory() {
        return new ISMSNetPlayer();
    }
}
