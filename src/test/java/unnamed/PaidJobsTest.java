/*
 * Drives the MIDlet through its paid screens with simulated key presses, one test per job, run in
 * name order so that job17's activation comes before the screens that rely on it. All tests share
 * one emulated phone and one service process, since Phone.start returns at once when the service
 * already runs, so settings, loaded draw data and the sent-SMS list carry from one test to the
 * next. Each test reaches its screen through Phone.grid or shrink, waits for the expected screen
 * type and checks its fields or painted pixels.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

/**
 * The screens behind the activation check. Only here is SMS switched to paid, so the activation
 * SMS goes out; the draw data is loaded by the first use of 冷热分析.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PaidJobsTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Connection.paid = true;
        start();
    }

    // picks the first reds and blue 01 in the number picker, then confirms the scheme
    private static void shrink(int reds, int scheme) throws InterruptedException {
        // Grid position 6 opens the number picker; each FIRE then RIGHT picks one red and moves
        // on, so reds of 7 picks 01 through 07.
        grid(6);
        waitFor(LotteryPickerCanvas.class);
        for (int i = 0; i < reds; i++) {
            keys(FIRE, RIGHT);
        }
        keys(UP, UP, UP, UP, UP, DOWN, DOWN, DOWN, DOWN, FIRE, LEFT_SOFT);
        waitFor(SchemeListCanvas.class);
        // Each DOWN moves one row down the scheme list, so scheme 0 keeps the first entry.
        for (int i = 0; i < scheme; i++) {
            keys(DOWN);
        }
        keys(FIRE, LEFT_SOFT);
    }

    @Test
    public void job17ActivationBySms() throws Exception {
        // This is the first shrink of the run, so the app asks for activation; LEFT_SOFT on that
        // alert sends the one SMS counted below.
        shrink(7, 1);
        assertTrue(alert().startsWith("请发送短信激活软件"));
        keys(LEFT_SOFT);
        assertEquals("软件激活成功,祝您高中大奖！", alertStartingWith("软件激活成功"));
        assertEquals(1, app().settings.activationLevel);
        assertEquals(1, Connection.sent.size());
    }

    @Test
    public void job18InfoListsOnFirstUse() throws Exception {
        // The analysis data is still absent here, so the page below proves that the first use
        // loads it.
        assertNull(app().statsInfo);
        grid(4);
        waitFor(PopupMenu.class);
        keys(FIRE);
        assertTrue(page(waitFor(FormScreen.class)).startsWith("冷热分析(近20期)\n红球热号:"));
        grid(4);
        waitFor(PopupMenu.class);
        // DOWN moves to the popup's second entry, the omission analysis.
        keys(DOWN, FIRE);
        assertTrue(page(waitFor(FormScreen.class)).startsWith("遗漏分析(当前遗漏期数)\n红球:\n01:"));
    }

    @Test
    public void job19DrawResultsAndHistory() throws Exception {
        grid(0);
        FormScreen results = waitFor(FormScreen.class);
        // The service builds this text from its newest draw, so these numbers follow its draw
        // data.
        assertTrue(page(results).startsWith("双色球第2026134期开奖结果\n开奖日期: 2026-11-19\n红球: 04 05 12 16 18 29\n蓝球: 07\n"));
        assertTrue(page(open(results, ">>双色球历史开奖号")).contains("2026115期 "));
    }

    @Test
    public void job20ChartsAndTheirKeys() throws Exception {
        grid(1);
        CheckList charts = waitFor(CheckList.class);
        keys(FIRE);
        NumberGridCanvas red = waitFor(NumberGridCanvas.class);
        // Row 14 holds the same numbers as the newest draw in job19.
        assertEquals("04,05,12,16,18,29", red.hmd[14]);
        keys(UP, RIGHT);
        assertEquals(14, red.posY);
        assertEquals(1, red.posX);
        keys(LEFT_SOFT);
        // LEFT_SOFT switches to the blue view, whose row 14 holds that draw's blue, 07.
        assertEquals("07", waitFor(CalendarCanvas.class).rowValues[14]);
        keys(RIGHT_SOFT);
        // RIGHT_SOFT returns to the very same list instance, not a new one.
        assertSame(charts, waitFor(CheckList.class));
        keys(DOWN, FIRE);
        ChartCanvas features = waitFor(ChartCanvas.class);
        keys(RIGHT, RIGHT);
        assertEquals(2, features.column);
        for (int i = 0; i < 15; i++) {
            keys(UP);
        }
        // the top row is the oldest draw, 03,05,11,18,24,33: its first red is odd and prime
        Image chart = Image.createImage(features.getWidth(), features.getHeight());
        features.paint(chart.getGraphics());
        // A 16x19 box with any non-white pixel counts as marked, so the expected result is marked,
        // blank, marked, blank across the four columns.
        assertTrue(ink(chart, 31, 41, 16, 19, 0xffffff));
        assertFalse(ink(chart, 51, 41, 16, 19, 0xffffff));
        assertTrue(ink(chart, 71, 41, 16, 19, 0xffffff));
        assertFalse(ink(chart, 91, 41, 16, 19, 0xffffff));
        keys(RIGHT_SOFT);
        waitFor(CheckList.class);
        keys(DOWN, FIRE);
        OddEvenGridCanvas blue = waitFor(OddEvenGridCanvas.class);
        assertEquals(16, blue.hmd.length);
        keys(UP);
        assertEquals(14, blue.posY);
        keys(RIGHT_SOFT);
        assertSame(charts, waitFor(CheckList.class));
    }

    @Test
    public void job21ShrinkGivesTheMatrixBets() throws Exception {
        shrink(10, 2);
        OptionsMenu bets = waitFor(OptionsMenu.class);
        // Ten reds under scheme 2 give 14 bets in the list.
        assertEquals(14, bets.items.size());
        keys(RIGHT_SOFT);
        waitFor(SchemeListCanvas.class);
    }
}
