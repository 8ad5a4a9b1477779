/*
 * Android service that runs BusinessCachingAsyncTask on a repeating timer. onCreate opens the
 * Realm, reads the period in seconds from a resource and schedules the timer so the first tick
 * lands one period after the last recorded run. Each tick records the current time and starts a
 * new task on the Handler's thread, with the shared Realm and date helper. onDestroy cancels the
 * timer, and binding is not supported since onBind returns null.
 */
package io.jalrivik.basic.util.helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import io.jalrivik.basic.R;
import io.jalrivik.basic.async.task.BusinessCachingAsyncTask;
import io.jalrivik.basic.util.ContextHelper;
import io.jalrivik.basic.util.cache.RealmDbConfiguration;
import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BusinessCacheService extends Service {

    private static String LOG_ACTIVITY=BusinessCacheService.class.getName();
    private Timer mTimer = null;
    private Handler mHandler = new Handler();
    private BusinessCacheDateAccessHelper businessCacheDateAccessHelper;
    private Context activity;
    private Realm realm;
    private RealmDbConfiguration realmDbConfiguration;
    public int timePeriod;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public BusinessCacheService() {
    }


    @Override
    public void onCreate() {
        activity = this.getApplicationContext();
        this.businessCacheDateAccessHelper = new BusinessCacheDateAccessHelper(activity);
        realmDbConfiguration = new RealmDbConfiguration();
        realm = realmDbConfiguration.getRealm(activity);
        timePeriod = getResources().getInteger(R.integer.app_caching_scheduler_period);
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();
        }
        long timeDelay = getTimeDelay(activity);
        // Timer rejects a negative delay, so an overdue run starts at once; the period is
        // converted from seconds to milliseconds.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), timeDelay>0 ? timeDelay : 0, timePeriod * 1000);
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the milliseconds left until one full period has passed since the last stored run.
     * Example: a period of 3600 s with the last run 1000 s ago gives 3600000 − 1000000 = 2600000.
     * No stored time gives 0, and an unparsable one leaves the elapsed time at 0, so the full
     * period is returned.
     */
    private long getTimeDelay(Context activity) {
        long delay = 0;
        String lastServiceRunningTime = ContextHelper.getLastServiceRunningTime(activity);
        if(!lastServiceRunningTime.equals("")){
            try {
                Date mDate = sdf.parse(lastServiceRunningTime);
                delay = System.currentTimeMillis() - mDate.getTime();
            } catch (ParseException e) {
            }
            delay = getResources().getInteger(R.integer.app_caching_scheduler_period) * 1000 - delay;
        }
        return delay;
    }



    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Saved in the same format that getTimeDelay parses, so a restarted service
                    // can resume the schedule.
                    String runningTime = sdf.format(new Date());
                    ContextHelper.saveLastServiceRunningTime(activity,runningTime);
                    BusinessCachingAsyncTask businessCachingAsyncTask = new BusinessCachingAsyncTask(activity, businessCacheDateAccessHelper,realm);
                    businessCachingAsyncTask.execute("");
                }
            });
        }
    }
}
