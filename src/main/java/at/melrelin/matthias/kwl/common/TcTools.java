/*
 * Renders transit line numbers as coloured badges, either into home-screen widget RemoteViews or
 * as TextViews added to a LinearLayout, and supplies fixed line lists and a sort key. Every path
 * classifies a line string with getLineType, then takes the drawable from getBackgroundRessource
 * and the text colour from getTextColor. A change to the type rules therefore changes badge,
 * colour and sort order together. The logo-type ints choose between the plain, _sk and _wlsk
 * drawable variants. getLineForOrderBy turns type and number into a padded string, so plain string
 * sorting groups lines by type and then by length.
 */
package at.melrelin.matthias.kwl.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import at.melrelin.matthias.kwl.R;
import at.melrelin.matthias.kwl.db.ds.ControlSkDataset;
import at.melrelin.matthias.kwl.db.ds.ControlWlDataset;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;

/**
 * This class holds convenience-methods
 */
public class TcTools {

    /**
     * Passed as logoType to getBackgroundRessource: SK selects the _sk drawables, WLSK the _wlsk
     * ones, and any other value, WL included, selects the plain drawable.
     */
    public static int LOGO_TYPE_WL = 0;
    public static int LOGO_TYPE_SK = 1;
    public static int LOGO_TYPE_WLSK = 2;

