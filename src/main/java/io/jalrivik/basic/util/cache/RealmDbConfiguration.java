/*
 * Opens the app's Realm file jalrivik.realm. Realm.init runs on every call, so no earlier setup is
 * needed, and each returned instance must be closed by the caller.
 */
package io.jalrivik.basic.util.cache;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmDbConfiguration {

    private static final String REALM_NAME = "jalrivik.realm";

    public static Realm getRealm(Context context) {
        Realm.init(context);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name(REALM_NAME)
                .build();
        return Realm.getInstance(realmConfiguration);
    }
}
