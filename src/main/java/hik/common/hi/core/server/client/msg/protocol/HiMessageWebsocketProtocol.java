/*
 * Opens a WebSocket to a push server, registers the logged-in user over it, and turns incoming
 * push messages into string maps for a callback. connect blocks its caller twice on latches. It
 * waits first until the inner client's onOpen, onClose or onError releases the open latch, then
 * until onMessage sees a 200 reply to the register request. close sends an unregister request the
 * same way before tearing the socket down. mWebSocketClient is the shared state: the client's
 * callbacks null it when the link fails, so connect's result and later calls read it to learn
 * whether the link survived.
 */
package hik.common.hi.core.server.client.msg.protocol;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gxlog.GLog;

import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;
import hik.common.hi.core.function.msg.protocol.IHiMessageWebSocketProtocol;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.https.HttpsUtils;
import hik.common.hi.core.server.client.msg.entity.BasePushMessage;
import hik.common.hi.core.server.client.msg.entity.ReceiveMessage;
import hik.common.hi.core.server.client.msg.entity.ResponseMessage;
import hik.common.hi.core.server.client.msg.entity.SendMessage;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @desc WebSocket
 */
public class HiMessageWebsocketProtocol implements IHiMessageWebSocketProtocol {

    private static final String    TAG                  = "HiMessageWebsocketProtocolDefault";
    /**
     * Seconds each latch wait in connect and close may block before giving up.
     */
    private static final int       WAITING_TIME         = 10;
    private OnHiWebSocketCallback  mReceiverCallback    = null;
    private Gson                   mGson                = null;
    private WebSocketClient        mWebSocketClient     = null;
    /**
     * Released once when the socket opens, closes or errors, so connect stops waiting on the
     * handshake.
     */
    private CountDownLatch         mWebSocketOpenCDL    = null;
    /**
     * Has a count of 1 only while a register or unregister request awaits its reply; onMessage
     * uses that to tell command replies from pushed messages.
     */
    private CountDownLatch         mWebSocketSendCDL    = null;
    /**
     * Set just before a close this class asks for, so onClose can tell it apart from a dropped
     * link and skip connectFailed; onClose then resets it.
     */
    private boolean                mIsRequestClosing    = false;
    /**
     * Sequence number of the next outgoing request; connect resets it to 100, so register goes out
     * with 100 and a following unregister with 101.
     */
    private int                    mSeq                 = 100;

    private HttpsUtils.SSLParams mSSLParams;

    public HiMessageWebsocketProtocol() {
        // HTML escaping is off, so characters such as < or = in tokens and messages are written
        // as-is rather than as unicode escapes.
        mGson = new GsonBuilder().disableHtmlEscaping().create();
        mSSLParams = HttpsUtils.getSSLParams();
    }

