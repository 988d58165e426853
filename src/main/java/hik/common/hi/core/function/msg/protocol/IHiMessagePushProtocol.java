package hik.common.hi.core.function.msg.protocol;

import hik.common.hi.core.function.msg.entity.HiPushAttribute;

/**
 * <p>
 * <b>功能：</b>第三方推送注册协议<br>
 * Registers this device's push channel with the push server over a short-lived connection.
 */
public interface IHiMessagePushProtocol {

    /**
     * 注册推送，阻塞至服务器应答或超时
     *
     * @return true when the server answered code 200
     */
    boolean registerPush(HiPushAttribute pushAttribute);

    /**
     * 取消注册推送，阻塞至服务器应答或超时
     *
     * @return true when the server answered code 200
     */
    boolean unRegisterPush(HiPushAttribute pushAttribute);
}
