/*
 * Holds two hundred and twenty-three literal int identifiers in nine lettered groups, plus ten
 * drawable identifiers taken from R. Declaration order is not numeric order: each idCap group is
 * declared before the idLow group with the same suffix, yet numerically that idLow group sits
 * directly below it. By value the groups run idLow, idCap, idLow0, idCap0, idLow1, idCap1, idLow2,
 * idCap2, idLow3, each starting one above where the previous ends, so no two groups overlap and no
 * two literals share a value.
 */
package app.resids;

import app.editor.R;

// Resource identifiers.
public abstract class ResIdsE {

    /**
     * This group spans 2131230904 to 2131230938, starting one above idLowZ at 2131230903, which is
     * declared further down.
     */
    public static int idCapA = 2131230904;
    public static int idCapB = 2131230905;
    public static int idCapC = 2131230906;
    public static int idCapD = 2131230907;
    public static int idCapE = 2131230908;
    public static int idCapF = 2131230909;
    public static int idCapG = 2131230910;
    public static int idCapH = 2131230911;
    /**
     * Six values are skipped here: idCapH is 2131230911 and idCapI is 2131230918, so a field's
     * value cannot be found from its letter by counting.
     */
    public static int idCapI = 2131230918;
    public static int idCapJ = 2131230919;
    public static int idCapK = 2131230920;
    /**
     * Another break: idCapK is 2131230920 and idCapL is 2131230924, leaving three values unused.
     * From idCapL to idCapZ the run has no gap.
     */
    public static int idCapL = 2131230924;
    public static int idCapM = 2131230925;
    public static int idCapN = 2131230926;
    public static int idCapO = 2131230927;
    public static int idCapP = 2131230928;
    public static int idCapQ = 2131230929;
    public static int idCapR = 2131230930;
    public static int idCapS = 2131230931;
    public static int idCapT = 2131230932;
    public static int idCapU = 2131230933;
    public static int idCapV = 2131230934;
    public static int idCapW = 2131230935;
    public static int idCapX = 2131230936;
    public static int idCapY = 2131230937;
    public static int idCapZ = 2131230938;

    /**
     * This group starts at 2131230843, the lowest value in the file, and ends at 2131230903, one
     * below idCapA.
     */
    public static int idLowA = 2131230843;
    public static int idLowB = 2131230844;
    public static int idLowC = 2131230845;
    public static int idLowD = 2131230846;
    /**
     * The widest step in this group: idLowD is 2131230846 and idLowE is 2131230879, 33 higher.
     */
    public static int idLowE = 2131230879;
    public static int idLowF = 2131230880;
    /**
     * Two smaller breaks follow, after idLowF (2131230880 to 2131230883) and after idLowP
     * (2131230892 to 2131230894).
     */
    public static int idLowG = 2131230883;
    public static int idLowH = 2131230884;
    public static int idLowI = 2131230885;
    public static int idLowJ = 2131230886;
    public static int idLowK = 2131230887;
    public static int idLowL = 2131230888;
    public static int idLowM = 2131230889;
    public static int idLowN = 2131230890;
    public static int idLowO = 2131230891;
    public static int idLowP = 2131230892;
    public static int idLowQ = 2131230894;
    public static int idLowR = 2131230895;
    public static int idLowS = 2131230896;
    public static int idLowT = 2131230897;
    public static int idLowU = 2131230898;
    public static int idLowV = 2131230899;
    public static int idLowW = 2131230900;
    public static int idLowX = 2131230901;
    public static int idLowY = 2131230902;
    public static int idLowZ = 2131230903;

    /**
     * This group starts at 2131230965, one above idLowZ0 at 2131230964, and breaks five times:
     * after idCapG0, idCapH0, idCapM0, idCapN0 and idCapR0.
     */
    public static int idCapA0 = 2131230965;
    public static int idCapB0 = 2131230966;
    public static int idCapC0 = 2131230967;
    public static int idCapD0 = 2131230968;
    public static int idCapE0 = 2131230969;
    public static int idCapF0 = 2131230970;
    public static int idCapG0 = 2131230971;
    public static int idCapH0 = 2131230973;
    public static int idCapI0 = 2131230975;
    public static int idCapJ0 = 2131230976;
    public static int idCapK0 = 2131230977;
    public static int idCapL0 = 2131230978;
    public static int idCapM0 = 2131230979;
    public static int idCapN0 = 2131230981;
    public static int idCapO0 = 2131230983;
    public static int idCapP0 = 2131230984;
    public static int idCapQ0 = 2131230985;
    public static int idCapR0 = 2131230986;
    /**
     * The widest of those breaks: idCapR0 is 2131230986 and idCapS0 is 2131230990, leaving three
     * values between them.
     */
    public static int idCapS0 = 2131230990;
    public static int idCapT0 = 2131230991;
    public static int idCapU0 = 2131230992;
    public static int idCapV0 = 2131230993;
    public static int idCapW0 = 2131230994;
    public static int idCapX0 = 2131230995;
    public static int idCapY0 = 2131230996;
    public static int idCapZ0 = 2131230997;

