/*
 * States of a Realm database update: waiting, done or failed.
 */
package io.jalrivik.basic.util.cache;

public enum RealmDbUpdateStatus {
    PENDING,
    SUCCESS,
    FAILED
}
