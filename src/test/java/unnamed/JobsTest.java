/*
 * Drives the whole app on the emulated phone through Phone's helpers, one test a menu job.
 * NAME_ASCENDING runs them in the order of their numbers, and startPhone runs once for the class.
 * Each test therefore starts from where the last one left the app, mostly the main menu. Text
 * messages cannot be sent here, so the order and activation tests see a send failure.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import com.renteria.portal.immcclient.ESSQ;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * One test a job, in a normal start: SMS is unpaid, so the gated screens end at the activation
 * prompt. The quit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void job01StartAndMainMenu() throws Exception {
        // Right moves one cell. Down, down, right from cell 1 lands on 8, so the grid is three
        // wide; up, left then gives 4.
        MainMenuCanvas menu = home();
        assertEquals("开奖号", menu.title);
        keys(RIGHT);
        assertEquals("双色球图表", menu.title);
        keys(DOWN, DOWN, RIGHT);
        assertEquals(8, menu.selectedIndex);
        assertEquals("装机必备", menu.title);
        keys(UP, LEFT);
        assertEquals(4, menu.selectedIndex);
        assertEquals("信息服务", menu.title);
        MIDletAccess access = MIDletBridge.getMIDletAccess(ESSQ.instance);
        // Pausing and restarting the MIDlet must keep the same menu object.
        access.pauseApp();
        access.startApp();
        assertSame(menu, waitFor(MainMenuCanvas.class));
        keys(LEFT_SOFT);
        // The left soft key opens the five-item options popup and the right soft key closes it;
        // the menu's back command stays the quit command.
        assertEquals(5, waitFor(PopupMenu.class).menuItems.size());
        keys(RIGHT_SOFT);
        waitFor(MainMenuCanvas.class);
        assertEquals("退出", menu.backCommand.getLabel());
    }

    @Test
    public void job02DrawResultsAskForActivation() throws Exception {
        grid(0);
        assertTrue(alert().startsWith("请发送短信激活软件"));
        // The draws are loaded before the prompt. There are 17 of them, and the last is six
        // two-digit reds and a blue after #.
        assertEquals(17, app().drawNumbers.length);
        assertTrue(app().drawNumbers[16].matches("\\d\\d(,\\d\\d){5}#\\d\\d"));
        assertTrue(app().blueBallInfo.startsWith("双色球第"));
        keys(RIGHT_SOFT);
        waitFor(MainMenuCanvas.class);
    }

    @Test
    public void job03ChartsAskForActivation() throws Exception {
        grid(1);
        CheckList charts = waitFor(CheckList.class);
        assertEquals(3, charts.getCount());
        // The second of the three charts is behind activation, but the draw periods are already
        // loaded.
        keys(DOWN, FIRE);
        assertTrue(alert().startsWith("请发送短信激活软件"));
        assertNotNull(app().drawPeriods);
    }

    @Test
    public void job04TipOrderFailsUnpaidAndExpertsOpenInBrowser() throws Exception {
        grid(2);
        assertEquals(8, waitFor(PopupMenu.class).menuItems.size());
        keys(FIRE);
        // The first tip item asks to confirm an order by text message; confirming tries the send,
        // which fails.
        assertTrue(alert().startsWith("点播[博彩导师]3D精选10注"));
        keys(LEFT_SOFT);
        assertEquals("对不起，短信发送失败！", alertStartingWith("对不起"));
        grid(2);
        // Six downs reach the seventh item. Choosing an expert hands the browser a page carrying
        // that expert's id.
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        FormScreen experts = waitFor(FormScreen.class);
        select(experts, "晨星");
        keys(FIRE);
        assertEquals("http://lottery.example/vipserviceaction.do?method=getZhanjiList&id=3108007&pageroffset=0&partnerId=4",
                platformRequest(null));
    }

    @Test
    public void job05GroupBuyFormIsSubmitted() throws Exception {
        grid(3);
        FormScreen plans = waitFor(FormScreen.class);
        assertTrue(page(plans).contains("方案1 李明发起 共100份 剩100份"));
        FormScreen plan = open(plans, "方案1");
        assertTrue(page(plan).contains("每份1元 共100份 剩余100份\n"));
        // The typed fields and the chosen pay method go into the submitted buy form.
        type(plan, "昵称", "彩民甲");
        type(plan, "认购份数", "10");
        type(plan, "支付密码", "secret");
        select(plan, "支付方式");
        keys(FIRE);
        waitFor(CheckList.class);
        keys(DOWN, LEFT_SOFT);
        // Down, then left soft, picks the second pay method, whose value is 2.
        assertEquals("2", select(plan, "支付方式").payload.value);
        select(plan, "认购");
        keys(FIRE);
        assertEquals("操作成功", alert());
        // The last logged request must be the buy action.
        assertTrue(requests.get(requests.size() - 1).endsWith("/n_hmbuy.do"));
    }

    @Test
    public void job05GroupBuyBackWalksThePages() throws Exception {
        grid(3);
        FormScreen plans = waitFor(FormScreen.class);
        FormScreen winners = open(open(plans, "方案2"), "彩民中奖榜");
        // Each right soft key goes back one page. The winners page is first reloaded in place with
        // the plan page, then the very same plan list returns, then the main menu.
        keys(RIGHT_SOFT);
        // Polls up to 50 times at 100 ms, about five seconds, for the reload.
        for (int i = 0; i < 50 && !page(winners).startsWith("方案2"); i++) {
            Thread.sleep(100);
        }
        assertTrue(page(waitFor(FormScreen.class)).startsWith("方案2 发起人"));
        keys(RIGHT_SOFT);
        assertSame(plans, waitFor(FormScreen.class));
        keys(RIGHT_SOFT);
        waitFor(MainMenuCanvas.class);
    }

    @Test
    public void job06RandomTicketsAndStatsBehindActivation() throws Exception {
        grid(4);
        PopupMenu info = waitFor(PopupMenu.class);
        // The third popup item is the random tickets menu with five entries. Back returns to the
        // same popup, whose first item is behind activation.
        keys(DOWN, DOWN, FIRE);
        OptionsMenu tickets = waitFor(OptionsMenu.class);
        assertEquals(5, tickets.items.size());
        keys(RIGHT_SOFT);
        assertSame(info, waitFor(PopupMenu.class));
        keys(UP, UP, FIRE);
        assertTrue(alert().startsWith("请发送短信激活软件"));
    }

    @Test
    public void job07WinnersPage() throws Exception {
        grid(5);
        FormScreen winners = waitFor(FormScreen.class);
        assertTrue(page(winners).contains("2026133期 刘洋合买方案 中一等奖\n"));
        assertTrue(page(winners).contains("2026134期 陈静合买方案 中四等奖\n"));
        assertFalse(page(winners).contains("孙伟"));
    }

    @Test
    public void job08ShrinkAsksForActivation() throws Exception {
        grid(6);
        LotteryPickerCanvas picker = waitFor(LotteryPickerCanvas.class);
        // Seven reds are picked, and seven reds make C(7,6) = 7 bets of six.
        for (int i = 0; i < 7; i++) {
            keys(FIRE, RIGHT);
        }
        keys(DOWN, DOWN, DOWN, DOWN, FIRE);
        assertEquals(7, picker.betCount);
        keys(LEFT_SOFT);
        waitFor(SchemeListCanvas.class);
        // The scheme list's shrink action is behind activation.
        keys(LEFT_SOFT);
        assertTrue(alert().startsWith("请发送短信激活软件"));
    }

    @Test
    public void job09SitesOpenInBrowser() throws Exception {
        grid(7);
        assertEquals("http://site.example", platformRequest(null));
        grid(8);
        assertEquals("http://apps.example/zhmh.wml", platformRequest("http://site.example"));
    }

    @Test
    public void job13HelpDials() throws Exception {
        menuCommand("软件帮助");
        FormScreen help = waitFor(FormScreen.class);
        select(help, "拨打");
        keys(FIRE);
        assertEquals("tel:4000000000", platformRequest(null));
    }

    @Test
    public void job14FeesSayNotActivated() throws Exception {
        menuCommand("资费说明");
        FormScreen fees = waitFor(FormScreen.class);
        assertTrue(page(fees).startsWith("本软件为绿色正版软件，1元短信激活后可永久使用。"));
    }

    @Test
    public void job15NetworkModeIsKept() throws Exception {
        // The second mode sets networkMode 2 at once and saves it as the first int of record 1.
        // The next request then goes straight to the service, and the last steps restore mode 1
        // for later tests.
        menuCommand("配置网络");
        PopupMenu modes = waitFor(PopupMenu.class);
        assertEquals(0, modes.selectedIndex);
        keys(DOWN, FIRE);
        waitFor(MainMenuCanvas.class);
        assertEquals(2, RequestSender.networkMode);
        RecordStore store = RecordStore.openRecordStore("settings", false);
        assertEquals(2, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
        store.closeRecordStore();
        grid(5);
        waitFor(FormScreen.class);
        assertEquals("POST http://service.example/n_bonusindex.do", requests.get(requests.size() - 1));
        menuCommand("配置网络");
        keys(UP, FIRE);
        waitFor(MainMenuCanvas.class);
        assertEquals(1, RequestSender.networkMode);
    }

    @Test
    public void job17ActivationFailsUnpaid() throws Exception {
        grid(0);
        assertTrue(alert().startsWith("请发送短信激活软件"));
        keys(LEFT_SOFT);
        assertEquals("发送失败,请到菜单中查看软件续费指南！", alertStartingWith("发送失败"));
        // The failed send leaves activationLevel at 0.
        assertEquals(0, app().settings.activationLevel);
    }

    @Test
    public void job18ServiceUnreachable() throws Exception {
        System.setProperty("http.proxyPort", "1");
        try {
            grid(5);
            for (int i = 0; i < 50 && !(current() instanceof MessageCanvas); i++) {
                Thread.sleep(100);
            }
            assertTrue(alert().endsWith("稍后再试！"));
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    @Test
    public void job99QuitFromAnnouncement() throws Exception {
        home();
        keys(RIGHT_SOFT);
        FormScreen announcement = waitFor(FormScreen.class);
        select(announcement, "确认关闭软件");
        keys(FIRE);
        // Quitting destroys the MIDlet, after which the bridge holds no context for it.
        for (int i = 0; i < 50 && MIDletBridge.getMIDletContext(ESSQ.instance) != null; i++) {
            Thread.sleep(100);
        }
        assertNull(MIDletBridge.getMIDletContext(ESSQ.instance));
    }
}
