/*
 * Holds two consecutive int identifiers, 2131492893 and 2131492894.
 */
package app.resids;

// Resource identifiers.
public abstract class ResIdsG {

    public static int idLowA = 2131492893;
    public static int idLowB = 2131492894;

}
