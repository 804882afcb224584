/*
 * Holds twenty-three literal int identifiers in ascending order with gaps, plus three dimension
 * identifiers taken from R.
 */
package app.resids;

import app.editor.R;

// Resource identifiers.
public abstract class ResIdsD {

    public static int idLowA = 2131165272;
    public static int idLowB = 2131165273;
    public static int idLowC = 2131165336;
    public static int idLowD = 2131165337;
    public static int idLowE = 2131165348;
    public static int idLowF = 2131165349;
    public static int idLowG = 2131165350;
    public static int idLowH = 2131165351;
    /**
     * A jump of 635 comes before this field: idLowH is 2131165351 and idLowI is 2131165986. From
     * idLowI to idLowP the values are consecutive.
     */
    public static int idLowI = 2131165986;
    public static int idLowJ = 2131165987;
    public static int idLowK = 2131165988;
    public static int idLowL = 2131165989;
    public static int idLowM = 2131165990;
    public static int idLowN = 2131165991;
    public static int idLowO = 2131165992;
    public static int idLowP = 2131165993;
    public static int idLowQ = 2131166009;
    public static int idLowR = 2131166010;
    public static int idLowS = 2131166011;
    public static int idLowT = 2131166012;
    public static int idLowU = 2131166013;
    public static int idLowV = 2131166014;
    public static int idLowW = 2131166015;

    /**
     * Named dimensions, backed by the app's dimension resources.
     */
    public static int handleRadius = R.dimen.handleRadius;
    /**
     * Like handleRadius, this takes its value from R instead of a literal, so it is not tied to
     * the numbered fields in this file.
     */
    public static int toolbarSpacing = R.dimen.toolbarSpacing;
    public static int rowSpacing = R.dimen.rowSpacing;
}
