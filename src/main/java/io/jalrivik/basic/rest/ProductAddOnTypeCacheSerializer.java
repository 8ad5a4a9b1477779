/*
 * Maps a Realm list of ProductAddOnTypeCache to a JSON array and back for Gson. Each item goes
 * through the Gson context, so the element class is mapped by whatever Gson uses for it. Items
 * keep their order in both directions.
 */
package io.jalrivik.basic.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;
import io.realm.RealmList;

import java.lang.reflect.Type;

public class ProductAddOnTypeCacheSerializer implements JsonSerializer<RealmList<ProductAddOnTypeCache>>, JsonDeserializer<RealmList<ProductAddOnTypeCache>> {
    @Override
    public JsonElement serialize(RealmList<ProductAddOnTypeCache> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray jsonElements = new JsonArray();
        // Items are appended in iteration order; an empty list produces an empty array.
        for (ProductAddOnTypeCache productAddOnTypeCache : src) {
            jsonElements.add(context.serialize(productAddOnTypeCache));
        }

        return jsonElements;
    }

    @Override
    public RealmList<ProductAddOnTypeCache> deserialize(JsonElement json, Type typeOfT,
                                                        JsonDeserializationContext context) throws JsonParseException {
        RealmList<ProductAddOnTypeCache> productAddOnTypeCaches = new RealmList<>();
        // getAsJsonArray throws IllegalStateException when the incoming JSON is an object,
        // primitive or null value.
        JsonArray ja = json.getAsJsonArray();
        for (JsonElement je : ja) {
            // Each array entry is read as ProductAddOnTypeCache, whatever typeOfT says, and added
            // in order.
            productAddOnTypeCaches.add((ProductAddOnTypeCache) context.deserialize(je, ProductAddOnTypeCache.class));
        }
        return productAddOnTypeCaches;
    }
}
