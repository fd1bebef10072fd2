/* Stand-in for NeoForge FML's EnumProxy: an extra constant of an enum, built on first getValue() with the enum's constructor and the given arguments. */
package net.neoforged.fml.common.asm.enumextension;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EnumProxy<T extends Enum<T>> {
    private static final Map<Class<?>, Integer> EXTRA_CONSTANTS = new HashMap<>();

    private final Class<T> enumClass;
    private final Object[] parameters;
    private T value;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = parameters;
    }

    public synchronized T getValue() {
        if (value == null) {
            // Each proxy builds its constant here by reflection on the first call, and that
            // constant is never added to the enum's values() or valueOf, unlike NeoForge, where
            // the extended enum lists the constant.
            value = create();
        }
        return value;
    }

    /** Calls the enum constructor whose parameters (after the hidden name and ordinal) take the given arguments. */
    private T create() {
        for (Constructor<?> constructor : enumClass.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != parameters.length + 2 || !accepts(types)) {
                continue;
            }
            try {
                MethodHandle handle = MethodHandles.privateLookupIn(enumClass, MethodHandles.lookup())
                        .findConstructor(enumClass, MethodType.methodType(void.class, types));
                Object[] arguments = new Object[types.length];
                arguments[0] = constantName();
                arguments[1] = nextOrdinal();
                System.arraycopy(parameters, 0, arguments, 2, parameters.length);
                return enumClass.cast(handle.invokeWithArguments(arguments));
            } catch (Throwable e) {
                throw new IllegalStateException("Cannot create extra constant of " + enumClass.getName(), e);
            }
        }
        throw new IllegalStateException("No constructor of " + enumClass.getName() + " takes " + parameters.length + " arguments of these types");
    }

    private boolean accepts(Class<?>[] types) {
        for (int i = 0; i < parameters.length; i++) {
            Class<?> type = MethodType.methodType(types[i + 2]).wrap().returnType();
            if (parameters[i] != null ? !type.isInstance(parameters[i]) : types[i + 2].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private String constantName() {
        for (Object parameter : parameters) {
            if (parameter instanceof String name) {
                return name.replaceAll("[^A-Za-z0-9]", "_").toUpperCase(Locale.ROOT);
            }
        }
        return "EXTENDED";
    }

    private int nextOrdinal() {
        synchronized (EXTRA_CONSTANTS) {
            int extra = EXTRA_CONSTANTS.merge(enumClass, 1, Integer::sum);
            return enumClass.getEnumConstants().length + extra - 1;
        }
    }
}
