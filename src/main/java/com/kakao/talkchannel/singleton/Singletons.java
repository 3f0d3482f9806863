/*
 * Keeps one lazily built instance per Singleton class, created by reflection through that class's
 * private no-argument constructor. get looks up or builds a ClassInfo in a concurrent map and then
 * asks it for the instance; any failure drops the map entry and surfaces as a RuntimeException.
 * dispose removes the entry and calls the instance's dispose, so a later get builds a fresh
 * instance.
 */
package com.kakao.talkchannel.singleton;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds lazily created single instances of {@link Singleton} classes.
 */
public class Singletons {
    private Singletons() {
        throw new AssertionError("Never instantiate");
    }

    public interface Singleton {
        public void dispose();
    }

    private static final ConcurrentHashMap<Class<? extends Singleton>, ClassInfo> classInfoMap =
            new ConcurrentHashMap<Class<? extends Singleton>, ClassInfo>();

    public static <T extends Singleton> T get(Class<T> clazz) {
        try {
            ClassInfo classInfo = getClassInfo(clazz);
            return clazz.cast(classInfo.getInstance());
        } catch (Exception e) {
            // Removing the entry lets the next get retry from scratch; initCause keeps the
            // reflective error as the cause.
            classInfoMap.remove(clazz);
            RuntimeException t = new RuntimeException("Can not create single instance. " + clazz.getSimpleName());
            t.initCause(e);
            throw t;
        }
    }

    @SuppressWarnings("unchecked")
    private static ClassInfo getClassInfo(Class<? extends Singleton> clazz) {
        // No lock is held while the constructor is looked up, so two threads may both build a
        // ClassInfo; putIfAbsent below keeps only one.
        ClassInfo classInfo = classInfoMap.get(clazz);
        // Create when classInfoMap misses. There are no strong locks for heavy loading.
        if(classInfo == null) {
            // Check the class type
            if (!Singleton.class.isAssignableFrom(clazz))
                throw new IllegalStateException("The Singleton must implement Disposable");

            // Find the no-argument constructors checking the reflection access privilege
            // and get ready to Access it. Just finding, instance not created yet.
            Constructor<? extends Singleton> constructor = null;
            // Each constructor visited must be private; the loop stops at the first one with no
            // parameters and makes it accessible without calling it.
            for(Constructor<?> curr : clazz.getDeclaredConstructors()) {
                if(!Modifier.isPrivate(curr.getModifiers()))
                    throw new IllegalStateException("Singleton class should not have non-private constructor : "
                            + clazz.toString());
                if(curr.getParameterTypes().length > 0)
                    continue;
                constructor = (Constructor<? extends Singleton>) curr;
                constructor.setAccessible(true);
                break;
            }
            if(constructor == null)
                throw new IllegalStateException("Singleton class should have private, no-argument constructor : "
                        + clazz.toString());

            ClassInfo newInfo = new ClassInfo(clazz, constructor);
            // If another thread stored its ClassInfo first, that one is used and newInfo is
            // dropped, so every caller shares one ClassInfo and thus one instance.
            classInfo = classInfoMap.putIfAbsent(clazz, newInfo);
            if(classInfo == null)
                classInfo = newInfo;
        }
        return classInfo;
    }

    /**
     * 인스턴스 해제 - 필요한 경우 사용
     * @param clazz
     * @return false if disposing the instance failed
     */
    public static boolean dispose(Class<?> clazz) {
        // Removed before disposing, so the class is no longer cached even when dispose throws. A
        // class never fetched or already disposed gives true.
        ClassInfo classInfo = classInfoMap.remove(clazz);
        if (classInfo != null) {
            try {
                classInfo.disposeInstance();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /*
     * Class Info for Singleton
     */
    private static class ClassInfo {
        private final Constructor<? extends Singleton> constructor;
        private volatile Singleton instance;
        private final Class<? extends Singleton> clazz;

        ClassInfo(Class<? extends Singleton> clazz, Constructor<? extends Singleton> constructor) {
            this.clazz = clazz;
            this.constructor = constructor;
        }

        /**
         * The volatile read skips locking once the instance exists; locking on the Class object
         * lets only one thread call the constructor.
         */
        private Singleton getInstance() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
            // Check the volatile instance and create
            if(instance == null) {
                synchronized(clazz) {
                    if(instance == null) {
                        System.currentTimeMillis();
                        instance = constructor.newInstance();
                    }
                }
            }
            return instance;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "constructor:%s, instance:%s", constructor, instance.getClass().getName());
        }

        /**
         * Returns true only when an instance had been created; Singletons.dispose ignores this
         * value.
         */
        public boolean disposeInstance() {
            if (instance != null) {
                instance.dispose();
                return true;
            }
            return false;
        }
    }
}
