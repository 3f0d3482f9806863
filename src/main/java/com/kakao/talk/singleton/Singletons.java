/*
 * Keeps one lazily built instance per Singleton class, looked up by its Class in a concurrent map.
 * get validates the class once through getClassInfo, which requires private constructors and a
 * no-argument one, and caches a ClassInfo holding that constructor; ClassInfo then builds the
 * instance on first use with double-checked locking. Any failure removes the class's entry and
 * rethrows wrapped, so the next get starts over. dispose and disposeAll remove entries and call
 * dispose on any instance already built, so a later get creates a fresh one.
 */
package com.kakao.talk.singleton;

import com.kakao.talk.channel.ChannelCardManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class Singletons {
    /**
     * An entry appears once a class passes validation, possibly before its instance exists.
     */
    private static final ConcurrentHashMap<Class<? extends Singleton>, ClassInfo> classInfoMap = new ConcurrentHashMap<Class<? extends Singleton>, ClassInfo>();

    private Singletons() {
        // Throws even when the private constructor is reached through reflection.
        throw new AssertionError("Never instantiate");
    }

    /**
     * Builds ChannelCardManager eagerly through the normal get path.
     */
    public static void initializeWhenStartApp() {
        get(ChannelCardManager.class);
    }
    /**
     * 원하는 Singleton 객체를 얻기 위한 method
     * 해당 method는 thread safe 하다. (단, dispose 시 thread safe 하지 않다)
     *
     * @return Singleton
     */
    public static <T extends Singleton> T get(final Class<T> clazz) {
        // Validation errors and reflective construction errors both land in the catch below.
        try {
            final ClassInfo classInfo = getClassInfo(clazz);
            return clazz.cast(classInfo.getInstance());
        } catch (final Exception originEx) {

            // 실패시도 이 클래스에 대해서 모든 것들을 날려 버려야 한다
            classInfoMap.remove(clazz);

            // The message carries the class's simple name, and the original exception is attached
            // as the cause.
            final RuntimeException e = new RuntimeException("Can not create single instance. " + clazz.getSimpleName());
            e.initCause(originEx);

            throw e;
        }
    }
    
    @SuppressWarnings("unchecked")
	private static ClassInfo getClassInfo(final Class<? extends Singleton> clazz) {
        // Fast path once the class has been validated.
        ClassInfo result = classInfoMap.get(clazz);

        if(result == null){

            // Guards against raw or unchecked Class arguments that bypass the generic bound.
            if(!Singleton.class.isAssignableFrom(clazz)){
                throw new IllegalStateException("The Singleton must implement Disposable");
            }

            // Constructors are checked in the order reflection returns them, and the loop returns
            // at the first private no-argument one.
            for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {

                if(!Modifier.isPrivate(constructor.getModifiers())) {
                    throw new IllegalStateException("Singleton class should not have non-private constructor : " + clazz.toString());
                }

                final Class<?>[] parameterTypes = constructor.getParameterTypes();
                if (parameterTypes.length > 0) {
                    continue;
                }

                final Constructor<? extends Singleton> createdConstructor = (Constructor<? extends Singleton>) constructor;
                // Needed because the constructor is private.
                createdConstructor.setAccessible(true);

                final ClassInfo newClassInfo = new ClassInfo(clazz, createdConstructor);
                // If two threads validate at once, only the first ClassInfo is stored and both
                // return it, so a single instance is built.
                final ClassInfo prevClassInfo = classInfoMap.putIfAbsent(clazz, newClassInfo);
                result = prevClassInfo == null ? newClassInfo : prevClassInfo;

                return result;
            }

            // Reached when every constructor is private but all of them take parameters.
            throw new IllegalStateException("Singleton class should have private, no-argument constructor : " + clazz.toString());
        }
        

        return result;
    }

    public static void disposeAll() {
        try {
            // Each entry is removed in finally, whether it had no instance, was disposed or threw;
            // the continue still runs that finally, and the first exception ends the loop so clear
            // drops the rest without disposing them.
            for (Iterator<ClassInfo> iter = classInfoMap.values().iterator(); iter.hasNext();) {
                ClassInfo classInfo = iter.next();
                try {
                    if (classInfo.disposeInstance()) {
                        continue;
                    }
                } finally {
                    iter.remove();
                }
            }
        } catch (final Exception e) {
        } finally {
            classInfoMap.clear();
        }
    }
    

    public static boolean dispose(final Class<?> clazz) {
        // Removed before disposing, so a get during dispose builds a new instance; returns false
        // only when the instance's dispose throws.
        final ClassInfo classInfo = classInfoMap.remove(clazz);
        if (classInfo != null) {
            try {
                classInfo.disposeInstance();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    static boolean isInstantiate(final Class<?> clazz) {
        // True once the class is registered, even if its instance has not been built yet.
        return classInfoMap.get(clazz) != null;
    }

    public static interface Singleton {
        void dispose();
    }

    private static class ClassInfo {
        private final Class<? extends Singleton> clazz;
        private final Constructor<? extends Singleton> constructor;
        /**
         * Volatile so that the unlocked null check sees a fully constructed instance.
         */
        private volatile Singleton instance;

        ClassInfo(final Class<? extends Singleton> clazz, final Constructor<? extends Singleton> constructor) {
            this.clazz = clazz;
            this.constructor = constructor;
        }

        private Singleton getInstance() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
            if (instance == null) {
                // Locks on the Class object, so construction of one class never blocks another.
                synchronized (clazz) {

                    if (instance == null) {
                        instance = constructor.newInstance((Object[]) null);
                    }
                }
            }
            return instance;
        }
        
        public String toString(){
        	return String.format(Locale.US, "constructor:%s, instance:%s", constructor, instance == null ? null : instance.getClass().getName());
        }

        /**
         * Returns true when an instance existed and was disposed; the field is left set, and an
         * exception from dispose propagates to the caller.
         */
        public boolean disposeInstance() {
            boolean result = false;
            if (instance != null) {
                instance.dispose();
                result = true;
            }
            return result;
        }
    }

}
