/*
 * Turns a Realm list of ProductAddOnSubTypeCache into a JSON array and back for Gson. Each element
 * is passed through the Gson context, so the element type is mapped by whatever Gson uses for that
 * class. The order of items is kept in both directions.
 */
package io.jalrivik.basic.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.realm.RealmList;

import java.lang.reflect.Type;

public class ProductAddOnSubTypeCacheSerializer implements JsonSerializer<RealmList<ProductAddOnSubTypeCache>>, JsonDeserializer<RealmList<ProductAddOnSubTypeCache>> {
    @Override
    public JsonElement serialize(RealmList<ProductAddOnSubTypeCache> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray jsonElements = new JsonArray();
        // Each item is serialized in turn; an empty list gives an empty JSON array.
        for (ProductAddOnSubTypeCache productAddOnSubTypeCache : src) {
            jsonElements.add(context.serialize(productAddOnSubTypeCache));
        }

        return jsonElements;
    }

    @Override
    public RealmList<ProductAddOnSubTypeCache> deserialize(JsonElement json, Type typeOfT,
                                                           JsonDeserializationContext context) throws JsonParseException {
        RealmList<ProductAddOnSubTypeCache> productAddOnSubTypeCaches = new RealmList<>();
        // If the JSON value is not an array, getAsJsonArray throws IllegalStateException and
        // nothing is returned.
        JsonArray ja = json.getAsJsonArray();
        for (JsonElement je : ja) {
            // The element type is fixed to ProductAddOnSubTypeCache regardless of typeOfT.
            productAddOnSubTypeCaches.add((ProductAddOnSubTypeCache) context.deserialize(je, ProductAddOnSubTypeCache.class));
        }
        return productAddOnSubTypeCaches;
    }
}
