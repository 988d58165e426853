/*
 * Keeps a push channel open while push is wanted. After a failed open or a lost websocket, it
 * tries again every RECONNECT_DELAY seconds. mWantOpen is written on the caller's thread before
 * any task is queued, so an open or a retry that is still queued when close() runs finds it false
 * and does nothing. mOpenType records the channel that actually opened, so closing and loss
 * handling act on that channel rather than the configured one. mReconnectFuture holds at most one
 * pending retry.
 */
package hik.common.hi.core.function.msg.business;

import com.gxlog.GLog;

import hik.common.hi.core.function.msg.callback.OnHiMessagePushManagerCallback;
import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;
import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.entity.HiPushType;
import hik.common.hi.core.function.msg.protocol.IHiMessagePushProtocol;
import hik.common.hi.core.function.msg.protocol.IHiMessageWebSocketProtocol;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.msg.protocol.HiMessagePushProtocol;
import hik.common.hi.core.server.client.msg.protocol.HiMessageWebsocketProtocol;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * <b>功能：</b>消息推送管理<br>
 * Opens and closes the push channel set by {@link #setPushAttribute}. All channel work runs one at
 * a time on a single worker thread: open() returns at once, close() waits until the unregister is
 * done. Pushed websocket messages are handed to every module through
 * HiModuleManager.receiveRemoteNotification.
 */
public class HiMessagePushManager {

    private static final String TAG = "HiMessagePushManager";

    /**
     * 断线或打开失败后重连的间隔（秒）
     */
    private static final int RECONNECT_DELAY = 10;

    /**
     * Volatile so the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile HiMessagePushManager sInstance = null;

    /**
     * This one thread runs doOpen, doClose, retries and lost-connection handling. The delayed
     * retries are scheduled on it too, so none of these ever overlap.
     */
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    private final IHiMessageWebSocketProtocol mWebSocketProtocol;
    private final IHiMessagePushProtocol mPushProtocol;

    private HiPushAttribute mPushAttribute = null;
    private OnHiMessagePushManagerCallback mCallback = null;

    /**
     * When the set third-party channel fails to register, connect over websocket instead.
     */
    private boolean mAllowAlternateConnect = false;

    /**
     * The channel that is receiving now, null when none is.
     */
    private volatile HiPushType mOpenType = null;

    /**
     * Set by open(), cleared by close(); reconnects happen only while it is set.
     */
    private volatile boolean mWantOpen = false;

    /**
     * Read and written only on mExecutor's thread, by doClose, scheduleReconnect and the retry
     * task itself.
     */
    private ScheduledFuture<?> mReconnectFuture = null;

    private HiMessagePushManager() {
        mPushProtocol = new HiMessagePushProtocol();
        mWebSocketProtocol = new HiMessageWebsocketProtocol();
        // The protocol may call back on its own thread, so the constructor registers the callback
        // once and connectFailed moves its work onto mExecutor.
        mWebSocketProtocol.setHiWebSocketCallback(new OnHiWebSocketCallback() {
            @Override
            public void connectFailed() {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A failure while opening is handled by doOpen itself.
                        if (mOpenType != HiPushType.WEBSOCKET) {
                            return;
                        }
                        GLog.d(TAG, "websocket lost");
                        // Clearing this before scheduleReconnect lets the retried doOpen pass its
                        // mOpenType != null guard.
                        mOpenType = null;
                        notifyClose();
                        scheduleReconnect();
                    }
                });
            }

            @Override
            public void receivedMessage(Map<String, String> message) {
                GLog.d(TAG, "received push message");
                HiModuleManager.getInstance().receiveRemoteNotification(false, message);
            }
        });
    }

    public static HiMessagePushManager getInstance() {
        if (sInstance == null) {
            synchronized (HiMessagePushManager.class) {
                if (sInstance == null) {
                    sInstance = new HiMessagePushManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A change takes effect at the next open attempt. doClose unregisters with whatever value is
     * set at that time.
     */
    public void setPushAttribute(HiPushAttribute pushAttribute) {
        mPushAttribute = pushAttribute;
    }

    /**
     * Read only when a third-party register fails.
     */
    public void setAllowAlternateConnect(boolean allowAlternateConnect) {
        mAllowAlternateConnect = allowAlternateConnect;
    }

    public void setHiMessagePushManagerCallback(OnHiMessagePushManagerCallback callback) {
        mCallback = callback;
    }

    /**
     * 是否正在接收推送
     */
    public boolean isReceivedAvaliable() {
        // True from a successful open until close or a lost websocket. The field is volatile, so
        // any thread can call this.
        return mOpenType != null;
    }

    /**
     * 打开消息推送；不阻塞，结果经回调 messagePushOpen 返回
     */
    public void open() {
        // Set before queuing, so a close() that follows at once clears it and the queued doOpen
        // returns early.
        mWantOpen = true;
        // Calling open() again while a channel is open is harmless, because doOpen returns when
        // mOpenType is set.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doOpen();
            }
        });
    }

    /**
     * 关闭消息推送；阻塞至取消注册完成
     */
    public void close() {
        // Cleared first so any queued open or retry sees it and stops.
        mWantOpen = false;
        // submit gives a Future to wait on. Tasks queued earlier run before doClose.
        Future<?> future = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                doClose();
            }
        });
        try {
            // Blocks until doClose finishes. An interrupt or an exception thrown by doClose is
            // only printed, and close() returns anyway.
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void doOpen() {
        if (!mWantOpen || mOpenType != null) {
            return;
        }
        // A local copy keeps the whole attempt on one attribute. Without an attribute no retry is
        // scheduled, so open() must be called again after setting one.
        HiPushAttribute pushAttribute = mPushAttribute;
        if (pushAttribute == null) {
            GLog.d(TAG, "push attribute not set");
            return;
        }
        HiPushType type = pushAttribute.getPushType();
        boolean isOpen;
        // Example: type UMENG, registerPush returns false, alternate connect allowed. The
        // websocket then connects to the same pushUrl, and on success mOpenType becomes WEBSOCKET,
        // so a later close closes the socket instead of unregistering.
        if (type == HiPushType.WEBSOCKET) {
            isOpen = mWebSocketProtocol.connect(pushAttribute.getPushUrl());
        } else {
            isOpen = mPushProtocol.registerPush(pushAttribute);
            if (!isOpen && mAllowAlternateConnect) {
                GLog.d(TAG, type + " register failed, alternate to websocket");
                type = HiPushType.WEBSOCKET;
                isOpen = mWebSocketProtocol.connect(pushAttribute.getPushUrl());
            }
        }
        GLog.d(TAG, "open " + type + (isOpen ? " success" : " failed"));
        if (isOpen) {
            mOpenType = type;
            if (mCallback != null) {
                mCallback.messagePushOpen(type);
            }
        } else {
            // A failed open retries only while push is still wanted and the user is still logged
            // in. Otherwise push stays closed until open() is called again.
            scheduleReconnect();
        }
    }

    private void doClose() {
        // The pending retry is cancelled first so it cannot reopen after close. It runs on this
        // same thread, so it cannot be running now.
        if (mReconnectFuture != null) {
            mReconnectFuture.cancel(false);
            mReconnectFuture = null;
        }
        HiPushType type = mOpenType;
        // With nothing open, messagePushClose is not called.
        if (type == null) {
            return;
        }
        if (type == HiPushType.WEBSOCKET) {
            mWebSocketProtocol.close();
        } else {
            mPushProtocol.unRegisterPush(mPushAttribute);
        }
        // Cleared before the callback, so isReceivedAvaliable already reports false inside
        // messagePushClose.
        mOpenType = null;
        GLog.d(TAG, "close " + type);
        notifyClose();
    }

    private void notifyClose() {
        if (mCallback != null) {
            mCallback.messagePushClose();
        }
    }

    /**
     * Tries open again later, while push is wanted and the user is still logged in.
     */
    private void scheduleReconnect() {
        if (!mWantOpen) {
            return;
        }
        // With no account or a logged-out one, retrying ends for good.
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        if (account == null || !account.isLogin()) {
            return;
        }
        // Replacing the earlier future keeps at most one retry pending.
        if (mReconnectFuture != null) {
            mReconnectFuture.cancel(false);
        }
        mReconnectFuture = mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a failure inside doOpen schedules a fresh retry instead of
                // cancelling this one.
                mReconnectFuture = null;
                doOpen();
            }
        }, RECONNECT_DELAY, TimeUnit.SECONDS);
    }
}
