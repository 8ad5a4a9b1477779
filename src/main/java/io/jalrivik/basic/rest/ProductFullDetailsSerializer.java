/*
 * Writes a Realm list of ProductFullDetailsCache as a JSON array and rebuilds the list from one
 * for Gson. Every element goes through the Gson context, so the element class uses whatever
 * mapping Gson has for it. The order of items is preserved in both directions.
 */
package io.jalrivik.basic.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.jalrivik.basic.rest.domain.cache.ProductFullDetailsCache;
import io.realm.RealmList;

import java.lang.reflect.Type;

public class ProductFullDetailsSerializer implements JsonSerializer<RealmList<ProductFullDetailsCache>>, JsonDeserializer<RealmList<ProductFullDetailsCache>> {
    @Override
    public JsonElement serialize(RealmList<ProductFullDetailsCache> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray jsonElements = new JsonArray();
        // Each element is serialized in turn; an empty list becomes an empty JSON array.
        for (ProductFullDetailsCache productFullDetailsCache : src) {
            jsonElements.add(context.serialize(productFullDetailsCache));
        }

        return jsonElements;
    }

    @Override
    public RealmList<ProductFullDetailsCache> deserialize(JsonElement json, Type typeOfT,
                                                           JsonDeserializationContext context) throws JsonParseException {
        RealmList<ProductFullDetailsCache> productFullDetailsCaches = new RealmList<>();
        // Input that is not a JSON array makes getAsJsonArray throw IllegalStateException.
        JsonArray ja = json.getAsJsonArray();
        for (JsonElement je : ja) {
            // Each entry is read as ProductFullDetailsCache and appended, so the list order
            // matches the array order.
            productFullDetailsCaches.add((ProductFullDetailsCache) context.deserialize(je, ProductFullDetailsCache.class));
        }
        return productFullDetailsCaches;
    }
}
