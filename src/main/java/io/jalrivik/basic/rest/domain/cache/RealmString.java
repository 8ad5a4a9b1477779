/*
 * Wraps one String in a Realm object for use in RealmList fields.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;

public class RealmString extends RealmObject {

    private String val;

    public String getVal() {
        return val;
    }

}
