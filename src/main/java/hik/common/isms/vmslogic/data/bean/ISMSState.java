/*
 * Mutable snapshot of a player's state: its status, an error code and a separate request error
 * code.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import hik.common.isms.player.ISMSPlayerCallback;

@Keep
public class ISMSState {
    /**
     * The status enum comes from the player callback type; it is null after the no-argument
     * constructor.
     */
    private ISMSPlayerCallback.Status mStatus;
    private int mErrorCode;
    private int mQuestErrorCode;

    /**
     * Leaves the status null and both codes at 0.
     */
    public ISMSState() {
    }

    /**
     * mQuestErrorCode is not set here and stays 0 until setQuestErrorCode is called.
     */
    public ISMSState(ISMSPlayerCallback.Status status, int errorCode) {
        this.mStatus = status;
        this.mErrorCode = errorCode;
    }

    public ISMSPlayerCallback.Status getStatus() {
        return mStatus;
    }

    public void setStatus(ISMSPlayerCallback.Status status) {
        this.mStatus = status;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * Kept separate from getErrorCode so that a failed request can be recorded apart from a player
     * error.
     */
    public int getQuestErrorCode() {
        return mQuestErrorCode;
    }

    public void setQuestErrorCode(int questErrorCode) {
        this.mQuestErrorCode = questErrorCode;
    }
}
