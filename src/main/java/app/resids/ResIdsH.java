/*
 * Holds two consecutive int identifiers, 2131623936 and 2131623937.
 */
package app.resids;

// Resource identifiers.
public abstract class ResIdsH {

    public static int idLowA = 2131623936;
    public static int idLowB = 2131623937;

}
