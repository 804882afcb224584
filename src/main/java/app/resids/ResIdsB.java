/*
 * Holds sixteen ascending int identifiers from 2130969387 to 2130969403, each above every value in
 * ResIdsA.
 */
package app.resids;

// Resource identifiers.
public abstract class ResIdsB {

    public static int idLowA = 2130969387;
    public static int idLowB = 2130969388;
    public static int idLowC = 2130969389;
    public static int idLowD = 2130969390;
    public static int idLowE = 2130969391;
    public static int idLowF = 2130969392;
    public static int idLowG = 2130969393;
    public static int idLowH = 2130969394;
    public static int idLowI = 2130969395;
    public static int idLowJ = 2130969396;
    public static int idLowK = 2130969397;
    public static int idLowL = 2130969398;
    public static int idLowM = 2130969399;
    /**
     * The run breaks here: idLowM is 2130969399 and idLowN is 2130969401, so no field holds
     * 2130969400.
     */
    public static int idLowN = 2130969401;
    public static int idLowO = 2130969402;
    public static int idLowP = 2130969403;

}
