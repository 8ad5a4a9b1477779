/*
 * Turns the broadcasts sent by BusinessCacheHelper.addBusinessCacheData into calls on one static
 * listener. The update broadcast maps to progress, the complete broadcast maps to completion, and
 * any other action maps to failure.
 */
package io.jalrivik.basic.util.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RealmDbUpdateReceiver extends BroadcastReceiver {
    /**
     * Static and single, so a new assignment replaces the old listener; while it is null,
     * broadcasts are only logged.
     */
    public static RealmDbUpdateListener realmDbUpdateListener;

    private static final String TAG  = RealmDbUpdateReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the update and complete actions are matched by name. Every other action, including
        // "io.jalrivik.realm.db.failed", is reported as a failure.
        if(intent.getAction().equals("io.jalrivik.realm.db.update")){
            Log.d(TAG,"Realm Db Progress");
            if (realmDbUpdateListener != null) {
            realmDbUpdateListener.updateProgress();
            }
        }else if(intent.getAction().equals("io.jalrivik.realm.db.complete")){
            Log.d(TAG,"Realm Db Complete");
            if (realmDbUpdateListener != null) {
                realmDbUpdateListener.updateComplete();
            }
        }else {
            Log.d(TAG,"Realm Db Failed");
            if (realmDbUpdateListener != null) {
                realmDbUpdateListener.updateFailed();
            }
        }
    }

    /**
     * The three methods match the pending, success and failed statuses that addBusinessCacheData
     * saves alongside each broadcast.
     */
    public interface RealmDbUpdateListener {
        void updateProgress();
        void updateComplete();
        void updateFailed();
    }

}
