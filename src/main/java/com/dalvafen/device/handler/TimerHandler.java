/*
 * Drives a progress counter on the main thread. Each MSG_TICK adds 1 to mValue, reports it through
 * notifyValue and schedules the next tick, while mRunning gates every tick. The listener can
 * overwrite the value through the return of onValueChanged, and any value of 100 or more pauses
 * the timer.
 */
package com.dalvafen.device.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Random;

/**
 * 配网进度计时器：每隔 基础时长 + 随机时长 进度加1，最多到99；
 * 在99停留一个间隔后回调超时，超时未处理（返回false）时进度设为100。
 */
public class TimerHandler extends Handler {

    private static final int MSG_TICK = 1;
    private static final int MAX_TICK_VALUE = 99;

    public interface OnTimerListener {
        /**
         * @return 是否停止计时
         */
        boolean onTimeout(TimerHandler handler);

        /**
         * @return 大于0时用作计时器的新进度
         */
        int onValueChanged(TimerHandler handler, int value);
    }

    private final OnTimerListener mListener;
    private final Random mRandom = new Random();
    private int mValue;
    private long mBaseTimeRoot = 1000;
    private int mRandomTimeRoot;
    private boolean mRunning;

    public TimerHandler(OnTimerListener listener) {
        super(Looper.getMainLooper());
        mListener = listener;
    }

    public void setBaseTimeRoot(long baseTimeRoot) {
        mBaseTimeRoot = baseTimeRoot;
    }

    public void setRandomTimeRoot(int randomTimeRoot) {
        mRandomTimeRoot = randomTimeRoot;
    }

    public int getValue() {
        return mValue;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * 从指定进度开始计时
     */
    public void start(int from) {
        mValue = from;
        mRunning = true;
        // Drops any pending tick first, so a restart never leaves two tick chains running.
        removeMessages(MSG_TICK);
        scheduleTick();
    }

    /**
     * 从当前进度继续计时
     */
    public void resume() {
        // Scheduling only when stopped keeps resume from adding a second tick chain.
        if (!mRunning) {
            mRunning = true;
            scheduleTick();
        }
    }

    public void pause() {
        mRunning = false;
        removeMessages(MSG_TICK);
    }

    public void stop() {
        pause();
    }

    /**
     * 直接设置进度并回调；-1 表示重置
     */
    public void setValue(int value) {
        // The stored value is clamped at 0, but the listener receives the raw value, so -1 reaches
        // it as a reset signal.
        mValue = Math.max(value, 0);
        notifyValue(value);
    }

    private void notifyValue(int value) {
        int result = mListener.onValueChanged(this, value);
        if (result > 0) {
            mValue = result;
        }
        if (mValue >= 100) {
            pause();
        }
    }

    private void scheduleTick() {
        // nextInt(n) returns 0..n-1, so a base of 1000 with a random root of 500 gives a delay
        // from 1000 to 1499 ms; a random root of 0 or less adds nothing.
        long delay = mBaseTimeRoot + (mRandomTimeRoot > 0 ? mRandom.nextInt(mRandomTimeRoot) : 0);
        sendEmptyMessageDelayed(MSG_TICK, delay);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_TICK || !mRunning) {
            return;
        }
        if (mValue >= MAX_TICK_VALUE) {
            if (mListener.onTimeout(this)) {
                stop();
            } else {
                setValue(100);
            }
            return;
        }
        mValue++;
        notifyValue(mValue);
        // notifyValue may have paused the timer when the value reached 100.
        if (mRunning) {
            scheduleTick();
        }
    }
}
