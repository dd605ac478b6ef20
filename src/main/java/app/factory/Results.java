/*
 * Result with one shared instance; its default factory ignores both arguments, so every create
 * call returns that same object.
 */
package app.factory;

import dao.AbstractDao;

public class Results implements Result {

    public static final Results INSTANCE = new Results();
    public static final ResultFactory factory = new DefaultFactory();

    /**
     * Returns the same DefaultFactory that is also exposed as the public factory field.
     */
    public static ResultFactory getFactory() {
        return factory;
    }

    /**
     * Factory that always returns the shared {@link #INSTANCE}.
     */
    public static class DefaultFactory implements ResultFactory {

        @Override
        public Result create(AbstractDao schedule, boolean errorLevel) {
            return INSTANCE;
        }
    }
}
