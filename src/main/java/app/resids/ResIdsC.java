/*
 * Holds thirty-four literal int identifiers in ascending declaration order, plus four colour
 * identifiers taken from R. The literals have gaps, so one cannot be computed from another by
 * offset; for example idLowB is 2131099683 and idLowC is 2131099714, a step of 31.
 */
package app.resids;

import app.editor.R;

// Resource identifiers.
public abstract class ResIdsC {

    public static int idLowA = 2131099682;
    public static int idLowB = 2131099683;
    public static int idLowC = 2131099714;
    public static int idLowD = 2131099716;
    public static int idLowE = 2131099717;
    public static int idLowF = 2131099718;
    public static int idLowG = 2131099719;
    public static int idLowH = 2131099767;
    public static int idLowI = 2131099768;
    public static int idLowJ = 2131099773;
    public static int idLowK = 2131099774;
    public static int idLowL = 2131099775;
    public static int idLowM = 2131099776;
    public static int idLowN = 2131099777;
    public static int idLowO = 2131099778;
    public static int idLowP = 2131099781;
    public static int idLowQ = 2131099782;
    public static int idLowR = 2131099783;
    public static int idLowS = 2131099784;
    public static int idLowT = 2131099785;
    public static int idLowU = 2131099786;
    public static int idLowV = 2131099787;
    /**
     * The widest step in this file: idLowV is 2131099787 and idLowW is 2131100448, 661 higher.
     */
    public static int idLowW = 2131100448;
    public static int idLowX = 2131100449;
    public static int idLowY = 2131100450;
    public static int idLowZ = 2131100451;

    public static int idCapA = 2131100467;
    public static int idCapB = 2131100523;
    public static int idCapC = 2131100536;
    public static int idCapD = 2131100551;
    public static int idCapE = 2131100552;
    public static int idCapF = 2131100553;
    public static int idCapG = 2131100558;
    public static int idCapH = 2131100564;

    /**
     * Named colours, backed by the app's colour resources.
     */
    public static int handleFill = R.color.handleFill;
    /**
     * This and the other colour fields get their values from R rather than a literal, so a change
     * there reaches them without editing this file, and nothing here ties them to the numbers
     * above.
     */
    public static int handleStroke = R.color.handleStroke;
    public static int lineForeground = R.color.lineForeground;
    public static int lineOutline = R.color.lineOutline;
}
