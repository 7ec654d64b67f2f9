/*
 * Gson adapter that writes booleans as the numbers 1 and 0 and reads numbers back as booleans.
 */
package com.altatro.ting.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Maps booleans to and from the JSON numbers 1 and 0.
 */
public final class BooleanAdapter implements JsonDeserializer, JsonSerializer {
    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // Only the number 1 reads as true; 0, 2 or -1 all read as false, and a non-numeric element
        // makes getAsInt throw.
        return json.getAsInt() == 1;
    }

    @Override
    public JsonElement serialize(Object object, Type type,
            JsonSerializationContext context) {
        return toJson((Boolean) object);
    }
    
    public static JsonElement toJson(Boolean value) {
        return new JsonPrimitive(value ? 1 : 0);
    }
    
    public static Boolean fromJson(JsonElement json) {
        return json.getAsInt() == 1;
    }
}
