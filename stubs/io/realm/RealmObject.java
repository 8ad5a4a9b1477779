// Stand-in for Realm Java's io.realm.RealmObject: the base class of stored models. The two
// fields are transient, so Gson and the store's field walk skip them.
package io.realm;

public abstract class RealmObject {
    transient RealmStore realmStore;
    transient boolean realmDeleted;

    /**
     * False once the object has been deleted from its Realm; an object never stored is valid.
     */
    public final boolean isValid() {
        return !realmDeleted;
    }
}
