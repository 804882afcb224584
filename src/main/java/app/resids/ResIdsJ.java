/*
 * Holds sixteen int identifiers with gaps, spanning 2131886397 to 2131886423.
 */
package app.resids;

// Resource identifiers.
public abstract class ResIdsJ {

    public static int idLowA = 2131886397;
    public static int idLowB = 2131886398;
    public static int idLowC = 2131886399;
    public static int idLowD = 2131886400;
    public static int idLowE = 2131886401;
    public static int idLowF = 2131886402;
    public static int idLowG = 2131886404;
    public static int idLowH = 2131886405;
    public static int idLowI = 2131886409;
    /**
     * Declaration order departs from numeric order here: idLowJ is 2131886421, above idLowK
     * through idLowO (2131886411 to 2131886420), so sorting these fields by name and sorting them
     * by value give different sequences.
     */
    public static int idLowJ = 2131886421;
    public static int idLowK = 2131886411;
    public static int idLowL = 2131886412;
    public static int idLowM = 2131886415;
    public static int idLowN = 2131886416;
    public static int idLowO = 2131886420;
    public static int idLowP = 2131886423;

}
