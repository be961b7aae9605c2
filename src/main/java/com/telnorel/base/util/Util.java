/*
 * Small helpers: a stack trace as text, a null-or-empty check, strict parsing of a JSON object,
 * and reflection that turns an info object into the JSON sent to Unity.
 */
package com.telnorel.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Util {

    public static String GetStackTraceString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean StringIsNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Only a top-level object is accepted; input such as [1] or a bare number throws
     * JSONException.
     */
    public static JSONObject StringToJSONObj(String str) throws JSONException {
        Object value = new JSONTokener(str).nextValue();
        if (!(value instanceof JSONObject)) {
            throw new JSONException("not a JSON object: " + str);
        }
        return (JSONObject) value;
    }

    /**
     * The JSON that an info object sent to Unity stands for: its public fields by name, an enum
     * as its getValue() number, a nested info object as its own JSON.
     */
    public static JSONObject InfoToJSONObj(Object info) {
        JSONObject jsonObj = new JSONObject();
        try {
            for (Field field : info.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = field.get(info);
                if (value instanceof Enum) {
                    // Enums must offer a public getValue; e.g. ECheckOrderStatus.Unpaid becomes 1.
                    // Without it, the lookup fails and surfaces as IllegalStateException.
                    value = value.getClass().getMethod("getValue").invoke(value);
                } else if (value != null && value.getClass().getName().endsWith("Info")) {
                    value = InfoToJSONObj(value);
                }
                // When the value is null, org.json's put drops the key, so null fields are left
                // out of the JSON.
                jsonObj.put(field.getName(), value);
            }
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return jsonObj;
    }
}
