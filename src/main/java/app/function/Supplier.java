package app.function;

/**
 * Supplies a value.
 */
public interface Supplier {

    /**
     * Gets a result.
     * 
     * @return a result
     */
    Object get();
}
