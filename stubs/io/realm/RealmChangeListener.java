// Stand-in for Realm Java's io.realm.RealmChangeListener: called with the live results after
// each commit to their Realm.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
