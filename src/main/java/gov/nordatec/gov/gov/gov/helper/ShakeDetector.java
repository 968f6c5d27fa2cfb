/*
 * Detects shakes from the accelerometer and reports them once per burst on the main thread. start
 * registers for sensor events, and onSensorChanged samples at most every 100 ms and estimates how
 * fast the acceleration vector changed. A strong enough change schedules a delayed message, and
 * handling that message calls the callback. stop unregisters, clears pending messages and drops
 * the callback, so setCallback must be called again before a later start.
 */
package gov.nordatec.gov.gov.gov.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mimo.ads.core.internal.common.util.AppContext;

import java.lang.ref.WeakReference;

/**
 * 摇一摇检测工具类
 */
public class ShakeDetector implements SensorEventListener
{
    private final static float SPEED_THRESHOLD = 3000; // 速度阈值，当摇晃速度达到这值后产生作用
    /**
     * In milliseconds; samples that arrive sooner after the last accepted one are discarded.
     */
    private final static int UPDATE_INTERVAL = 100; // 两次检测的时间间隔
    //定义手机上一次位置数据
    public float lastX;
    public float lastY;
    public float lastZ;
    //上次检测的时间
    public long lastEventTime;
    /**
     * Bound to the main looper, so onShake runs on the main thread whatever thread delivers the
     * sensor events.
     */
    public ShakeHandler handler = new ShakeHandler(this);
    private final static int HANDLER_MESSAGE_SHAKE = 10011;

    //传感器管理对象
    public SensorManager sensorManager;
    //传感器对象
    public Sensor accelerometer;
    public Callback callback;

    public static class ShakeHandler extends Handler
    {
        /**
         * Weak, so a pending message does not keep the detector reachable.
         */
        public final WeakReference<ShakeDetector> owner;

        public ShakeHandler(ShakeDetector detector)
        {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(detector);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (owner == null) return;
            ShakeDetector detector = owner.get();
            if (detector == null) return;
            // 消息分发
            if (msg.what == HANDLER_MESSAGE_SHAKE)
                detector.notifyShake();
        }
    }

    public interface Callback
    {
        /**
         * 成功检测到摇晃，回调执行的方法
         */
        void onShake();
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    public final void notifyShake()
    {
        if (callback != null) callback.onShake();
    }

    /**
     * 停止
     */
    public void stop()
    {
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }

        if (handler != null)
        {
            handler.removeMessages(HANDLER_MESSAGE_SHAKE);
        }

        callback = null;
        accelerometer = null;
    }

    /**
     * 动作：开始监听摇一摇事件。
     */
    public void start()
    {
        if (sensorManager == null)
            sensorManager = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
        if ((sensorManager != null) && (accelerometer == null))
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // If no accelerometer is available, nothing is registered and no shake is ever reported.
        if ((sensorManager != null) && (accelerometer != null))
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor,int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        //现在检测时间
        long currentTime = System.currentTimeMillis();
        // On the first event lastEventTime is 0, so the interval is huge and the computed speed is
        // near zero; that event only seeds the last values.
        long timeInterval = currentTime - lastEventTime;
        Sensor sensor = event.sensor;
        if (sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        // 两次检测的时间间隔
        if (timeInterval < UPDATE_INTERVAL) return;
        // 记录检测时间
        lastEventTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        //上次加速度的位置变成这次的位置
        lastX = x;
        lastY = y;
        lastZ = z;

        // 通过加速度前后两次的不同获得该段时间移动速度，从而推测出是否在摇晃
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // Speed is the magnitude of the change in acceleration divided by elapsed ms, times 10000:
        // a change of 30 m/s² over 100 ms gives 30 / 100 * 10000 = 3000, exactly the threshold.
        if (speed >= SPEED_THRESHOLD)
        {
            // 成功了
            handler.removeMessages(HANDLER_MESSAGE_SHAKE);
            // Removing and then re-sending debounces: while strong samples keep arriving, the
            // callback fires only 300 ms after the last of them.
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SHAKE, 300);
        }
    }
}
