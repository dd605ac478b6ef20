/*
 * Base for property references with no bound receiver: it passes Receivers.NONE to ReferenceBase,
 * resolves its reflected form through Reflections.reflectProperty, and takes its getter from that
 * reflected object.
 */
package app.internal;

import app.reflect.BinaryProperty;
import app.reflect.ReflectedCallable;

public abstract class AbstractMethodHandle extends ReferenceBase implements BinaryProperty {

    public AbstractMethodHandle(Class<?> schema, String returnType, String paramType, int accessors) {
        super(Receivers.NONE, schema, returnType, paramType, accessors);
    }

    @Override
    public ReflectedCallable computeReflected() {
        return Reflections.reflectProperty(this);
    }

    @Override
    public BinaryProperty.Getter getGetter() {
        return ((BinaryProperty)getReflected()).getGetter();
    }

    /**
     * Forwards both arguments unchanged to get.
     */
    @Override
    public Object invoke(Object prop, Object findRef) {
        return get(prop, findRef);
    }
}
