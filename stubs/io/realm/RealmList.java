// Stand-in for Realm Java's io.realm.RealmList: a plain list. Objects in it are stored with the
// object that holds the list, each under its own class.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
