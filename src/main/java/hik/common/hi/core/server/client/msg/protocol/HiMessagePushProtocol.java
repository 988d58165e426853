/*
 * Registers or unregisters push for the logged-in account by opening a fresh WebSocket to the push
 * URL, sending one JSON request and waiting for the reply. sendPushMessage drives the steps and
 * blocks on two CountDownLatch fields that the inner WebSocketClientImp callbacks release: one
 * when the socket opens, one when a reply with code 200 arrives. onClose and onError release
 * whichever latch is still pending and clear mWebSocketClient, so a waiting call wakes early
 * instead of sitting out the 10-second timeout. Account, component sets and client token come from
 * HiCoreServerClient.
 */
package hik.common.hi.core.server.client.msg.protocol;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gxlog.GLog;

import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.protocol.IHiMessagePushProtocol;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.https.HttpsUtils;
import hik.common.hi.core.server.client.msg.entity.BasePushMessage;
import hik.common.hi.core.server.client.msg.entity.ResponseMessage;
import hik.common.hi.core.server.client.msg.entity.SendMessage;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * <p>
 * <b>功能：</b>消息推送实现<br>
 */
public class HiMessagePushProtocol implements IHiMessagePushProtocol {

    /**
     * 当前类使用的标签
     */
    private static final String TAG = "HiMessageUmengProtocol";

    /**
     * Read once at construction; its socket factory supplies the socket for https and wss push
     * URLs.
     */
    private HttpsUtils.SSLParams mSSLParams;

    /**
     * websocket 打开信号量
     */
    private CountDownLatch mWebSocketOpenCDL = null;
    /**
     * Created anew for each request; released by onMessage on a 200 reply, or by onClose or
     * onError.
     */
    private CountDownLatch mWebSocketSendCDL = null;

    /**
     * Current connection; cleared by closeWebSocket and also by onClose and onError, which run on
     * the connection's thread rather than the caller's.
     */
    private WebSocketClient mWebSocketClient = null;

    private HiPushAttribute mPushAttribute = null;
    /**
     * 消息 处理的序号
     */
    private int mSeq = 100;

    /**
     * 等待超时时间（秒）
     */
    private static final int WAITING_TIME = 10;

    /**
     * HTML escaping is off so characters such as < > = & stay literal in the JSON sent.
     */
    private Gson mGson = null;

    public HiMessagePushProtocol() {
        mGson = new GsonBuilder().disableHtmlEscaping().create();
        mSSLParams = HttpsUtils.getSSLParams();
    }

    private void closeWebSocket() {

        if (mWebSocketClient == null) {
            return;
        }
        mWebSocketClient.close();
        mWebSocketClient = null;
    }

    /**
     * Type 1 registers and 2 unregisters, the protocol version is fixed at 1, the push attribute
     * supplies keys, device token, timeout and push way, and the access token goes into the
     * security part.
     */
    private SendMessage getSendMessage(int type, int seq, String userIndexCode, String[] componentSets,
                                       String accessToken, @NonNull HiPushAttribute pushAttribute) {

        SendMessage message = new SendMessage();
        message.setType(type);
        message.setSeq(seq);
        message.setVersion(1);

        BasePushMessage.Client client = new BasePushMessage.Client();
        client.setAttrs(new BasePushMessage.Attributes(pushAttribute.getSecretKey(),
                pushAttribute.getAppId(), pushAttribute.getAppKey(),
                pushAttribute.getDeviceToken(), pushAttribute.getTimeOut()));

        client.setUser(userIndexCode);
        client.setWay(pushAttribute.getPushType().toString());
        client.setComponentSet(componentSets);
        message.setClient(client);
        message.setSecurity(new BasePushMessage.Security(accessToken));

        return message;
    }

