/*
 * Holds twenty-one int identifiers in one unbroken run, from idLowA at 2132017158 to idLowU at
 * 2132017178. Every one of them is higher than any literal in the other identifier files.
 */
package app.resids;

// Resource identifiers.
public abstract class ResIdsK {

    public static int idLowA = 2132017158;
    public static int idLowB = 2132017159;
    public static int idLowC = 2132017160;
    public static int idLowD = 2132017161;
    public static int idLowE = 2132017162;
    public static int idLowF = 2132017163;
    public static int idLowG = 2132017164;
    public static int idLowH = 2132017165;
    public static int idLowI = 2132017166;
    public static int idLowJ = 2132017167;
    /**
     * Because this run has no gap, each value is 2132017158 plus the letter's position counted
     * from zero. For example, idLowK is 2132017158 + 10.
     */
    public static int idLowK = 2132017168;
    public static int idLowL = 2132017169;
    public static int idLowM = 2132017170;
    public static int idLowN = 2132017171;
    public static int idLowO = 2132017172;
    public static int idLowP = 2132017173;
    public static int idLowQ = 2132017174;
    public static int idLowR = 2132017175;
    public static int idLowS = 2132017176;
    public static int idLowT = 2132017177;
    public static int idLowU = 2132017178;

}
