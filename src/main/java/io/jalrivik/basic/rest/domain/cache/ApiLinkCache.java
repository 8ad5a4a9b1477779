/*
 * Realm model that declares no fields of its own.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;

public class ApiLinkCache extends RealmObject {

}
