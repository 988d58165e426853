/*
 * Wraps a Handler to run a Runnable after a delay, with reposting for repeated work. startTime
 * stores the task and delay and posts the task once, and each later run happens only when
 * updateTime is called again. updateTime reposts only while the mark is set and updates are not
 * paused. pauseUpdateTime turns updateTime into a no-op until resumeUpdateTime. cancelTime drops
 * pending posts but keeps the timer marked as running, while stopTime clears the mark and releases
 * the Handler.
 */
package hik.bussiness.isms.vmsphone;

import android.os.Handler;
import android.util.Log;
import android.view.View;

public class ISMSTimer {

    private Handler mHandler = null;
    private Runnable mTask = null;
    private int mUpdateTime = 0;
    private boolean mTimerMark = false;
    private boolean mPauseUpdateTime = false;

    /**
     * view.getHandler() is null while the view is not attached to a window. In that case startTime
     * creates a new Handler on the calling thread's Looper.
     */
    public ISMSTimer(View view) {
        mHandler = view.getHandler();
    }

    /**
     * 启动定时器
     *
     * @param runnable   任务
     * @param updateTime 更新时间
     */
    public void startTime(Runnable runnable, int updateTime) {
        // A negative delay is ignored without notice. A delay of zero runs the task as soon as the
        // queue allows.
        if (null == runnable || updateTime < 0) {
            return;
        }

        if (null == mHandler) {
            mHandler = new Handler();
        }

        mTask = runnable;
        mTimerMark = true;
        mUpdateTime = updateTime;
        mPauseUpdateTime = false;

        mHandler.postDelayed(mTask, updateTime);
        Log.d("ISMSTimer", "ISMSTimer startTime, updateTime=" + updateTime);
    }

    /**
     * 启动定时器
     */
    public void startTime(Runnable runnable) {
        if (null == runnable) {
            return;
        }

        if (null == mHandler) {
            mHandler = new Handler();
        }

        mTask = runnable;
        mTimerMark = true;
        mPauseUpdateTime = false;

        mHandler.postDelayed(mTask, 0);
        Log.d("ISMSTimer", "ISMSTimer startTime !");
    }

    /**
     * 定时是否停止
     */
    public boolean isStop() {
        return !mTimerMark;
    }

    /**
     * 设置定时器标记，true为正在运行状态，false为未运行状态
     */
    public void setTimeMark(boolean timeMark) {
        mTimerMark = timeMark;
    }

    /**
     * 更新定时器
     */
    public void updateTime() {
        if (null == mHandler) {
            return;
        }

        // 当定时器正在运行
        if (mTimerMark) {
            // 当定时器更新时间未被暂停
            if (!mPauseUpdateTime) {
                mHandler.postDelayed(mTask, mUpdateTime);
            }
        } else {
            // 当定时器已停止
            mHandler.postDelayed(null, 0);
        }
    }

    /**
     * 更新定时器
     */
    public void updateTime(int updateTime) {
        if (null == mHandler) {
            return;
        }

        // 当定时器正在运行
        if (mTimerMark) {
            // 当定时器更新时间未被暂停
            if (!mPauseUpdateTime) {
                // The given delay applies to this one repost only. mUpdateTime is left unchanged,
                // so the next plain updateTime goes back to the stored delay.
                mHandler.postDelayed(mTask, updateTime);
            }
        } else {
            // 当定时器已停止
            mHandler.postDelayed(null, 0);
        }
    }

    /**
     * 暂停定时器更新时间
     */
    public void pauseUpdateTime() {
        mPauseUpdateTime = true;
        Log.d("ISMSTimer", "ISMSTimer pauseUpdateTime !");
    }

    /**
     * 继续定时器更新时间
     */
    public void resumeUpdateTime() {
        // Reposts only when a pause was in effect, so repeated resumes don't queue extra runs.
        if (mPauseUpdateTime) {
            mPauseUpdateTime = false;
            updateTime();
        }

        Log.d("ISMSTimer", "ISMSTimer resumeUpdateTime !");
    }

    /**
     * 取消定时任务
     */
    public void cancelTime() {
        if (null != mHandler) {
            // mTimerMark stays true, so a later updateTime will post the task again.
            mHandler.removeCallbacks(mTask);
        }
        Log.d("ISMSTimer", "ISMSTimer cancelTime !");
    }

    /**
     * 停止并释放定时器
     */
    public void stopTime() {
        mTimerMark = false;
        if (null != mHandler) {
            mHandler.removeCallbacks(mTask);
            // Once the Handler is dropped, a later startTime builds a new Handler on whatever
            // thread calls it, not the view's handler.
            mHandler = null;
        }
        Log.d("ISMSTimer", "ISMSTimer stopTime !");
    }
}
