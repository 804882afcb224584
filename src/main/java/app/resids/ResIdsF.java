/*
 * Holds sixty-two int identifiers whose values rise in declaration order, from 2131296342 for
 * idLowA to 2131296754 for idLowJ0. The groups chain together: idLowZ at 2131296566 is followed by
 * idCapA at 2131296567, and idCapZ at 2131296593 by idLowA0 at 2131296594. Between those joins
 * there are only three breaks, so a value cannot be found from a letter by counting from the
 * start.
 */
package app.resids;

// Resource identifiers.
public abstract class ResIdsF {

    public static int idLowA = 2131296342;
    public static int idLowB = 2131296343;
    public static int idLowC = 2131296344;
    public static int idLowD = 2131296345;
    /**
     * A jump of 200 comes before this field: idLowD is 2131296345 and idLowE is 2131296545. From
     * idLowE to idLowZ the values run with no gap.
     */
    public static int idLowE = 2131296545;
    public static int idLowF = 2131296546;
    public static int idLowG = 2131296547;
    public static int idLowH = 2131296548;
    public static int idLowI = 2131296549;
    public static int idLowJ = 2131296550;
    public static int idLowK = 2131296551;
    public static int idLowL = 2131296552;
    public static int idLowM = 2131296553;
    public static int idLowN = 2131296554;
    public static int idLowO = 2131296555;
    public static int idLowP = 2131296556;
    public static int idLowQ = 2131296557;
    public static int idLowR = 2131296558;
    public static int idLowS = 2131296559;
    public static int idLowT = 2131296560;
    public static int idLowU = 2131296561;
    public static int idLowV = 2131296562;
    public static int idLowW = 2131296563;
    public static int idLowX = 2131296564;
    public static int idLowY = 2131296565;
    public static int idLowZ = 2131296566;

    public static int idCapA = 2131296567;
    public static int idCapB = 2131296568;
    public static int idCapC = 2131296569;
    public static int idCapD = 2131296570;
    public static int idCapE = 2131296571;
    public static int idCapF = 2131296572;
    public static int idCapG = 2131296573;
    public static int idCapH = 2131296574;
    public static int idCapI = 2131296575;
    public static int idCapJ = 2131296576;
    public static int idCapK = 2131296577;
    public static int idCapL = 2131296578;
    public static int idCapM = 2131296579;
    public static int idCapN = 2131296580;
    /**
     * The only break among the idCap fields: idCapN is 2131296580 and idCapO is 2131296582, so
     * 2131296581 belongs to no field here.
     */
    public static int idCapO = 2131296582;
    public static int idCapP = 2131296583;
    public static int idCapQ = 2131296584;
    public static int idCapR = 2131296585;
    public static int idCapS = 2131296586;
    public static int idCapT = 2131296587;
    public static int idCapU = 2131296588;
    public static int idCapV = 2131296589;
    public static int idCapW = 2131296590;
    public static int idCapX = 2131296591;
    public static int idCapY = 2131296592;
    public static int idCapZ = 2131296593;

    public static int idLowA0 = 2131296594;
    public static int idLowB0 = 2131296595;
    public static int idLowC0 = 2131296596;
    public static int idLowD0 = 2131296597;
    public static int idLowE0 = 2131296598;
    public static int idLowF0 = 2131296599;
    public static int idLowG0 = 2131296600;
    public static int idLowH0 = 2131296601;
    public static int idLowI0 = 2131296602;
    /**
     * A jump of 152 from idLowI0 at 2131296602. The values from idLowA0 to idLowI0 are
     * consecutive.
     */
    public static int idLowJ0 = 2131296754;

}