    /**
     * All twenty-six values here are consecutive, from 2131230939 to 2131230964, starting one
     * above idCapZ at 2131230938.
     */
    public static int idLowA0 = 2131230939;
    public static int idLowB0 = 2131230940;
    public static int idLowC0 = 2131230941;
    public static int idLowD0 = 2131230942;
    public static int idLowE0 = 2131230943;
    public static int idLowF0 = 2131230944;
    public static int idLowG0 = 2131230945;
    public static int idLowH0 = 2131230946;
    public static int idLowI0 = 2131230947;
    public static int idLowJ0 = 2131230948;
    public static int idLowK0 = 2131230949;
    public static int idLowL0 = 2131230950;
    public static int idLowM0 = 2131230951;
    public static int idLowN0 = 2131230952;
    public static int idLowO0 = 2131230953;
    public static int idLowP0 = 2131230954;
    public static int idLowQ0 = 2131230955;
    public static int idLowR0 = 2131230956;
    public static int idLowS0 = 2131230957;
    public static int idLowT0 = 2131230958;
    public static int idLowU0 = 2131230959;
    public static int idLowV0 = 2131230960;
    public static int idLowW0 = 2131230961;
    public static int idLowX0 = 2131230962;
    public static int idLowY0 = 2131230963;
    public static int idLowZ0 = 2131230964;

    /**
     * Also fully consecutive, from 2131231028 to 2131231053, starting one above idLowZ1 at
     * 2131231027.
     */
    public static int idCapA1 = 2131231028;
    public static int idCapB1 = 2131231029;
    public static int idCapC1 = 2131231030;
    public static int idCapD1 = 2131231031;
    public static int idCapE1 = 2131231032;
    public static int idCapF1 = 2131231033;
    public static int idCapG1 = 2131231034;
    public static int idCapH1 = 2131231035;
    public static int idCapI1 = 2131231036;
    public static int idCapJ1 = 2131231037;
    public static int idCapK1 = 2131231038;
    public static int idCapL1 = 2131231039;
    public static int idCapM1 = 2131231040;
    public static int idCapN1 = 2131231041;
    public static int idCapO1 = 2131231042;
    public static int idCapP1 = 2131231043;
    public static int idCapQ1 = 2131231044;
    public static int idCapR1 = 2131231045;
    public static int idCapS1 = 2131231046;
    public static int idCapT1 = 2131231047;
    public static int idCapU1 = 2131231048;
    public static int idCapV1 = 2131231049;
    public static int idCapW1 = 2131231050;
    public static int idCapX1 = 2131231051;
    public static int idCapY1 = 2131231052;
    public static int idCapZ1 = 2131231053;

    /**
     * This group runs from 2131230998, one above idCapZ0, to 2131231027. Its only break comes
     * after idLowJ1.
     */
    public static int idLowA1 = 2131230998;
    public static int idLowB1 = 2131230999;
    public static int idLowC1 = 2131231000;
    public static int idLowD1 = 2131231001;
    public static int idLowE1 = 2131231002;
    public static int idLowF1 = 2131231003;
    public static int idLowG1 = 2131231004;
    public static int idLowH1 = 2131231005;
    public static int idLowI1 = 2131231006;
    public static int idLowJ1 = 2131231007;
    /**
     * Four values are skipped: idLowJ1 is 2131231007 and idLowK1 is 2131231012.
     */
    public static int idLowK1 = 2131231012;
    public static int idLowL1 = 2131231013;
    public static int idLowM1 = 2131231014;
    public static int idLowN1 = 2131231015;
    public static int idLowO1 = 2131231016;
    public static int idLowP1 = 2131231017;
    public static int idLowQ1 = 2131231018;
    public static int idLowR1 = 2131231019;
    public static int idLowS1 = 2131231020;
    public static int idLowT1 = 2131231021;
    public static int idLowU1 = 2131231022;
    public static int idLowV1 = 2131231023;
    public static int idLowW1 = 2131231024;
    public static int idLowX1 = 2131231025;
    public static int idLowY1 = 2131231026;
    public static int idLowZ1 = 2131231027;

