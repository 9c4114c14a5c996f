/*
 * Part of the Firestore stand-in (no Firebase counterpart): values to and from what the store keeps
 * (null, Boolean, Long, Double, String, Date, List, Map). A model object is kept as the map of its
 * properties: public getters getX()/isX() and public fields, named like the property ("firstName";
 * a Kotlin `isActive` is read through isActive(), so it is kept as "active"). Read back, a model is
 * made with its no-arg constructor (a Kotlin class whose parameters all have defaults has one), then
 * each stored property goes through its setter, or else its field; unknown names are skipped.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts model objects, maps, lists and scalars to and from the store's plain values by
 * reflection, and orders values for queries. It accepts more than Firestore's own mapper, which
 * rejects arrays, Characters and number types other than int, long, float and double; this one
 * turns them into lists, strings and longs instead.
 */
final class Mapper {
    private Mapper() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> encodeDocument(Object data) {
        Object encoded = encode(data);
        if (!(encoded instanceof Map)) {
            throw new IllegalArgumentException("A document is a map or an object with properties, not " + data);
        }
        return (Map<String, Object>) encoded;
    }

    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        // Short, Byte and any other Number type become longs here, whereas Firestore accepts only
        // int, long, float and double.
        if (value instanceof Number) return ((Number) value).longValue();
        // Firestore rejects a Character; here it is kept as a one-character string.
        if (value instanceof Character) return value.toString();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(encode(item));
            return list;
        }
        // Firestore refuses to serialize arrays and asks for Lists; here an array is stored as a
        // list of its encoded items.
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) list.add(encode(Array.get(value, i)));
            return list;
        }
        Class<?> type = value.getClass();
        if (type.getName().startsWith("java.") || type.getName().startsWith("android.")) {
            throw new IllegalArgumentException("Cannot store a " + type.getName());
        }
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Method method : type.getMethods()) {
                String name = getterProperty(method);
                if (name != null) map.put(name, encode(method.invoke(value)));
            }
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) map.put(field.getName(), encode(field.get(value)));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read the properties of " + type.getName(), e);
        }
        return map;
    }

    private static String getterProperty(Method method) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class || method.isSynthetic()) return null;
        Class<?> returns = method.getReturnType();
        if (name.startsWith("get") && name.length() > 3 && returns != void.class) return decapitalize(name.substring(3));
        if (name.startsWith("is") && name.length() > 2 && (returns == boolean.class || returns == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    static Object copy(Object value) {
        return encode(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object decode(Object value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (value == null) return null;
        if (raw == Object.class) return copy(value);
        if (raw == String.class || raw == Boolean.class || raw == boolean.class || raw == Date.class) {
            Class<?> expected = raw == boolean.class ? Boolean.class : raw;
            return copy(as(value, expected, raw));
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            Number number = as(value, Number.class, raw);
            // A long outside the int range is silently cut down by intValue here, where Firestore
            // throws for a value out of the 32-bit integer range.
            if (raw == int.class || raw == Integer.class) return number.intValue();
            if (raw == long.class || raw == Long.class) return number.longValue();
            if (raw == double.class || raw == Double.class) return number.doubleValue();
            if (raw == float.class || raw == Float.class) return number.floatValue();
            if (raw == short.class || raw == Short.class) return number.shortValue();
            throw new IllegalArgumentException("Cannot read a value as " + raw.getName());
        }
        if (raw.isEnum()) return Enum.valueOf((Class<Enum>) raw, as(value, String.class, raw));
        if (Collection.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) as(value, List.class, raw)) list.add(decode(item, typeArgument(type, 0)));
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) as(value, Map.class, raw)).entrySet()) {
                map.put(entry.getKey(), decode(entry.getValue(), typeArgument(type, 1)));
            }
            return map;
        }
        Map<String, Object> properties = as(value, Map.class, raw);
        try {
            Constructor<?> constructor;
            try {
                constructor = raw.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(raw.getName() + " has no no-argument constructor", e);
            }
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Map.Entry<String, Object> property : properties.entrySet()) {
                setProperty(object, property.getKey(), property.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make a " + raw.getName(), e);
        }
    }

    private static void setProperty(Object object, String name, Object value) throws ReflectiveOperationException {
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals("set" + capitalize(name)) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                Object decoded = decode(value, method.getGenericParameterTypes()[0]);
                if (decoded != null || !method.getParameterTypes()[0].isPrimitive()) method.invoke(object, decoded);
                return;
            }
        }
        for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                String fieldName = field.getName();
                if (!Modifier.isStatic(field.getModifiers())
                        && (fieldName.equals(name) || fieldName.equals("is" + capitalize(name)))) {
                    Object decoded = decode(value, field.getGenericType());
                    field.setAccessible(true);
                    if (decoded != null || !field.getType().isPrimitive()) field.set(object, decoded);
                    return;
                }
            }
        }
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    @SuppressWarnings("unchecked")
    private static <T> T as(Object value, Class<?> expected, Class<?> target) {
        if (!expected.isInstance(value)) {
            throw new IllegalArgumentException("Cannot read a " + value.getClass().getSimpleName() + " as " + target.getName());
        }
        return (T) value;
    }

    /** The store's order: null, booleans, numbers, dates, strings, then lists and maps. */
    static int compare(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        switch (rankA) {
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            case 2: return a instanceof Long && b instanceof Long ? Long.compare((Long) a, (Long) b)
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3: return ((Date) a).compareTo((Date) b);
            case 4: return ((String) a).compareTo((String) b);
            default: return 0;
        }
    }

    static boolean same(Object a, Object b) {
        return rank(a) == rank(b) && (rank(a) < 5 ? compare(a, b) == 0 : a.equals(b));
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        return value instanceof List ? 5 : 6;
    }
}
