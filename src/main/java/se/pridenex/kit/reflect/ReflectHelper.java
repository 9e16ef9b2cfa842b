/*
 * Reads and writes fields by name regardless of access modifiers. The search starts at the
 * object's runtime class and moves up through its superclasses. Lookup and access failures are
 * rethrown as IllegalArgumentException.
 */
package se.pridenex.kit.reflect;

import java.lang.reflect.Field;

public class ReflectHelper {
    /**
     * Recurses up the superclass chain, so a subclass field hides a same-named field further up.
     * Past Object the superclass is null, and the missing field becomes IllegalArgumentException.
     * setAccessible(true) lets private fields be read and written.
     */
    private static Field getField(final Class clazz, final String name) {
        Field field = null;
        try {
            field = clazz.getDeclaredField(name);
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            if (clazz.getSuperclass() != null) {
                field = getField(clazz.getSuperclass(), name);
            } else {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }

        return field;
    }

    public static Object getPrivateField(final Object object, final String fieldName) {
        Field field = getField(object.getClass(), fieldName);
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * setDouble throws IllegalArgumentException unless the field's type can take a double by
     * widening, such as double or Double.
     */
    public static void setPrivateField(Object object, String fieldName, double value) {
        Field field = getField(object.getClass(), fieldName);
        try {
            field.setDouble(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static void setPrivateField(Object object, String fieldName, int value) {
        Field field = getField(object.getClass(), fieldName);
        try {
            field.setInt(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Used for reference values; a boxed value is unwrapped when the field is primitive, while an
     * int argument picks the int overload instead.
     */
    public static void setPrivateField(Object object, String fieldName, Object value) {
        Field field = getField(object.getClass(), fieldName);
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