    /**
     * This group starts at 2131231081, one above idLowZ2 at 2131231080, and breaks three times:
     * after idCapF2, idCapQ2 and idCapY2.
     */
    public static int idCapA2 = 2131231081;
    public static int idCapB2 = 2131231082;
    public static int idCapC2 = 2131231083;
    public static int idCapD2 = 2131231084;
    public static int idCapE2 = 2131231085;
    public static int idCapF2 = 2131231086;
    public static int idCapG2 = 2131231098;
    public static int idCapH2 = 2131231099;
    public static int idCapI2 = 2131231100;
    public static int idCapJ2 = 2131231101;
    public static int idCapK2 = 2131231102;
    public static int idCapL2 = 2131231103;
    public static int idCapM2 = 2131231104;
    public static int idCapN2 = 2131231105;
    public static int idCapO2 = 2131231106;
    public static int idCapP2 = 2131231107;
    public static int idCapQ2 = 2131231108;
    /**
     * The widest step in the file: idCapQ2 is 2131231108 and idCapR2 is 2131231170, 62 higher.
     * Code must therefore look fields up by name, not by assuming a range.
     */
    public static int idCapR2 = 2131231170;
    public static int idCapS2 = 2131231171;
    public static int idCapT2 = 2131231172;
    public static int idCapU2 = 2131231173;
    public static int idCapV2 = 2131231174;
    public static int idCapW2 = 2131231175;
    public static int idCapX2 = 2131231176;
    public static int idCapY2 = 2131231177;
    public static int idCapZ2 = 2131231179;

    /**
     * This group runs from 2131231054 to 2131231080. Its one gap is between idLowB2 and idLowC2,
     * which skip 2131231056.
     */
    public static int idLowA2 = 2131231054;
    public static int idLowB2 = 2131231055;
    public static int idLowC2 = 2131231057;
    public static int idLowD2 = 2131231058;
    public static int idLowE2 = 2131231059;
    public static int idLowF2 = 2131231060;
    public static int idLowG2 = 2131231061;
    public static int idLowH2 = 2131231062;
    public static int idLowI2 = 2131231063;
    public static int idLowJ2 = 2131231064;
    public static int idLowK2 = 2131231065;
    public static int idLowL2 = 2131231066;
    public static int idLowM2 = 2131231067;
    public static int idLowN2 = 2131231068;
    public static int idLowO2 = 2131231069;
    public static int idLowP2 = 2131231070;
    public static int idLowQ2 = 2131231071;
    public static int idLowR2 = 2131231072;
    public static int idLowS2 = 2131231073;
    public static int idLowT2 = 2131231074;
    public static int idLowU2 = 2131231075;
    public static int idLowV2 = 2131231076;
    public static int idLowW2 = 2131231077;
    public static int idLowX2 = 2131231078;
    public static int idLowY2 = 2131231079;
    public static int idLowZ2 = 2131231080;

    /**
     * Only fifteen fields, idLowA3 to idLowO3, running from 2131231180 (one above idCapZ2) to
     * 2131231205. They are consecutive up to idLowI3 and then break four times, after idLowI3,
     * idLowJ3, idLowK3 and idLowM3.
     */
    public static int idLowA3 = 2131231180;
    public static int idLowB3 = 2131231181;
    public static int idLowC3 = 2131231182;
    public static int idLowD3 = 2131231183;
    public static int idLowE3 = 2131231184;
    public static int idLowF3 = 2131231185;
    public static int idLowG3 = 2131231186;
    public static int idLowH3 = 2131231187;
    public static int idLowI3 = 2131231188;
    public static int idLowJ3 = 2131231193;
    public static int idLowK3 = 2131231196;
    public static int idLowL3 = 2131231201;
    public static int idLowM3 = 2131231202;
    public static int idLowN3 = 2131231204;
    public static int idLowO3 = 2131231205;

    /**
     * Named drawables, backed by the app's drawable resources.
     */
    public static int curvesIcon = R.drawable.curves_icon;
    /**
     * This and the other drawable fields get their values from R rather than from literals. A
     * change in R therefore reaches them without editing this file, and nothing here ties them to
     * the numbered groups above.
     */
    public static int levelToggle = R.drawable.level_toggle;
    public static int ic_theme_default = R.drawable.ic_theme_default;
    public static int ic_theme_dark = R.drawable.ic_theme_dark;
    public static int ic_theme_black = R.drawable.ic_theme_black;
    public static int iconApply = R.drawable.ic_apply;
    public static int iconColor = R.drawable.ic_color;
    public static int iconHelp = R.drawable.ic_help;
    public static int iconSettings = R.drawable.ic_settings;
    public static int iconGallery = R.drawable.ic_gallery;
}
