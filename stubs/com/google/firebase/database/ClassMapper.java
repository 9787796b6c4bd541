// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): object mapping.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Plain form: sorted Map (never empty), List, String, Boolean, Long (whole numbers) or Double;
 * null is absent. An object maps to its public getters and fields that are not {@link Exclude}d.
 */
final class ClassMapper {

    /** The plain form of o; ServerValue.TIMESTAMP becomes now. */
    static Object toPlain(Object o, long now) {
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            return d == (long) d ? (Object) (long) d : (Object) d;
        } else if (o instanceof Number) {
            return ((Number) o).longValue();
        } else if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        } else if (o.equals(ServerValue.TIMESTAMP)) {
            return now;
        } else if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) o) {
                list.add(toPlain(item, now));
            }
            return list.isEmpty() ? null : list;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> e : (o instanceof Map ? (Map<?, ?>) o : read(o)).entrySet()) {
            Object value = toPlain(e.getValue(), now);
            if (value != null) {
                map.put((String) e.getKey(), value);
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** The values of o's properties; arrays, Characters and the like have none and can't be stored. */
    private static Map<String, Object> read(Object o) {
        Map<String, Object> values = new HashMap<>();
        try {
            for (Map.Entry<String, Member> e : properties(o.getClass()).entrySet()) {
                Member m = e.getValue();
                values.put(e.getKey(), m instanceof Method ? ((Method) m).invoke(o) : ((Field) m).get(o));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (values.isEmpty()) {
            throw new DatabaseException("No properties to serialize found on " + o.getClass());
        }
        return values;
    }

    /** Public getters (getX, isX) and fields by property name; a subclass's hide its superclass's. */
    private static Map<String, Member> properties(Class<?> c) {
        Map<String, Member> properties = new HashMap<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> k = c; k != Object.class; k = k.getSuperclass()) {
            List<Member> members = new ArrayList<Member>(Arrays.asList(k.getDeclaredMethods()));
            members.addAll(Arrays.asList(k.getDeclaredFields()));
            for (Member m : members) {
                String name = m.getName();
                if (m instanceof Method) {
                    if (!name.matches("(get|is)[A-Z].*") || ((Method) m).getParameterTypes().length > 0) {
                        continue;
                    }
                    int prefix = name.startsWith("is") ? 2 : 3;
                    name = Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
                }
                int mod = m.getModifiers();
                if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && !Modifier.isTransient(mod)
                        && !m.isSynthetic() && seen.add(name)
                        && !((AccessibleObject) m).isAnnotationPresent(Exclude.class)) {
                    properties.put(name, m);
                }
            }
        }
        return properties;
    }

    /** Argument i of a parameterized type, else Object. */
    static Type typeArgument(Type t, int i) {
        return t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[i] : Object.class;
    }

    /** Rebuilds plain data v as type t; Object gives a mutable copy of the plain form. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object v, Type t) {
        Type raw = t instanceof ParameterizedType ? ((ParameterizedType) t).getRawType() : t;
        Class<?> c = raw instanceof Class ? (Class<?>) raw : Object.class;
        if (v instanceof Map && c.isAssignableFrom(HashMap.class)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                map.put(e.getKey(), convert(e.getValue(), typeArgument(t, 1)));
            }
            return (T) map;
        } else if (v instanceof List && c.isAssignableFrom(ArrayList.class)) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) v) {
                list.add(convert(item, typeArgument(t, 0)));
            }
            return (T) list;
        } else if (v == null || c.isInstance(v) || c == boolean.class && v instanceof Boolean) {
            return (T) v;
        } else if (v instanceof Number) {
            Number n = (Number) v;
            // Here a value outside int range is narrowed by a Java cast and wraps around, unlike
            // the Firebase client, which throws a DatabaseException for it.
            Object[] boxed = {n.intValue(), n.longValue(), n.doubleValue(), n.floatValue()};
            Class<?>[] primitives = {int.class, long.class, double.class, float.class};
            for (int i = 0; i < boxed.length; i++) {
                if (c == primitives[i] || c == boxed[i].getClass()) {
                    return (T) boxed[i];
                }
            }
        }
        if (!(v instanceof Map) || c.isInterface() || c.isPrimitive() || c.getName().startsWith("java.")) {
            throw new DatabaseException("Can't convert " + v.getClass().getName() + " to " + c.getName());
        }
        try {
            return (T) toObject((Map<String, Object>) v, c);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't build " + c.getName() + ": " + e);
        }
    }

    /**
     * A new c (public no-arg constructor) filled through public setters, else through the field
     * (the subclass's first) of a property with a public getter or field.
     */
    private static Object toObject(Map<String, Object> data, Class<?> c) throws ReflectiveOperationException {
        Object o = c.getConstructor().newInstance();
        Map<String, Member> properties = properties(c);
        for (Map.Entry<String, Object> e : data.entrySet()) {
            String name = e.getKey();
            Method setter = null;
            for (Method m : c.getMethods()) {
                setter = m.getName().equalsIgnoreCase("set" + name) && m.getParameterTypes().length == 1 ? m : setter;
            }
            Field field = null;
            for (Class<?> k = c; field == null && k != Object.class && properties.containsKey(name); k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    field = f.getName().equals(name) ? f : field;
                }
            }
            if (setter != null) {
                setter.invoke(o, (Object) convert(e.getValue(), setter.getGenericParameterTypes()[0]));
            } else if (field != null) {
                field.setAccessible(true);
                field.set(o, convert(e.getValue(), field.getGenericType()));
            } else if (!c.isAnnotationPresent(IgnoreExtraProperties.class)) {
                Log.w("ClassMapper", "No setter/field for " + name + " found on " + c.getName());
            }
        }
        return o;
    }
}