    /**
     * Fills data in widgets
     * @param views RemoteViews
     * @param dataSet TicketControlDataset
     */
    public static void updateWidgetText(Context context, RemoteViews views, TicketControlDataset dataSet) {

        // Clears every slot to empty text and the refresh image before filling. A slot with no
        // entry in this update then shows the placeholder instead of whatever line it held before.
        views.setTextViewText(R.id.widget_line01, "");
        views.setTextViewText(R.id.widget_line02, "");
        views.setTextViewText(R.id.widget_line03, "");
        views.setTextViewText(R.id.widget_line04, "");
        views.setTextViewText(R.id.widget_line05, "");
        views.setImageViewResource(R.id.widget_line01_img, R.drawable.line_refresh);
        views.setImageViewResource(R.id.widget_line02_img, R.drawable.line_refresh);
        views.setImageViewResource(R.id.widget_line03_img, R.drawable.line_refresh);
        views.setImageViewResource(R.id.widget_line04_img, R.drawable.line_refresh);
        views.setImageViewResource(R.id.widget_line05_img, R.drawable.line_refresh);

        ListIterator<ControlWlDataset> iterator;
        ControlWlDataset curLine = null;

        // dataSet is dereferenced directly, so it must not be null. A null WL list skips the loop
        // and leaves all five slots cleared.
        ArrayList<ControlWlDataset> wlLines = dataSet.getWlLines();
        iterator = wlLines == null ? null : wlLines.listIterator();

        // i is the 1-based slot number. Entries after the fifth are still iterated, but they match
        // no branch and are not shown.
        int i = 1;
        while (iterator != null && iterator.hasNext()) {

            curLine = iterator.next();

            if (i != 0) {

                if (i == 1) {
                    views.setTextViewText(R.id.widget_line01, curLine.getLine());
                    views.setTextColor(R.id.widget_line01, getTextColor(context.getResources(), curLine.getLine()));
                    // Text, colour and badge all come from the same line string. Lines flagged by
                    // getShowWlSkIcon get the _wlsk badge, others the plain one; for example, a
                    // flagged "U2" shows line_u2_wlsk.
                    views.setImageViewResource(R.id.widget_line01_img, getBackgroundRessource(
                                                                            curLine.getLine(),
                                                                            curLine.getShowWlSkIcon() ? LOGO_TYPE_WLSK : LOGO_TYPE_WL));

                } else if (i == 2) {
                    views.setTextViewText(R.id.widget_line02, curLine.getLine());
                    views.setTextColor(R.id.widget_line02, getTextColor(context.getResources(), curLine.getLine()));
                    views.setImageViewResource(R.id.widget_line02_img, getBackgroundRessource(
                            curLine.getLine(),
                            curLine.getShowWlSkIcon() ? LOGO_TYPE_WLSK : LOGO_TYPE_WL));

                } else if (i == 3) {
                    views.setTextViewText(R.id.widget_line03, curLine.getLine());
                    views.setTextColor(R.id.widget_line03, getTextColor(context.getResources(), curLine.getLine()));
                    views.setImageViewResource(R.id.widget_line03_img, getBackgroundRessource(
                            curLine.getLine(),
                            curLine.getShowWlSkIcon() ? LOGO_TYPE_WLSK : LOGO_TYPE_WL));

                } else if (i == 4) {
                    views.setTextViewText(R.id.widget_line04, curLine.getLine());
                    views.setTextColor(R.id.widget_line04, getTextColor(context.getResources(), curLine.getLine()));
                    views.setImageViewResource(R.id.widget_line04_img, getBackgroundRessource(
                            curLine.getLine(),
                            curLine.getShowWlSkIcon() ? LOGO_TYPE_WLSK : LOGO_TYPE_WL));

                } else if (i == 5) {
                    views.setTextViewText(R.id.widget_line05, curLine.getLine());
                    views.setTextColor(R.id.widget_line05, getTextColor(context.getResources(), curLine.getLine()));
                    views.setImageViewResource(R.id.widget_line05_img, getBackgroundRessource(
                            curLine.getLine(),
                            curLine.getShowWlSkIcon() ? LOGO_TYPE_WLSK : LOGO_TYPE_WL));
                }
            }

            i++;
        }

        // The ten SK slots use the light refresh image as their placeholder, unlike the WL slots,
        // and are cleared for the same reason as above.
        views.setTextViewText(R.id.widget_sk01, "");
        views.setTextViewText(R.id.widget_sk02, "");
        views.setTextViewText(R.id.widget_sk03, "");
        views.setTextViewText(R.id.widget_sk04, "");
        views.setTextViewText(R.id.widget_sk05, "");
        views.setTextViewText(R.id.widget_sk06, "");
        views.setTextViewText(R.id.widget_sk07, "");
        views.setTextViewText(R.id.widget_sk08, "");
        views.setTextViewText(R.id.widget_sk09, "");
        views.setTextViewText(R.id.widget_sk10, "");
        views.setImageViewResource(R.id.widget_sk01_img, R.drawable.line_refresh_light);
        views.setImageViewResource(R.id.widget_sk02_img, R.drawable.line_refresh_light);
        views.setImageViewResource(R.id.widget_sk03_img, R.drawable.line_refresh_light);
        views.setImageViewResource(R.id.widget_sk04_img, R.drawable.line_refresh_light);
        views.setImageViewResource(R.id.widget_sk05_img, R.drawable.line_refresh_light);
        views.setImageViewResource(R.id.widget_sk06_img, R.drawable.line_refresh_light);
        views.setImageViewResource(R.id.widget_sk07_img, R.drawable.line_refresh_light);
        views.setImageViewResource(R.id.widget_sk08_img, R.drawable.line_refresh_light);
        views.setImageViewResource(R.id.widget_sk09_img, R.drawable.line_refresh_light);
        views.setImageViewResource(R.id.widget_sk10_img, R.drawable.line_refresh_light);

        ListIterator<ControlSkDataset> iteratorSk;
        ControlSkDataset curLineSk;

        // SCHWARZKAPPLER
        ArrayList<ControlSkDataset> skLines = dataSet.getSkLines();
        // A null SK list leaves all ten SK slots cleared.
        iteratorSk = skLines == null ? null : skLines.listIterator();

        // Slot counting restarts at 1 for the SK row. With twelve SK entries, slots 1 to 10 are
        // filled and the last two are ignored.
        i = 1;
        while (iteratorSk != null && iteratorSk.hasNext()) {

            curLineSk = iteratorSk.next();

            if (i != 0) {

                if (i == 1) {
                    views.setTextViewText(R.id.widget_sk01, curLineSk.getLine());
                    views.setTextColor(R.id.widget_sk01, getTextColor(context.getResources(), curLineSk.getLine()));
                    // SK slots always pass LOGO_TYPE_SK, so an entry "U4" shows line_u4_sk
                    // whatever flags it carries.
                    views.setImageViewResource(R.id.widget_sk01_img, getBackgroundRessource(curLineSk.getLine(), LOGO_TYPE_SK));

                } else if (i == 2) {
                    views.setTextViewText(R.id.widget_sk02, curLineSk.getLine());
                    views.setTextColor(R.id.widget_sk02, getTextColor(context.getResources(), curLineSk.getLine()));
                    views.setImageViewResource(R.id.widget_sk02_img, getBackgroundRessource(curLineSk.getLine(), LOGO_TYPE_SK));

                } else if (i == 3) {
                    views.setTextViewText(R.id.widget_sk03, curLineSk.getLine());
                    views.setTextColor(R.id.widget_sk03, getTextColor(context.getResources(), curLineSk.getLine()));
                    views.setImageViewResource(R.id.widget_sk03_img, getBackgroundRessource(curLineSk.getLine(), LOGO_TYPE_SK));

                } else if (i == 4) {
                    views.setTextViewText(R.id.widget_sk04, curLineSk.getLine());
                    views.setTextColor(R.id.widget_sk04, getTextColor(context.getResources(), curLineSk.getLine()));
                    views.setImageViewResource(R.id.widget_sk04_img, getBackgroundRessource(curLineSk.getLine(), LOGO_TYPE_SK));

                } else if (i == 5) {
                    views.setTextViewText(R.id.widget_sk05, curLineSk.getLine());
                    views.setTextColor(R.id.widget_sk05, getTextColor(context.getResources(), curLineSk.getLine()));
                    views.setImageViewResource(R.id.widget_sk05_img, getBackgroundRessource(curLineSk.getLine(), LOGO_TYPE_SK));

                } else if (i == 6) {
                    views.setTextViewText(R.id.widget_sk06, curLineSk.getLine());
                    views.setTextColor(R.id.widget_sk06, getTextColor(context.getResources(), curLineSk.getLine()));
                    views.setImageViewResource(R.id.widget_sk06_img, getBackgroundRessource(curLineSk.getLine(), LOGO_TYPE_SK));

                } else if (i == 7) {
                    views.setTextViewText(R.id.widget_sk07, curLineSk.getLine());
                    views.setTextColor(R.id.widget_sk07, getTextColor(context.getResources(), curLineSk.getLine()));
                    views.setImageViewResource(R.id.widget_sk07_img, getBackgroundRessource(curLineSk.getLine(), LOGO_TYPE_SK));

                } else if (i == 8) {
                    views.setTextViewText(R.id.widget_sk08, curLineSk.getLine());
                    views.setTextColor(R.id.widget_sk08, getTextColor(context.getResources(), curLineSk.getLine()));
                    views.setImageViewResource(R.id.widget_sk08_img, getBackgroundRessource(curLineSk.getLine(), LOGO_TYPE_SK));

                } else if (i == 9) {
                    views.setTextViewText(R.id.widget_sk09, curLineSk.getLine());
                    views.setTextColor(R.id.widget_sk09, getTextColor(context.getResources(), curLineSk.getLine()));
                    views.setImageViewResource(R.id.widget_sk09_img, getBackgroundRessource(curLineSk.getLine(), LOGO_TYPE_SK));

                } else if (i == 10) {
                    views.setTextViewText(R.id.widget_sk10, curLineSk.getLine());
                    views.setTextColor(R.id.widget_sk10, getTextColor(context.getResources(), curLineSk.getLine()));
                    views.setImageViewResource(R.id.widget_sk10_img, getBackgroundRessource(curLineSk.getLine(), LOGO_TYPE_SK));
                }
            }

            i++;
        }
    }

