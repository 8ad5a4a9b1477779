/*
 * Lets Gson write a Realm list of ProductAddOnCache as a JSON array and read it back, element by
 * element. Each item is handed to the Gson context, so ProductAddOnCache is mapped by whatever
 * Gson uses for that class.
 */
package io.jalrivik.basic.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.realm.RealmList;

import java.lang.reflect.Type;

public class ProductAddOnSerializer implements JsonSerializer<RealmList<ProductAddOnCache>>, JsonDeserializer<RealmList<ProductAddOnCache>> {
    @Override
    public JsonElement serialize(RealmList<ProductAddOnCache> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray jsonElements = new JsonArray();
        // Items are written in list order; an empty list yields an empty array.
        for (ProductAddOnCache productAddOnCache : src) {
            jsonElements.add(context.serialize(productAddOnCache));
        }

        return jsonElements;
    }

    @Override
    public RealmList<ProductAddOnCache> deserialize(JsonElement json, Type typeOfT,
                                                    JsonDeserializationContext context) throws JsonParseException {
        RealmList<ProductAddOnCache> productAddOnCaches = new RealmList<>();
        // A JSON value that is not an array makes getAsJsonArray throw IllegalStateException.
        JsonArray ja = json.getAsJsonArray();
        for (JsonElement je : ja) {
            // Each element is read as ProductAddOnCache and appended, so the result keeps the
            // order of the JSON array.
            productAddOnCaches.add((ProductAddOnCache) context.deserialize(je, ProductAddOnCache.class));
        }
        return productAddOnCaches;
    }
}
