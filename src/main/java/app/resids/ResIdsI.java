/*
 * Holds two int identifiers, 2131820581 and 2131820630, which are 49 apart.
 */
package app.resids;

// Resource identifiers.
public abstract class ResIdsI {

    public static int idLowA = 2131820581;
    public static int idLowB = 2131820630;

}
