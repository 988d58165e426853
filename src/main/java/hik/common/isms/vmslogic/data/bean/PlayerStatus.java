/*
 * Int constants for the player's life-cycle states, numbered from 1 through 5.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
@Keep
public @interface PlayerStatus {
    /**
     * Numbering starts at 1, so an int left at 0 matches none of these states.
     */
    int IDLE = 1;
    int LOADING = 2;
    int PLAYING = 3;
    int FAIL = 4;
    int STOP = 5;
}