    /**
     * 发送消息， 失败返回 false ，成功消息处理后进入监听的返回
     *
     * @param register
     * @return
     */
    private boolean sendPushMessage(boolean register, HiPushAttribute pushAttribute) {

        if (pushAttribute == null) {
            return false;
        }

        boolean isReturn = true;

        try {
            // Each call starts again at 100, so the request always carries seq 100.
            mSeq = 100;

            //打开 通道
            mWebSocketOpenCDL = new CountDownLatch(1);

            String pushUrl = pushAttribute.getPushUrl();
            URI uri = new URI(pushUrl);

            mWebSocketClient = new WebSocketClientImp(uri);

            // For https or wss URLs the socket from the SSL factory is set before connect; other
            // schemes keep the library's default socket.
            if (pushUrl.startsWith("https") || pushUrl.startsWith("wss")) {
                mWebSocketClient.setSocket(mSSLParams.sslSocketFactory.createSocket());
            }

            GLog.d(TAG, "start connect");
            // connect returns at once; the handshake runs in the background and onOpen, onClose or
            // onError releases the open latch.
            mWebSocketClient.connect();

            boolean ret = true;
            // False means 10 seconds passed with no callback. True alone does not prove the socket
            // is open, since onClose and onError also release the latch; they clear
            // mWebSocketClient, which the null check below catches.
            ret = mWebSocketOpenCDL.await(WAITING_TIME, TimeUnit.SECONDS);

            if (ret == false) {
                GLog.d(TAG, "open faild time out");
                closeWebSocket();
                isReturn = false;
                return isReturn;
            }

            //开启通道  打开通道

            WebSocketClient client = mWebSocketClient;
            if (client == null) {
                return false;
            }

            // The request is sent only for a logged-in account; otherwise the socket is closed and
            // false returned.
            HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
            if (account == null) {
                closeWebSocket();
                return false;
            }
            if(account.isLogin() == false){
                closeWebSocket();
                return false;
            }

            //发送监听注册的信号量
            mWebSocketSendCDL = new CountDownLatch(1);

            String[] componentSets = HiCoreServerClient.getInstance().getComponentSets();

            //发送消息 网络请求
            //1 注册推送  2 取消注册推送
            int type = 1;
            if (register == false) {
                type = 2;
            }

            String clientToken = HiCoreServerClient.getInstance().requestClientToken(false, false);
            if (TextUtils.isEmpty(clientToken)) {
                closeWebSocket();
                isReturn = false;
                return isReturn;
            }
            SendMessage sendMessage = getSendMessage(type, mSeq++, account.getUserIndexCode(),
                    componentSets, clientToken, pushAttribute);

            GLog.d(TAG, "sendMessage type = " + type);

            GLog.d(TAG, "send register message");
            client.send(mGson.toJson(sendMessage));

            // Only a timeout makes the result false here; a 200 reply, a close or an error
            // releases the latch and leaves it true. The socket is closed in every case.
            ret = mWebSocketSendCDL.await(WAITING_TIME, TimeUnit.SECONDS);

            if (ret == false) {
                GLog.d(TAG, "register faild time out");
                isReturn = false;
            }

            closeWebSocket();

        } catch (URISyntaxException | InterruptedException | WebsocketNotConnectedException e) {
            e.printStackTrace();
            closeWebSocket();
            return false;
        } catch (IOException ie) {
            ie.printStackTrace();
            closeWebSocket();
            return false;
        }
        return isReturn;
    }

    /**
     * 注册推送
     *
     * @param pushAttribute
     * @return
     */
    @Override
    public boolean registerPush(HiPushAttribute pushAttribute) {

        return sendPushMessage(true, pushAttribute);
    }

    /**
     * 取消注册推送
     *
     * @param pushAttribute
     * @return
     */
    @Override
    public boolean unRegisterPush(HiPushAttribute pushAttribute) {

        return sendPushMessage(false, pushAttribute);
    }

    /**
     * A non-static inner class, so its callbacks reach the outer latches, Gson and
     * mWebSocketClient directly; each latch is counted down only while its count is above zero.
     */
    private class WebSocketClientImp extends WebSocketClient {

        public WebSocketClientImp(URI serverUri) {
            super(serverUri);
        }

        public WebSocketClientImp(URI serverUri, Draft protocolDraft) {
            super(serverUri, protocolDraft);
        }

        public WebSocketClientImp(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
            super(serverUri, protocolDraft, httpHeaders, connectTimeout);
        }

        /**
         * Called after  an opening handshake has been performed and the given websocket is ready to be written on.
         *
         * @param handshakedata The handshake of the websocket instance
         */
        @Override
        public void onOpen(ServerHandshake handshakedata) {
            if (mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
                mWebSocketOpenCDL.countDown();
            }
            GLog.d(TAG, "Open success");
        }

        /**
         * Callback for string messages received from the remote host
         *
         * @param message The UTF-8 decoded message that was received.
         */
        @Override
        public void onMessage(String message) {

            GLog.d(TAG, "received message = " + message);

            if (mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
                //判断类型
                ResponseMessage responseMessage = null;
                try {
                    // Replies are parsed only while a send is awaited; unparsable JSON is printed
                    // and ignored, and any code other than 200 leaves the latch waiting until
                    // timeout or close.
                    responseMessage = mGson.fromJson(message, new TypeToken<ResponseMessage>() {
                    }.getType());

                    //消息发送成功
                    if (responseMessage.getCode() == 200) {
                        mWebSocketSendCDL.countDown();
                    }
                } catch (JsonSyntaxException jse) {
                    jse.printStackTrace();
                }
            }

        }

        /**
         * Called after the websocket connection has been closed.
         *
         * @param code   The codes can be looked up here: {@link CloseFrame}
         * @param reason Additional information string
         * @param remote Returns whether or not the closing of the connection was initiated by the remote host.
         */
        @Override
        public void onClose(int code, String reason, boolean remote) {
            GLog.d(TAG, "onClose");

            // Clearing the field lets sendPushMessage's null check see a connection that closed
            // during opening.
            mWebSocketClient = null;
            //打开异常时候
            if (mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
                mWebSocketOpenCDL.countDown();
            }

            //发送消息时候
            if (mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
                mWebSocketSendCDL.countDown();
            }
        }

        /**
         * Called when errors occurs. If an error causes the websocket connection to fail {@link #onClose(int, String, boolean)}
         * will be called additionally.<br>
         *
         * @param ex The exception causing this error
         */
        @Override
        public void onError(Exception ex) {
            GLog.d(TAG, "onError");

            // The field is cleared only while a latch is still pending, so an error after both
            // waits have finished leaves mWebSocketClient as is.
            if (mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
                mWebSocketClient = null;
                mWebSocketOpenCDL.countDown();
            }

            if (mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
                mWebSocketClient = null;
                mWebSocketSendCDL.countDown();
            }
        }
    }


}
