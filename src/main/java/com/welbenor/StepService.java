/*
 * Runs as a sticky foreground service that listens to the hardware step counter and turns its
 * cumulative readings into a per-day step count. onStartCommand shows the notification once and
 * registers for TYPE_STEP_COUNTER events. Each reading goes through saveStepCount, which compares
 * it with the baseline, today's count and the date kept by SharedUtils, then stores the new daily
 * value. The static helpers let the React module read today's count, roll it over to a new day, or
 * stop the service. The static listener pushes positive daily counts to whoever subscribed last.
 */
package com.welbenor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Objects;

public class StepService extends Service implements SensorEventListener {

    private static final String CHANNEL_ID = "StepServiceChannelV1.0";
    private static final int NOTIFICATION_ID = 1;
    private Sensor stepCounterSensor;

    /**
     * Starts as a no-op so onSensorChanged can call it before anyone subscribes. subscribe
     * replaces it, so only one receiver is notified at a time.
     */
    public static StepCallback listener = new StepCallback() {
        @Override
        public void step(int step) {
        }
    };

    /**
     * Limits startForeground to one call per service instance, even though onStartCommand can run
     * many times.
     */
    private boolean isServiceStarted = false;

    public static void subscribe(StepCallback listener) {
        StepService.listener = listener;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Stops sensor callbacks once the service is destroyed.
        sensorManager.unregisterListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startForegroundService() {
        Notification notification = createNotification();
        startForeground(NOTIFICATION_ID, notification);
    }

    private void stopForegroundService() {
        stopForeground(true);
    }

    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }


    public static void stopService(Context context) {
        Intent serviceIntent = new Intent(context, StepService.class);
        context.stopService(serviceIntent);

        // The foreground and notification cleanup only runs when the given context is the service
        // itself; when called from the React module, only the stop request is sent.
        if (context instanceof StepService) {
            StepService stepCounterService = (StepService) context;
            stepCounterService.stopForegroundService();
            stepCounterService.removeNotification();
        }
    }


    private Notification createNotification() {
        // Notification channels exist from Android 8 (API 26) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Step Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        // Bildirime tıklama veya kaydırma işlemleri için Intent oluşturun
        Intent serviceIntent = new Intent(this, MainActivity.class);
        serviceIntent.setAction("stop_service");
        // Tapping the notification opens MainActivity with the action stop_service.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, serviceIntent,
                PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Fitly") // Bildirim başlığı
                .setContentText("Fitly Adım servisi çalışıyor. Bu servisi kapatmak istiyorsanız Adım sayar sayfasından kapatabilirsiniz.") // Bildirim içeriği
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(pendingIntent) // Bildirime tıklama işlemi
                .build();
    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("StepService","onStartCommand");
        if (!isServiceStarted) {
            startForegroundService();
            isServiceStarted = true;
        }

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null) {
            Log.v("StepService","onStartCommand2");
            stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            sensorManager.registerListener(this, stepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Log.v("StepService","onSensorChanged");
        if (sensorEvent.sensor == stepCounterSensor) {
            Log.v("StepService","onSensorChanged2");
            // The step counter reports a cumulative float total since the last reboot, and it is
            // truncated to int here.
            int stepCount = (int) sensorEvent.values[0];
            Log.d("StepService", "Stored steps:sensorEvent " + stepCount);
            saveStepCount(stepCount);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public static int getStoreSteps(Context context){
        Log.v("StepService","getStoreSteps");
       return SharedUtils.getInstance().getDailyStep(context);
    }

    public static void clearStepCount(Context context){
       String currentDate = SharedUtils.getInstance().getCurrentDate(context);
       // This branch runs only when a date was stored and it differs from today. The baseline
       // becomes the last counter reading: a total of 5000 plus a daily count of 300 gives 5300,
       // so a next reading of 5310 counts as 10 new steps.
       if (!currentDate.isEmpty() && !Objects.equals(currentDate, Utils.getInstance().getCurrentDate())) {
           // Yeni günün adımları son okunan sayaçtan sayılır
           SharedUtils.getInstance().saveTotalStep(context, SharedUtils.getInstance().getTotalStep(context) + SharedUtils.getInstance().getDailyStep(context));
           SharedUtils.getInstance().saveDailyStep(context,0);
           SharedUtils.getInstance().saveCurrentDate(context,Utils.getInstance().getCurrentDate());
       }
    }

    private void saveStepCount(int stepCount) {
        String currentDate = SharedUtils.getInstance().getCurrentDate(this);
        // This branch is also taken on the first reading ever, when no date is stored yet. The
        // reading becomes the baseline and today starts at 0, without notifying the listener.
        if (!Objects.equals(currentDate, Utils.getInstance().getCurrentDate())) {
            // Tarih değişmişse eski verileri sıfırla
            SharedUtils.getInstance().saveTotalStep(this, stepCount);
            SharedUtils.getInstance().saveDailyStep(this,0);
            SharedUtils.getInstance().saveCurrentDate(this,Utils.getInstance().getCurrentDate());
        }else {
            int totalStep = SharedUtils.getInstance().getTotalStep(this);
            int dailyStep = SharedUtils.getInstance().getDailyStep(this);
            // A reading below the last one (total plus daily) means the counter restarted. Setting
            // the baseline to -dailyStep keeps today's steps: with a daily count of 300, a reading
            // of 20 gives 20 - (-300) = 320.
            if (stepCount < totalStep + dailyStep) {
                // Sayaç sıfırlandıysa (cihaz yeniden başladı) bugünkü adımların üstüne say
                totalStep = -dailyStep;
                SharedUtils.getInstance().saveTotalStep(this, totalStep);
            }

            // In the normal case, a baseline of 5000 and a reading of 5120 give 120 steps today.
            int finalSteps = stepCount - totalStep;
            SharedUtils.getInstance().saveDailyStep(this,finalSteps);

            Log.d("StepService", "storeSteps " + totalStep);
            Log.d("StepService", "stepCount " + stepCount);
            Log.d("StepService", "finalSteps " + finalSteps);

            // A count of zero is stored but not pushed to the listener.
            if(finalSteps > 0){
                listener.step(finalSteps);
            }
        }
    }

}
