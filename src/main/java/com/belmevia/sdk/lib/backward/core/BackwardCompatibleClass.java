/*
 * Shared reflection helpers for the wrapper classes. Subclasses resolve a Method or Field once in
 * a static block with initMethod or initField, then call through the invoke and getFieldValue
 * helpers. Every helper catches exceptions and returns a neutral value (null, 0, 0.0f or false),
 * so a missing API turns into a default instead of a crash. A null Method or Field passed in is
 * treated as not available rather than as an error.
 */
package com.belmevia.sdk.lib.backward.core;

import com.belmevia.lib.androidlog.Ln;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BackwardCompatibleClass {

    /**
     * getMethod finds only public methods, inherited ones included. parameterTypes must match
     * exactly, for example int.class rather than Integer.class. Returns null when no such method
     * exists.
     */
    protected static Method initMethod(Class clazz, String method, Class... parameterTypes) {
        Method m = null;
        try {
            m = clazz.getMethod(method, parameterTypes);
        }catch(Exception e) {
            log("Invalid value in initMethod");
            e.printStackTrace();
        }
        return m;
    }

    /**
     * getField likewise sees only public fields, inherited ones included, and this returns null
     * when the field is absent.
     */
    protected static Field initField(Class clazz, String field) {
        Field f = null;
        try {
            f = clazz.getField(field);
        } catch (Exception e) {
            log("Invalid value in initField");
            e.printStackTrace();
        }
        return f;
    }

    /**
     * The parameter named field is the owning instance; pass null for a static field. Returns null
     * when f is null or the read throws.
     */
    protected static Object getFieldValue(Object field, Field f) {
        Object result = null;
        if(f == null) {
            log("Invalid value in invokeMethodString");
        }else {
            try {
                result = f.get(field);
            } catch (Exception e) {
                log("Invalid value in getFieldValue");
                e.printStackTrace();
            }
        }
        return result;
    }

    protected static int getFieldValueInt(Object field, Field f) {
        int value = 0;

        if(f == null) {
            log("Invalid value in getFieldValueInt");
        }else {
            try {
                // getInt throws for a field that cannot be widened to int; the exception is caught
                // and value stays 0.
                value = f.getInt(field);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * For a static method, pass null as object; primitives in values are unboxed by Method.invoke.
     * A void method yields null. Exceptions thrown by the target arrive wrapped in
     * InvocationTargetException and are printed here, so callers see only null.
     */
    protected static Object invokeMethod(Method m, Object object, Object... values) {
        Object result = null;

        if(m == null) {
            log("Invalid value in invokeMethod");
        }else {
            try {
                result = m.invoke(object, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    protected static int invokeMethodInt(Method m, Object object, Object... values) {
        int i = 0;

        if(m == null) {
            log("Invalid value in invokeMethodInt");
        }else {
            try {
                Object o = invokeMethod(m, object, values);
                // A null result, from a void method or a failed call, maps to 0; a non-Integer
                // result throws ClassCastException, which is caught below.
                i = o != null ? ((Integer) o).intValue() : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return i;
    }

    protected static boolean invokeMethodBoolean(Method m, Object object, Object... values) {
        boolean b = false;
        // Unlike the other typed helpers, a null m returns false without logging.
        if(m != null) {
            try {
                Object o = invokeMethod(m, object, values);
                b = o != null ? ((Boolean) o).booleanValue() : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    protected static String invokeMethodString(Method m, Object object, Object... values) {
        String s = null;

        if(m == null)
        {
            log("Invalid value in invokeMethodString");
        }else
        {
            try {
                Object o = invokeMethod(m, object, values);
                // A non-String return value throws ClassCastException, which is caught, so s stays
                // null.
                s = o != null ? (String) o : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    protected static float invokeMethodFloat(Method m, Object object, Object... values) {
        float f = 0.0f;

        if(m == null) {
            log("Invalid value in invokeMethodFloat()");
        }else {
            try {
                Object o = invokeMethod(m, object, values);
                // The cast requires a Float result; a null result or a failing call gives 0.0f.
                f = o != null ? ((Float) o).floatValue() : 0.0f;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * All helper messages go to the "fc_backward" tag at debug level.
     */
    private static void log(Object... args) {
        Ln.d("fc_backward", args);
    }
}
