/*
 * Checks the static line rules in TcTools: the type constant a line name maps to, the sort key
 * built from a name, and the drawable box chosen for a name and a logo variant. Each assertion
 * passes literal names, so the tests need no setup and share no state.
 */
package at.melrelin.matthias.kwl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.melrelin.matthias.kwl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The line rules that the boxes, the widget and the sort order rest on. */
@RunWith(RobolectricTestRunner.class)
public class TcToolsTest {

    @Test
    public void lineTypesFollowTheFirstMatchingLetter() {
        assertEquals(TcConstants.LINE_TYPE_FB, TcTools.getLineType("FB"));
        // Case is ignored ("u6" is a U line), and a lone letter such as D counts as a tram line,
        // as a bare number such as 49 does; a number followed by a letter, such as 13A, is a bus.
        assertEquals(TcConstants.LINE_TYPE_U, TcTools.getLineType("u6"));
        assertEquals(TcConstants.LINE_TYPE_BIM, TcTools.getLineType("D"));
        assertEquals(TcConstants.LINE_TYPE_BIM, TcTools.getLineType("49"));
        assertEquals(TcConstants.LINE_TYPE_BUS, TcTools.getLineType("13A"));
        assertEquals(TcConstants.LINE_TYPE_N, TcTools.getLineType("N25"));
        assertEquals(TcConstants.LINE_TYPE_S, TcTools.getLineType("S45"));
        // A null name yields null, not a default type.
        assertNull(TcTools.getLineType(null));
    }

    @Test
    public void sortKeysPutUFirstAndShortNumbersBeforeLongOnes() {
        // Keys are seven characters: a three-character type prefix, then the name right-aligned
        // with dashes, so "U1" gives "0U0--U1" and "5" gives "BIM---5". "0U0" sorts before "BIM"
        // and "BUS" because '0' precedes every letter.
        assertEquals("0U0--U1", TcTools.getLineForOrderBy("U1"));
        assertEquals("BIM---5", TcTools.getLineForOrderBy("5"));
        assertEquals("BUS-13A", TcTools.getLineForOrderBy("13A"));
        assertTrue(TcTools.getLineForOrderBy("U6").compareTo(TcTools.getLineForOrderBy("5")) < 0);
        // The dash padding puts shorter names before longer ones with the same prefix, because '-'
        // precedes every digit.
        assertTrue(TcTools.getLineForOrderBy("5").compareTo(TcTools.getLineForOrderBy("10")) < 0);
        assertTrue(TcTools.getLineForOrderBy("D").compareTo(TcTools.getLineForOrderBy("2A")) < 0);
        // An empty or null name gives no key, not an empty string.
        assertNull(TcTools.getLineForOrderBy(""));
        assertNull(TcTools.getLineForOrderBy(null));
    }

    @Test
    public void boxesDependOnTypeAndLogoVariant() {
        // A U line has its own box for each logo variant, with the suffixes _sk and _wlsk. FB uses
        // the same box even for the SK variant, while N lines have an _sk box.
        assertEquals(R.drawable.line_u2, TcTools.getBackgroundRessource("U2", TcTools.LOGO_TYPE_WL));
        assertEquals(R.drawable.line_u2_sk, TcTools.getBackgroundRessource("U2", TcTools.LOGO_TYPE_SK));
        assertEquals(R.drawable.line_u2_wlsk, TcTools.getBackgroundRessource("U2", TcTools.LOGO_TYPE_WLSK));
        assertEquals(R.drawable.line_fb, TcTools.getBackgroundRessource("FB", TcTools.LOGO_TYPE_SK));
        assertEquals(R.drawable.line_n_sk, TcTools.getBackgroundRessource("N6", TcTools.LOGO_TYPE_SK));
        // a U line without a box of its own, and no line at all
        assertEquals(R.drawable.line_refresh, TcTools.getBackgroundRessource("U5", TcTools.LOGO_TYPE_WL));
        // line_refresh is the fallback both for a U line without a box and for a null name.
        assertEquals(R.drawable.line_refresh, TcTools.getBackgroundRessource(null, TcTools.LOGO_TYPE_WL));
    }
}
