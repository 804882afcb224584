/*
 * Holds thirty-one int identifiers in one unbroken run, from idLowA at 2130903040 to idCapE at
 * 2130903070, with declaration order matching numeric order. The fields are static but not final,
 * so they are not compile-time constants and cannot serve as switch case labels.
 */
package app.resids;

// Resource identifiers.
public abstract class ResIdsA {

    public static int idLowA = 2130903040;
    public static int idLowB = 2130903041;
    public static int idLowC = 2130903042;
    public static int idLowD = 2130903043;
    public static int idLowE = 2130903044;
    public static int idLowF = 2130903045;
    public static int idLowG = 2130903046;
    public static int idLowH = 2130903047;
    public static int idLowI = 2130903048;
    public static int idLowJ = 2130903049;
    public static int idLowK = 2130903050;
    public static int idLowL = 2130903051;
    public static int idLowM = 2130903052;
    public static int idLowN = 2130903053;
    public static int idLowO = 2130903054;
    public static int idLowP = 2130903055;
    public static int idLowQ = 2130903056;
    public static int idLowR = 2130903057;
    public static int idLowS = 2130903058;
    public static int idLowT = 2130903059;
    public static int idLowU = 2130903060;
    public static int idLowV = 2130903061;
    public static int idLowW = 2130903062;
    public static int idLowX = 2130903063;
    public static int idLowY = 2130903064;
    public static int idLowZ = 2130903065;

    /**
     * The capital-letter fields continue the lowercase run with no gap: idLowZ is 2130903065 and
     * idCapA takes the next value, 2130903066.
     */
    public static int idCapA = 2130903066;
    public static int idCapB = 2130903067;
    public static int idCapC = 2130903068;
    public static int idCapD = 2130903069;
    public static int idCapE = 2130903070;

}
