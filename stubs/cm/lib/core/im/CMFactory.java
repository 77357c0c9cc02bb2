// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.im;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import cm.lib.core.in.ICMFactory;
import cm.lib.core.in.ICMObj;

/**
 * Creates the implementations registered in mCMFactoryInterfaceMap; each one is made once and
 * then returned from the cache, so the object listeners register on is the one that notifies.
 */
public class CMFactory implements ICMFactory {
    protected Map<Class<?>, CMFactoryImplementMap> mCMFactoryInterfaceMap = new HashMap<>();

    public static class CMFactoryImplementMap {
        public Class<?>[] mClassImplement;
        public ICMObj[] mCMObjImplement;

        public CMFactoryImplementMap(Class<?>[] classImplement, ICMObj[] objImplement) {
            mClassImplement = classImplement;
            mCMObjImplement = objImplement;
        }
    }

    @Override
    public <T> T createInstance(Class<T> clazz) {
        return createInstance(clazz, null);
    }

    /** Returns the cached instance of implementation (the first registered one when null). */
    @SuppressWarnings("unchecked")
    public synchronized <T> T createInstance(Class<T> clazz, Class<? extends T> implementation) {
        if (clazz == null || mCMFactoryInterfaceMap == null) {
            return null;
        }
        CMFactoryImplementMap map = mCMFactoryInterfaceMap.get(clazz);
        if (map == null || map.mClassImplement == null || map.mClassImplement.length == 0) {
            return null;
        }
        int index = 0;
        if (implementation != null) {
            index = -1;
            for (int i = 0; i < map.mClassImplement.length; i++) {
                if (map.mClassImplement[i] == implementation) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                return null;
            }
        }
        if (map.mCMObjImplement == null || map.mCMObjImplement.length != map.mClassImplement.length) {
            map.mCMObjImplement = new ICMObj[map.mClassImplement.length];
        }
        if (map.mCMObjImplement[index] == null) {
            map.mCMObjImplement[index] = (ICMObj) newObject(map.mClassImplement[index]);
        }
        return (T) map.mCMObjImplement[index];
    }

    /** A Kotlin object gives its INSTANCE; any other class is built by its no-arg constructor. */
    protected static Object newObject(Class<?> clazz) {
        try {
            try {
                Field field = clazz.getDeclaredField("INSTANCE");
                if (field.getType() == clazz && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field.get(null);
                }
            } catch (NoSuchFieldException ignored) {
            }
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
    }
}
