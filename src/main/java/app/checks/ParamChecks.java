/*
 * Guards method parameters that must not be null by throwing a NullPointerException that names the
 * parameter.
 */
package app.checks;

public abstract class ParamChecks {
    /**
     * Throws NullPointerException naming the parameter when value is null.
     */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
