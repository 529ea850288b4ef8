/*
 * Checks by name alone whether a class exposes a public method, inherited ones included, ignoring
 * parameter types.
 */
package com.belmevia.sdk.lib.util.extra;

import java.lang.reflect.Method;

public class ReflectionExtra {
    public static boolean hasMethod(Class c, String method){
       for(Method m : c.getMethods()){
           if(m.getName().equals(method))
               return true;
       }
        return false;
    }
}