    @Override
    public boolean connect(String url) {
        // A null or empty URL fails at once without touching any state.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // An existing client counts as connected: no second socket is made and no register is sent
        // again.
        if (mWebSocketClient != null) {
            return true;
        }
        mSeq = 100;
        // A fresh latch per attempt keeps a latch released in an earlier attempt from ending this
        // wait early.
        mWebSocketOpenCDL = new CountDownLatch(1);
        try {
            URI             uri      = new URI(url);
            WebSocketClient client   = new WebSocketClientImp(uri);
            // Secure schemes get a socket from the shared SSL params; other schemes leave socket
            // creation to the library.
            if(url.startsWith("https") || url.startsWith("wss")){
                client.setSocket(mSSLParams.sslSocketFactory.createSocket());
            }
            mWebSocketClient = client;
            // connect() returns at once; the handshake runs on the library's own thread, which
            // calls back into WebSocketClientImp.
            mWebSocketClient.connect();
            GLog.d(TAG, "start connect");
            // After 10 s without any callback the half-open client is closed and nulled, so
            // connect returns false.
            if (!mWebSocketOpenCDL.await(WAITING_TIME, TimeUnit.SECONDS)) {
                GLog.d(TAG, "open faild time out");
                closeWebSocket();
            } else {
        		// A released latch alone is not success, because onClose and onError also release
        		// it and null the client.
        		if(mWebSocketClient != null) {
        			HiAccount accountInfo = HiCoreServerClient.getInstance().getAccountInfo();
        			if(accountInfo == null || !accountInfo.isLogin()) {
        				GLog.d(TAG, "accountInfo is null");
        				closeWebSocket();
        				return false;
        			}
        			// Armed before sending, so a quick reply can't arrive while the latch is null
        			// and be handled as a push message.
        			mWebSocketSendCDL = new CountDownLatch(1);
        			String[] componentSetArray = HiCoreServerClient.getInstance().getComponentSets();
        			String clientToken = HiCoreServerClient.getInstance().requestClientToken(false,false);
                    if(TextUtils.isEmpty(clientToken)){
                        GLog.d(TAG, "get client token failed");
                        closeWebSocket();
                        return false;
                    }
                    // Type 1 is the request the logs call register; it carries the user code, the
                    // component sets from the server client and the client token.
                    SendMessage message = getSendMessage(1, mSeq++, accountInfo.getUserIndexCode(), componentSetArray ,clientToken);
                    client.send(mGson.toJson(message));
                    GLog.d(TAG,"send register");
                    // Released by a 200 reply in onMessage or by onClose/onError; in the last two
                    // cases the client is null and connect returns false.
                    if (!mWebSocketSendCDL.await(WAITING_TIME, TimeUnit.SECONDS)) {
                        GLog.d(TAG, "register faild time out");
                        closeWebSocket();
                    }
        		}
        	}
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            closeWebSocket();
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
            closeWebSocket();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Success is judged only by whether a client is still held after all waits.
        return mWebSocketClient != null;
    }

    @Override
    public void setHiWebSocketCallback(OnHiWebSocketCallback callback) {
        mReceiverCallback = callback;
    }

    @Override
    public void close() {
    	// The local copy lets the send below use this client even if a callback nulls the field
    	// meanwhile.
    	WebSocketClient client = mWebSocketClient;
    	if (client == null) {
    		return;
    	}
        try {
    		HiAccount accountInfo = HiCoreServerClient.getInstance().getAccountInfo();
    		// Without a logged-in account no unregister request can be built, so the socket is
    		// simply closed.
    		if(accountInfo == null || !accountInfo.isLogin()) {
    			GLog.d(TAG, "accountInfo is null");
    			closeWebSocket();
    			return;
    		}
    		mWebSocketSendCDL = new CountDownLatch(1);
			// Unregister names a fixed single component set rather than the list from
			// getComponentSets used in connect.
			String[] componentSetArray = {"acsphone"};
            String clientToken = HiCoreServerClient.getInstance().requestClientToken(false,false);
            if(TextUtils.isEmpty(clientToken)){
                GLog.d(TAG, "get client token failed");
                closeWebSocket();
                return;
            }
            // Type 2 is what the logs call unregister; mSeq keeps counting on from connect.
            SendMessage message = getSendMessage(2, mSeq++, accountInfo.getUserIndexCode(), componentSetArray,clientToken);
            client.send(mGson.toJson(message));
            // The socket is closed whether or not the reply comes within 10 s.
            if (!mWebSocketSendCDL.await(WAITING_TIME, TimeUnit.SECONDS)) {
                GLog.d(TAG,"unRegister faild time out");
            }
            // Skipped when onClose or onError already nulled the client during the wait.
            if (mWebSocketClient != null){
                closeWebSocket();
            }
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			closeWebSocket();
		} catch (WebsocketNotConnectedException e) {
			e.printStackTrace();
			closeWebSocket();
		}
    }
    
    /**
     * Marks the close as requested before closing, so onClose won't report connectFailed, and
     * nulls the field at once instead of waiting for onClose.
     */
    private void closeWebSocket() {
    	if (mWebSocketClient != null) {
    		mIsRequestClosing = true;
    		mWebSocketClient.close();
    		mWebSocketClient = null;
    	}
    }

	@NonNull
	private ResponseMessage getResponseMessage(int type, int seq, int version) {
		ResponseMessage message = new ResponseMessage();
		message.setType(type);
		message.setSeq(seq);
		message.setVersion(version);
		message.setCode(200);
		message.setDescribe("OK");
		return message;
	}
    
    @NonNull
    private SendMessage getSendMessage(int type, int seq, String userIndexCode, String[] componentSets, String token) {
    	SendMessage sendMessage = new SendMessage();
        sendMessage.setType(type);
        sendMessage.setSeq(seq);
        sendMessage.setVersion(1);
        BasePushMessage.Client client = new BasePushMessage.Client();
        client.setUser(userIndexCode);
        client.setWay("websocket");
        client.setComponentSet(componentSets);
        sendMessage.setClient(client);
        sendMessage.setSecurity(new BasePushMessage.Security(token));
		return sendMessage;
	}
    
    /**
     * Routes the library's callbacks into the outer object's latches, client field and receiver
     * callback; they run on the library's thread, not on the thread blocked in connect or close.
     */
    private class WebSocketClientImp extends WebSocketClient {
    	
		public WebSocketClientImp(URI serverUri) {
			super(serverUri);
		}
    	
		public WebSocketClientImp(URI serverUri, Draft protocolDraft) {
			super(serverUri, protocolDraft);
		}

		public WebSocketClientImp(URI serverUri, Draft protocolDraft, Map<String, String> httpHeader, int connectTimeout) {
			super(serverUri, protocolDraft, httpHeader, connectTimeout);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			GLog.d(TAG, "onClose  code = " + code);
			mWebSocketClient = null;
			if(mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
				mWebSocketOpenCDL.countDown();
			}
			if(mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
				mWebSocketSendCDL.countDown();
			}
            // Only a close this class didn't ask for is reported as connectFailed.
            if(!mIsRequestClosing && mReceiverCallback != null) {
            	mReceiverCallback.connectFailed();
            }
            mIsRequestClosing = false;
		}

		@Override
		public void onError(Exception ex) {
			GLog.d(TAG, "onError  ex = "+ex);
			if(mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
				mWebSocketClient = null;
				mWebSocketOpenCDL.countDown();
			}
			if(mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
				mWebSocketClient = null;
				mWebSocketSendCDL.countDown();
			}
		}

		@Override
		public void onMessage(String message) {
			GLog.d(TAG, "received message = " + message);
			// While a command waits, every message is read as its reply; a code other than 200 or
			// unparsable JSON leaves the latch pending until timeout or close.
			if (mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
				try {
					ResponseMessage msg = mGson.fromJson(message, new TypeToken<ResponseMessage>(){}.getType());
                    if (msg.getCode() == 200) {
                        GLog.d(TAG, "send command success");
                        mWebSocketSendCDL.countDown();
                    }
				} catch (JsonSyntaxException e) {
					GLog.d(TAG, "send command Json parse failed");
					e.printStackTrace();
				}
			} else {
				try {
					// Otherwise it is a push: each one is acknowledged before dispatch, even one
					// with no message body.
					ReceiveMessage msg = mGson.fromJson(message, new TypeToken<ReceiveMessage>(){}.getType());
					GLog.d(TAG, "revice message and send response message");
					mWebSocketClient.send(mGson.toJson(getResponseMessage(msg.getType(),msg.getSeq(),msg.getVersion())));
					GLog.d(TAG, "send response message success");
					// Values are flattened with toString, so a JSON number parsed by Gson as a
					// double, such as 5, reaches the callback as "5.0".
					Map<String, Object> messageMap = msg.getMessage();
					if(messageMap== null)
						return;
					if (mReceiverCallback != null) {
						GLog.d(TAG, "receive message dispatch message");
						Map<String, String> map = new HashMap<>();
						for (String key : messageMap.keySet()) {
							Object value = messageMap.get(key);
							map.put(key, value == null ? null : value.toString());
						}
						mReceiverCallback.receivedMessage(map);
					}
				} catch (JsonSyntaxException e) {
					GLog.d(TAG, "receive message Json parse failed");
				}
			}
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			// Releases the wait in connect; opening alone registers nothing, connect sends the
			// register request next.
			if(mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
				mWebSocketOpenCDL.countDown();
			}
			GLog.d(TAG, "Open success");
		}
    	
    }
}
