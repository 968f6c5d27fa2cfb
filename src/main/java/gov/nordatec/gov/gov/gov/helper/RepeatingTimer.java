/*
 * Runs an action repeatedly on the main thread: a java.util.Timer fires on its own thread, and
 * each tick posts the action to the main handler.
 */
package gov.nordatec.gov.gov.gov.helper;

import mimo.ads.core.internal.common.util.AppContext;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器（Timer）
 */
public class RepeatingTimer
{
    public Timer timer;
    public TimerTask task;

    public void schedule(long delay,long interval,final Runnable action)
    {
        //先结束已有的定时器
        cancel();
        // cancel has just nulled both fields, so a fresh Timer and TimerTask are made on every
        // call; cancelled ones cannot be scheduled again.
        if (timer == null) timer = new Timer();
        if (task == null)
            task = new TimerTask() {
                @Override
                public void run() {
                    if (action != null) {
                        postRunnable(action);
                    }
                }
            };
        // Delay and interval are in milliseconds, with fixed-delay timing.
        if (timer != null) timer.schedule(task,delay,interval);
    }

    public final void postRunnable(final Runnable action) {
        // 在主线程运行任务
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // 执行任务
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    public void cancel()
    {
        //结束定时器
        if (timer != null)
        {
            // Actions already posted to the main handler still run after cancel.
            timer.cancel();
            timer = null;
        }
        //结束任务
        if (task != null)
        {
            task.cancel();
            task = null;
        }
    }
}
