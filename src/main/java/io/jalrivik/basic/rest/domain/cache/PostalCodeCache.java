/*
 * Stores a numeric postal code, a country and a suburb; the class has no accessors.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;

public class PostalCodeCache extends RealmObject {

    private long postalCode;
    private String country;
    private String suburb;

}
