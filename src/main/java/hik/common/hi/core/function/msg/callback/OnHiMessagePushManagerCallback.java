package hik.common.hi.core.function.msg.callback;

import hik.common.hi.core.function.msg.entity.HiPushType;

/**
 * <p>
 * <b>功能：</b>消息推送打开/关闭回调<br>
 */
public interface OnHiMessagePushManagerCallback {

    /**
     * Push is receiving now.
     *
     * @param hiPushType the channel that was opened (the alternate one when the set one failed)
     */
    void messagePushOpen(HiPushType hiPushType);

    /**
     * Push stopped receiving, by close() or because the connection was lost.
     */
    void messagePushClose();
}
