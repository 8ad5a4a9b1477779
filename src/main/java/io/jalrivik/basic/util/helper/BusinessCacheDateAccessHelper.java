/*
 * Binds a Context once so callers can save and read the last business cache date through
 * ContextHelper without passing the context on each call.
 */
package io.jalrivik.basic.util.helper;

import android.content.Context;

import io.jalrivik.basic.util.ContextHelper;

public class BusinessCacheDateAccessHelper {

    private Context context;

    public BusinessCacheDateAccessHelper(Context context) {
        this.context = context;
    }


    public void updateServerSyncDate(String serverLastSyncDate) {
        ContextHelper.saveLastBusinessCacheDate(context,serverLastSyncDate);
    }

    public String getLastAccessDate(){
        return ContextHelper.getLastBusinessCacheDate(context);
    }
}
