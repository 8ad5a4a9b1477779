/*
 * Converts a Realm list of ApiLinkCache objects to and from a JSON array for Gson. Each element
 * goes through the Gson context, so the element type uses whatever mapping Gson has registered for
 * ApiLinkCache. Element order is kept in both directions.
 */
package io.jalrivik.basic.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.jalrivik.basic.rest.domain.cache.ApiLinkCache;
import io.realm.RealmList;

import java.lang.reflect.Type;

public class AppLinksCacheSerializer implements JsonSerializer<RealmList<ApiLinkCache>>, JsonDeserializer<RealmList<ApiLinkCache>> {
    @Override
    public JsonElement serialize(RealmList<ApiLinkCache> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray jsonElements = new JsonArray();
        // An empty list serializes to an empty JSON array.
        for (ApiLinkCache apiLinkCache : src) {
            jsonElements.add(context.serialize(apiLinkCache));
        }

        return jsonElements;
    }

    @Override
    public RealmList<ApiLinkCache> deserialize(JsonElement json, Type typeOfT,
                                               JsonDeserializationContext context) throws JsonParseException {
        RealmList<ApiLinkCache> apiLinkCaches = new RealmList<>();
        // Gson's getAsJsonArray throws IllegalStateException when the JSON value is not an array,
        // such as an object or a string.
        JsonArray ja = json.getAsJsonArray();
        for (JsonElement je : ja) {
            // Every element is read as ApiLinkCache, whatever the requested type, and the results
            // are appended in array order.
            apiLinkCaches.add((ApiLinkCache) context.deserialize(je, ApiLinkCache.class));
        }
        return apiLinkCaches;
    }
}
