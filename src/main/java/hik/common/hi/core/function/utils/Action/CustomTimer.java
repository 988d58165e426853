/*
 * Runs a countdown on a background thread that counts 100 ms ticks and reports the outcome through
 * a Handler bound to the thread that built the timer. start() launches a TimeThread, or resets the
 * one already running; cancel() only raises a flag that the thread checks once per tick. When the
 * thread ends, it posts a timeout or cancel message carrying itself. TimeHandler calls the
 * listener only for a timeout. It clears the current runnable only when the message came from that
 * runnable, so a stale message from an older run cannot end a newer one.
 */
package hik.common.hi.core.function.utils.Action;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 倒计时
 */
public class CustomTimer {

    /**
     * After construction this holds a tick count (seconds times mTimes), not seconds; TimeThread
     * compares it against its 100 ms tick counter.
     */
    private double mTimeThreshold = 20.0f;
    private TimeThread mRunnable;
    private TimeHandler mHandler;
    private OnTimeOutListener mListener;
    private final int mTimes = 10;


    /**
     * 构造函数
     *
     * @param timeThreshold 超时时间,单位:s
     */
    public CustomTimer(double timeThreshold) {
        // Each tick is 100 ms, so seconds become ticks: 2.5 s gives 25 ticks, and the timeout
        // fires once 25 ticks have been counted.
        mTimeThreshold = timeThreshold * mTimes;
        // The Handler is bound to the Looper of the constructing thread, so the timer must be
        // built on a thread that has a Looper, and timeOut() runs on that thread.
        mHandler = new TimeHandler(this);
    }

    /**
     * 取消
     */
    public void cancel() {
        if (mRunnable != null) {
            // The thread notices the flag within about one tick and sends a cancel message; the
            // listener is not called. A start() issued before the thread sees the flag clears it
            // again through restart().
            mRunnable.cancel();
        }
    }

    public TimeHandler getHandler() {
        return mHandler;
    }

    public OnTimeOutListener getListener() {
        return mListener;
    }

    public TimeThread getRunnable() {
        return mRunnable;
    }

    public double getTimeThreshold() {
        return mTimeThreshold;
    }

    public void setRunnable(TimeThread runnable) {
        mRunnable = runnable;
    }

    /**
     * 设置超时监听
     *
     * @param listener 超时监听
     */
    public void setTimeOutListener(OnTimeOutListener listener) {
        this.mListener = listener;
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // A new thread is started here when there is no run or the last thread has already
        // finished. Otherwise the running thread resets its count and keeps going.
        if (mRunnable == null || !mRunnable.restartIfRunning()) {
            mRunnable = new TimeThread(this);
            new Thread(mRunnable).start();
        }
    }

    private static class TimeHandler extends Handler {
        public static final int TIME_OUT_MSG = 1;

        // 取消
        public final static int TIME_CANCEL_MSG = 2;

        private WeakReference<CustomTimer> mTimer;

        TimeHandler(CustomTimer timer) {
            mTimer = new WeakReference<>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == mTimer) {
                return;
            }

            CustomTimer customTimer = mTimer.get();
            if (null == customTimer) {
                return;
            }

            switch (msg.what) {
                // 超时
                case TIME_OUT_MSG: {
                    if (customTimer.getListener() != null) {
                        customTimer.getListener().timeOut();
                    }
                    break;
                }
                // 取消
                case TIME_CANCEL_MSG: {
                    break;
                }
                default:
                    break;
            }

            // A message from the current run ends it. Clearing the runnable makes the next start()
            // spawn a fresh thread.
            if (customTimer.getRunnable() == msg.obj) {
                // Pending messages are dropped together with the runnable, so nothing more from
                // the finished run reaches the listener.
                customTimer.setRunnable(null);
                if (customTimer.getHandler() != null) {
                    customTimer.getHandler().removeCallbacksAndMessages(null);
                }
            }
        }
    }

    public interface OnTimeOutListener {
        void timeOut();
    }

    private class TimeThread implements Runnable {

        /**
         * 运行时间
         */
        public volatile int mTime;

        /**
         * 取消标志
         */
        private volatile boolean mIsCancel = false;

        /**
         * 线程已结束
         */
        private boolean mFinished = false;

        /**
         * 倒计时
         */
        private WeakReference<CustomTimer> mTimer;

        TimeThread(CustomTimer timer) {
            mTimer = new WeakReference<>(timer);
        }

        /**
         * 取消
         */
        public synchronized void cancel() {
            mIsCancel = true;
        }

        /**
         * 重新开始
         */
        public synchronized void restart() {
            mTime = 0;
            mIsCancel = false;
        }

        /**
         * This shares the object lock with the two finish checks, so a restart either lands before
         * the thread decides to finish or returns false and start() spawns a new thread.
         */
        private synchronized boolean restartIfRunning() {
            if (mFinished) {
                return false;
            }
            restart();
            return true;
        }

        private synchronized boolean finishIfCancelled() {
            // Once cancelled, mFinished stays true, so later restartIfRunning calls return false
            // for this instance.
            mFinished = mIsCancel;
            return mFinished;
        }

        private synchronized boolean finishIfTimedOut(double threshold) {
            // With a threshold of 25, the check passes for mTime 0 to 24 and finishes at 25, after
            // 25 sleeps of 100 ms.
            mFinished = !(mTime < threshold);
            return mFinished;
        }

        @Override
        public void run() {

            CustomTimer timer = mTimer.get();

            TimeHandler handler = timer.getHandler();

            if (handler == null) {
                return;
            }

            Message msg;

            // A cancel that arrives before the first tick skips the loop and goes straight to the
            // cancel message.
            if (!finishIfCancelled()) {
                while (true) {

                    // 到达阈值即超时
                    if (finishIfTimedOut(timer.getTimeThreshold())) {
                        msg = handler.obtainMessage(TimeHandler.TIME_OUT_MSG, this);
                        handler.sendMessage(msg);
                        return;
                    }

                    if (finishIfCancelled()) {
                        break;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The tick is counted in finally, so an interrupted sleep still advances
                        // the count and the countdown still ends.
                        ++mTime;
                    }
                }
            }
            // Reached only through cancellation; the timeout path returns early after sending its
            // own message.
            msg = handler.obtainMessage(TimeHandler.TIME_CANCEL_MSG, this);
            handler.sendMessage(msg);
        }
    }
}