    /**
     * Adds TcLines to LinearLayout
     */
    public static void addControlWlLine(Context context, LinearLayout linearLayout, ArrayList<ControlWlDataset> linesWl, int style) {

        // A null list adds nothing. The running index i tells getControlWlTextView whether a view
        // is the first, and only the first gets no left margin.
        ListIterator<ControlWlDataset> iterator = linesWl == null ? null : linesWl.listIterator();
        ControlWlDataset curLine;
        TextView curLineView;

        int i = 0;
        while (iterator != null && iterator.hasNext()) {

            curLine = iterator.next();
            curLineView = getControlWlTextView(context, curLine, i, style);
            // Views are appended in list order, so the caller's sorting is the order shown.
            linearLayout.addView(curLineView);

            i++;
        }
    }

    /**
     * Creates TextView with icon
     */
    public static TextView getControlWlTextView(Context context, ControlWlDataset line, int counter, int style) {

        // width of boxes
        int boxWidth = (int) context.getResources().getDimension(R.dimen.wlBoxWidth);
        // Height also reads wlBoxWidth, so each badge is a square of that size.
        int boxHeight = (int) context.getResources().getDimension(R.dimen.wlBoxWidth);

        // set margins, etc...
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(boxWidth, boxHeight);
        // The first badge starts flush. Each later badge gets mainMarginSml on its left, which
        // leaves gaps between badges but none before the row.
        if (counter == 0) {
            layoutParams.setMargins(0, 0, 0 , 0);
        } else {
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.mainMarginSml), 0, 0, 0);
        }

        // create text
        TextView lineView = new TextView(context);
        lineView.setText(line.getLine());
        lineView.setTextColor(getTextColor(context.getResources(), line.getLine()));
        // getShowWlSkIcon picks the _wlsk badge variant; otherwise the plain WL variant is used.
        lineView.setBackgroundResource(getBackgroundRessource(line.getLine(), line.getShowWlSkIcon() ? LOGO_TYPE_WLSK : LOGO_TYPE_WL));
        // getDimension already returns device pixels, so the size is set in PX units; setting it
        // in SP or DP would scale it a second time.
        lineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.lineWlText));
        lineView.setLayoutParams(layoutParams);
        lineView.setGravity(Gravity.CENTER);
        lineView.setMaxWidth(boxWidth);
        lineView.setMaxHeight(boxHeight);
        // Keeps the current typeface and changes only its style. style is the Typeface style
        // constant passed unchanged from addControlWlLine, e.g. Typeface.BOLD.
        Typeface typeface = lineView.getTypeface();
        lineView.setTypeface(typeface, style);

        return lineView;
    }

    /**
     * Adds TcLines to LinearLayout
     */
    public static void addControlSkLine(Context context, LinearLayout linearLayout, ArrayList<ControlSkDataset> linesSk) {

        // No index is kept here, unlike the WL version, because every SK badge gets the same left
        // margin. A null list adds nothing.
        ListIterator<ControlSkDataset> iterator = linesSk == null ? null : linesSk.listIterator();
        ControlSkDataset curLine;
        TextView curLineView;

        while (iterator != null && iterator.hasNext()) {

            curLine = iterator.next();
            curLineView = getControlSkTextView(context, curLine);
            linearLayout.addView(curLineView);
        }
    }

    /**
     * Creates TextView with icon
     */
    public static TextView getControlSkTextView(Context context, ControlSkDataset line) {

        // width of boxes
        int boxWidth = (int) context.getResources().getDimension(R.dimen.skBoxWidthSml);
        // Height also reads skBoxWidthSml, giving a square badge that uses the smaller SK size.
        int boxHeight = (int) context.getResources().getDimension(R.dimen.skBoxWidthSml);

        // set margins, etc...
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(boxWidth, boxHeight);
        // The left margin also applies to the first badge, so an SK row starts indented by
        // mainMarginSml.
        layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.mainMarginSml), 0, 0, 0);

        // create text
        TextView lineView = new TextView(context);
        lineView.setText(line.getLine());
        lineView.setTextColor(getTextColor(context.getResources(), line.getLine()));
        // SK badges always use the _sk drawable variant.
        lineView.setBackgroundResource(getBackgroundRessource(line.getLine(), LOGO_TYPE_SK));
        // The size is given in pixels for the same reason as in the WL version.
        lineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.lineSkTextSml));
        lineView.setLayoutParams(layoutParams);
        lineView.setGravity(Gravity.CENTER);
        lineView.setMaxWidth(boxWidth);
        lineView.setMaxHeight(boxHeight);
        Typeface typeface = lineView.getTypeface();
        // The style is always NORMAL; this method has no style parameter.
        lineView.setTypeface(typeface, Typeface.NORMAL);

        return lineView;
    }

    /**
     * Returns line styles (drawable) based on line number
     */
    public static int getBackgroundRessource(String lineNo, int logoType) {

        // A null number skips every check and falls through to the refresh drawable at the end.
        if (lineNo != null) {
            String lineType = getLineType(lineNo);

            if (lineType != null) {

                // FB ignores logoType and always returns line_fb.
                if (lineType.equals(TcConstants.LINE_TYPE_FB)) {
                    return R.drawable.line_fb;

                } else if (lineType.equals(TcConstants.LINE_TYPE_U)) {

                    // The number is lowercased and searched with contains, so "U1" and "u1" both
                    // match. A U-type number that contains none of u1, u2, u3, u4 or u6, such as
                    // "U5", leaves this chain and ends at the line_refresh fallback.
                    if (lineNo.toLowerCase(Locale.GERMAN).contains("u1")) {
                        // Each nested ternary maps logoType the same way: LOGO_TYPE_SK gives the
                        // _sk drawable, LOGO_TYPE_WLSK gives _wlsk, and anything else gives the
                        // plain one.
                        return logoType == LOGO_TYPE_SK ? R.drawable.line_u1_sk : logoType == LOGO_TYPE_WLSK ? R.drawable.line_u1_wlsk : R.drawable.line_u1;
                    } else if (lineNo.toLowerCase(Locale.GERMAN).contains("u2")) {
                        return logoType == LOGO_TYPE_SK ? R.drawable.line_u2_sk : logoType == LOGO_TYPE_WLSK ? R.drawable.line_u2_wlsk : R.drawable.line_u2;

                    } else if (lineNo.toLowerCase(Locale.GERMAN).contains("u3")) {
                        return logoType == LOGO_TYPE_SK ? R.drawable.line_u3_sk : logoType == LOGO_TYPE_WLSK ? R.drawable.line_u3_wlsk : R.drawable.line_u3;

                    } else if (lineNo.toLowerCase(Locale.GERMAN).contains("u4")) {
                        return logoType == LOGO_TYPE_SK ? R.drawable.line_u4_sk : logoType == LOGO_TYPE_WLSK ? R.drawable.line_u4_wlsk : R.drawable.line_u4;

                    } else if (lineNo.toLowerCase(Locale.GERMAN).contains("u6")) {
                        return logoType == LOGO_TYPE_SK ? R.drawable.line_u6_sk : logoType == LOGO_TYPE_WLSK ? R.drawable.line_u6_wlsk : R.drawable.line_u6;
                    }

                } else if (lineType.equals(TcConstants.LINE_TYPE_BIM)) {
                    // Plain numbers and the lettered lines D, E and O are all BIM, so they share
                    // this badge.
                    return logoType == LOGO_TYPE_SK ? R.drawable.line_bim_sk : logoType == LOGO_TYPE_WLSK ? R.drawable.line_bim_wlsk : R.drawable.line_bim;

                } else if (lineType.equals(TcConstants.LINE_TYPE_BUS)) {
                    // Covers the A, B and T bus numbers alike, e.g. "13A", "7B" and "44T".
                    return logoType == LOGO_TYPE_SK ? R.drawable.line_bus_sk : logoType == LOGO_TYPE_WLSK ? R.drawable.line_bus_wlsk : R.drawable.line_bus;


                } else if (lineType.equals(TcConstants.LINE_TYPE_N)) {
                    return logoType == LOGO_TYPE_SK ? R.drawable.line_n_sk : logoType == LOGO_TYPE_WLSK ? R.drawable.line_n_wlsk : R.drawable.line_n;


                } else if (lineType.equals(TcConstants.LINE_TYPE_S)) {
                    return logoType == LOGO_TYPE_SK ? R.drawable.line_s_sk : logoType == LOGO_TYPE_WLSK ? R.drawable.line_s_wlsk : R.drawable.line_s;
                }
            }
        }

        // Result for null input and for U-type numbers without a drawable of their own.
        return R.drawable.line_refresh;
    }

    /**
     * Returns line text color based on line number
     */
    public static int getTextColor(Resources resources, String lineNo) {

        // Null numbers and unknown types keep the U colour.
        int color = resources.getColor(R.color.textU);

        if (lineNo != null) {
            String lineType = getLineType(lineNo);

            if (lineType != null) {

                if (lineType.equals(TcConstants.LINE_TYPE_FB)) {
                    // FB uses the same text colour as S lines.
                    color = resources.getColor(R.color.textS);

                } else if (lineType.equals(TcConstants.LINE_TYPE_U)) {
                    color = resources.getColor(R.color.textU);

                } else if (lineType.equals(TcConstants.LINE_TYPE_BIM)) {
                    // Each type reads its own colour resource; a type added to getLineType without
                    // a branch here keeps the textU default.
                    color = resources.getColor(R.color.textBim);

                } else if (lineType.equals(TcConstants.LINE_TYPE_BUS)) {
                    color = resources.getColor(R.color.textBus);

                } else if (lineType.equals(TcConstants.LINE_TYPE_N)) {
                    color = resources.getColor(R.color.textN);

                } else if (lineType.equals(TcConstants.LINE_TYPE_S)) {
                    color = resources.getColor(R.color.textS);
                }
            }
        }

        return color;
    }

    /**
     * Array of U-Bahn Strings
     */
    public static String[] getLinesU() {

        // Each call builds a new array, so callers may change it freely. FB is listed with the U
        // lines, but getLineType gives it its own type.
        String[] lineArray = new String[6];

        lineArray[0] = "FB";
        lineArray[1] = "U1";
        lineArray[2] = "U2";
        lineArray[3] = "U3";
        lineArray[4] = "U4";
        lineArray[5] = "U6";

        return lineArray;
    }

    /**
     * Array of S-Bahn Strings
     */
    public static String[] getLinesS() {

        // Each entry contains "s" and none of the letters getLineType tests earlier, so every one
        // classifies as S.
        String[] lineArray = new String[13];

        lineArray[0] = "S1";
        lineArray[1] = "S2";
        lineArray[2] = "S3";
        lineArray[3] = "S5";
        lineArray[4] = "S6";
        lineArray[5] = "S7";
        lineArray[6] = "S9";
        lineArray[7] = "S15";
        lineArray[8] = "S40";
        lineArray[9] = "S45";
        lineArray[10] = "S50";
        lineArray[11] = "S60";
        lineArray[12] = "S80";

        return lineArray;
    }

    /**
     * Array of BIM Strings
     */
    public static String[] getLinesBim() {

        // Entries 0 to 26 are plain numbers, which getLineType classifies as BIM through its final
        // else. D, E and O reach BIM through their letter tests.
        String[] lineArray = new String[30];

        lineArray[0] = "1";
        lineArray[1] = "2";
        lineArray[2] = "5";
        lineArray[3] = "6";
        lineArray[4] = "9";
        lineArray[5] = "10";
        lineArray[6] = "18";
        lineArray[7] = "25";
        lineArray[8] = "26";
        lineArray[9] = "30";
        lineArray[10] = "31";
        lineArray[11] = "33";
        lineArray[12] = "37";
        lineArray[13] = "38";
        lineArray[14] = "40";
        lineArray[15] = "41";
        lineArray[16] = "42";
        lineArray[17] = "43";
        lineArray[18] = "44";
        lineArray[19] = "46";
        lineArray[20] = "49";
        lineArray[21] = "52";
        lineArray[22] = "58";
        lineArray[23] = "60";
        lineArray[24] = "62";
        lineArray[25] = "67";
        lineArray[26] = "71";

        lineArray[27] = "D";
        lineArray[28] = "E";
        lineArray[29] = "O";

        return lineArray;
    }

    /**
     * Array of Bus <b>A</b> Strings
     */
    public static String[] getLinesBusA() {

        // 74 entries, each a number followed by "A", so getLineType classifies all of them as BUS
        // through the "a" test.
        String[] lineArray = new String[74];

        lineArray[0] = "1A";
        lineArray[1] = "2A";
        lineArray[2] = "3A";
        lineArray[3] = "4A";
        lineArray[4] = "5A";
        lineArray[5] = "7A";
        lineArray[6] = "8A";
        lineArray[7] = "9A";
        lineArray[8] = "10A";
        lineArray[9] = "11A";
        lineArray[10] = "12A";
        lineArray[11] = "13A";
        lineArray[12] = "14A";
        lineArray[13] = "15A";
        lineArray[14] = "16A";
        lineArray[15] = "17A";
        lineArray[16] = "19A";
        lineArray[17] = "23A";
        lineArray[18] = "24A";
        lineArray[19] = "25A";
        lineArray[20] = "26A";
        lineArray[21] = "27A";
        lineArray[22] = "28A";
        lineArray[23] = "29A";
        lineArray[24] = "30A";
        lineArray[25] = "31A";
        lineArray[26] = "32A";
        lineArray[27] = "33A";
        lineArray[28] = "34A";
        lineArray[29] = "35A";
        lineArray[30] = "36A";
        lineArray[31] = "37A";
        lineArray[32] = "38A";
        lineArray[33] = "39A";
        lineArray[34] = "40A";
        lineArray[35] = "41A";
        lineArray[36] = "42A";
        lineArray[37] = "43A";
        lineArray[38] = "47A";
        lineArray[39] = "48A";
        lineArray[40] = "51A";
        lineArray[41] = "52A";
        lineArray[42] = "57A";
        lineArray[43] = "59A";
        lineArray[44] = "60A";
        lineArray[45] = "62A";
        lineArray[46] = "63A";
        lineArray[47] = "64A";
        lineArray[48] = "65A";
        lineArray[49] = "66A";
        lineArray[50] = "67A";
        lineArray[51] = "68A";
        lineArray[52] = "69A";
        lineArray[53] = "70A";
        lineArray[54] = "72A";
        lineArray[55] = "73A";
        lineArray[56] = "74A";
        lineArray[57] = "76A";
        lineArray[58] = "77A";
        lineArray[59] = "80A";
        lineArray[60] = "82A";
        lineArray[61] = "84A";
        lineArray[62] = "85A";
        lineArray[63] = "86A";
        lineArray[64] = "87A";
        lineArray[65] = "88A";
        lineArray[66] = "89A";
        lineArray[67] = "90A";
        lineArray[68] = "91A";
        lineArray[69] = "92A";
        lineArray[70] = "93A";
        lineArray[71] = "94A";
        lineArray[72] = "97A";
        lineArray[73] = "98A";

        return lineArray;
    }

    /**
     * Array of Bus <b>B</b> Strings
     */
    public static String[] getLinesBusB() {

        // "44T" sits among the B lines. It reaches BUS through the "t" test, the others through
        // "b".
        String[] lineArray = new String[24];

        lineArray[0] = "7B";
        lineArray[1] = "11B";
        lineArray[2] = "20B";
        lineArray[3] = "21B";
        lineArray[4] = "33B";
        lineArray[5] = "35B";
        lineArray[6] = "39B";
        lineArray[7] = "44B";
        lineArray[8] = "44T";
        lineArray[9] = "45B";
        lineArray[10] = "46B";
        lineArray[11] = "47B";
        lineArray[12] = "52B";
        lineArray[13] = "53B";
        lineArray[14] = "54B";
        lineArray[15] = "55B";
        lineArray[16] = "56B";
        lineArray[17] = "58B";
        lineArray[18] = "60B";
        lineArray[19] = "80B";
        lineArray[20] = "92B";
        lineArray[21] = "95B";
        lineArray[22] = "96B";
        lineArray[23] = "99B";

        return lineArray;
    }

    /**
     * Array of Bus <b>N</b> Strings
     */
    public static String[] getLinesBusN() {

        // Each entry starts with "N" and contains no letter tested earlier, so getLineType
        // classifies it as N.
        String[] lineArray = new String[26];

        lineArray[0] = "N6";
        lineArray[1] = "N17";
        lineArray[2] = "N20";
        lineArray[3] = "N23";
        lineArray[4] = "N25";
        lineArray[5] = "N26";
        lineArray[6] = "N29";
        lineArray[7] = "N31";
        lineArray[8] = "N35";
        lineArray[9] = "N36";
        lineArray[10] = "N38";
        lineArray[11] = "N41";
        lineArray[12] = "N43";
        lineArray[13] = "N46";
        lineArray[14] = "N49";
        lineArray[15] = "N54";
        lineArray[16] = "N60";
        lineArray[17] = "N61";
        lineArray[18] = "N62";
        lineArray[19] = "N64";
        lineArray[20] = "N66";
        lineArray[21] = "N67";
        lineArray[22] = "N68";
        lineArray[23] = "N71";
        lineArray[24] = "N75";
        lineArray[25] = "N90";

        return lineArray;
    }

    /**
     * Returns type of line
     */
    public static String getLineType(String lineNo) {

        // Classifies a line by letters in its lowercased number, so case does not matter. The
        // first matching rule wins, so order matters: "FB" contains "b" and would become Bus if
        // the "fb" test came later, and any number containing "u" is U before the later letters
        // are checked. Examples: "U6" gives U, "D" gives BIM, "13A" and "44T" give BUS, "N25"
        // gives N, "S45" gives S, and "49" gives BIM. Returns null only for null input.
        String returnVal = null;

        if (lineNo != null) {

            returnVal = TcConstants.LINE_TYPE_BUS;

            if (lineNo.toLowerCase(Locale.GERMAN).contains("fb")) {
                returnVal = TcConstants.LINE_TYPE_FB;

            } else if (lineNo.toLowerCase(Locale.GERMAN).contains("u")) {
                returnVal = TcConstants.LINE_TYPE_U;

            } else if (lineNo.toLowerCase(Locale.GERMAN).contains("d")) {
                // The letters d, e and o mark the lettered tram lines listed in getLinesBim.
                returnVal = TcConstants.LINE_TYPE_BIM;

            } else if (lineNo.toLowerCase(Locale.GERMAN).contains("e")) {
                returnVal = TcConstants.LINE_TYPE_BIM;

            } else if (lineNo.toLowerCase(Locale.GERMAN).contains("o")) {
                returnVal = TcConstants.LINE_TYPE_BIM;

            } else if (lineNo.toLowerCase(Locale.GERMAN).contains("a")) {
                // "a" is tested before "b" and "t", and all three give BUS, so their relative
                // order does not change the result.
                returnVal = TcConstants.LINE_TYPE_BUS;

            } else if (lineNo.toLowerCase(Locale.GERMAN).contains("b") || lineNo.toLowerCase(Locale.GERMAN).contains("t")) {
                returnVal = TcConstants.LINE_TYPE_BUS;

            } else if (lineNo.toLowerCase(Locale.GERMAN).contains("n")) {
                // "n" comes after the bus letters, so a string containing both "n" and "a" would
                // be BUS; none of the N lines contains an earlier letter.
                returnVal = TcConstants.LINE_TYPE_N;

            } else if (lineNo.toLowerCase(Locale.GERMAN).contains("s")) {
                // "s" is the last letter tested, so a number is S only if it contains none of the
                // earlier letters; every entry in getLinesS meets this.
                returnVal = TcConstants.LINE_TYPE_S;

            } else {
                // plain numbers are trams
                returnVal = TcConstants.LINE_TYPE_BIM;
            }
        }

        return returnVal;
    }

    /**
     * This method replaces the line-string with a new one for more flexible order-by
     */
    public static String getLineForOrderBy(String lineNo) {

        // The key is a three-character type prefix followed by the number, left-padded with '-' to
        // four characters. For example, "5" gives "BIM---5", "13A" gives "BUS-13A" and "U1" gives
        // "0U0--U1".
        if (lineNo != null) {

            String returnVal = "X";
            String lineType = getLineType(lineNo);

            if (lineType != null) {

                if (lineType.equals(TcConstants.LINE_TYPE_FB)) {
                    returnVal = "F-B";

                } else if (lineType.equals(TcConstants.LINE_TYPE_U)) {
                    // The prefixes are picked for string order: '0' sorts before letters, so U
                    // lines come first, then BIM, BUS, F-B, N-- and S--. FB therefore sorts after
                    // the buses, not with the U lines.
                    returnVal = "0U0";

                } else if (lineType.equals(TcConstants.LINE_TYPE_BIM)) {
                    returnVal = "BIM";

                } else if (lineType.equals(TcConstants.LINE_TYPE_BUS)) {
                    returnVal = "BUS";

                } else if (lineType.equals(TcConstants.LINE_TYPE_N)) {
                    returnVal = "N--";

                } else if (lineType.equals(TcConstants.LINE_TYPE_S)) {
                    returnVal = "S--";
                }
            }

            // Empty input returns null even though getLineType gives it a type.
            if (lineNo.length() == 0) {
                return null;

            } else if (lineNo.length() == 1) {
                // '-' sorts before digits and letters, so within one type a shorter number sorts
                // first: "BIM---5" comes before "BIM--10".
                returnVal += "---" + lineNo;

            } else if (lineNo.length() == 2) {
                returnVal += "--" + lineNo;

            } else if (lineNo.length() == 3) {
                returnVal += "-" + lineNo;

            } else {
                // Numbers of four or more characters get no padding and are appended as they are.
                returnVal += lineNo;
            }

            return returnVal;
        }

        return null;

    }
}
