/*
 * Maps a bean's public instance fields to and from org.json by reflection. toJson walks getFields
 * and converts each value with toJsonValue; fromJson walks the same fields and converts each JSON
 * entry back with fromJsonValue. Nested beans and lists recurse through these two helpers, so a
 * bean inside a list inside a bean works at any depth. getFields includes inherited public fields,
 * so a subclass also carries its parent's fields.
 */
package bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * A message of the store protocol: its public fields are what goes over the wire as JSON. Strings,
 * numbers, booleans, nested beans and lists of them are carried; other fields (clients, enums)
 * stay local.
 */
public class BaseBean {

    /**
     * A field whose value converts to null, such as a null string or an enum, gets no key at all.
     */
    public JSONObject toJson() throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                Object value = toJsonValue(field.get(this));
                if (value != null) {
                    json.put(field.getName(), value);
                }
            }
        }
        return json;
    }

    public static Object toJsonValue(Object value) throws JSONException, IllegalAccessException {
        if (value instanceof BaseBean) {
            return ((BaseBean) value).toJson();
        }
        // Each item goes through the same conversion. An unsupported item becomes null in the
        // array, keeping the positions of the rest.
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return null;
    }

    /**
     * Fills the fields named in the JSON; fields it doesn't name keep their values.
     */
    public void fromJson(JSONObject json) throws JSONException, ReflectiveOperationException {
        // A key that is present but JSON null is skipped like an absent one, so the field keeps
        // its current value.
        for (Field field : getClass().getFields()) {
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || !json.has(name) || json.isNull(name)) {
                continue;
            }
            Class<?> type = field.getType();
            if (List.class.isAssignableFrom(type)) {
                // The item class comes from the field's declared type argument, so the field must
                // be declared as, for example, List<ApkUpgradeInfo>; a raw List fails this cast.
                Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = json.getJSONArray(name);
                ArrayList<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(fromJsonValue(itemType, array.get(i)));
                }
                field.set(this, list);
            } else if (type == int.class) {
                // getInt accepts a numeric string or a fraction, so either "3" or 3.7 sets 3.
                field.setInt(this, json.getInt(name));
            } else if (type == long.class) {
                field.setLong(this, json.getLong(name));
            } else if (type == boolean.class) {
                field.setBoolean(this, json.getBoolean(name));
            } else if (type == String.class || BaseBean.class.isAssignableFrom(type)) {
                field.set(this, fromJsonValue(type, json.get(name)));
            }
        }
    }

    public static Object fromJsonValue(Class<?> type, Object value) throws JSONException, ReflectiveOperationException {
        if (BaseBean.class.isAssignableFrom(type)) {
            // A bean class needs a public no-argument constructor, and its JSON value must be an
            // object, or the cast throws.
            BaseBean bean = (BaseBean) type.getConstructor().newInstance();
            bean.fromJson((JSONObject) value);
            return bean;
        }
        // A String field takes toString of any JSON value, so 5 becomes "5". Other types get the
        // parsed value as it is.
        return type == String.class ? value.toString() : value;
    }
}
