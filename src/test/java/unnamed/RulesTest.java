/*
 * Checks the input rules and limits that the jobs rely on: the register and login field checks,
 * the number picker's caps and bet count, row layout of long texts, and server refusals shown as
 * alerts. Every test starts from the main menu through Phone.home, grid or menuCommand, so the
 * tests do not depend on their order. They share the phone and the service that Phone.start
 * launches once.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import com.renteria.portal.immcclient.ESSQ;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The checks and limits the jobs rest on, in a normal start.
 */
public class RulesTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void registerChecksEachField() throws Exception {
        // Columns are phone, password, real name, ID number and the expected alert; each row
        // breaks one rule while keeping the earlier fields valid, so the check order phone,
        // password, name, ID is exercised.
        String[][] cases = {
            {"", "secret1", "张三", "110101199001011234", "手机号不能为空！"},
            {"1390000000", "secret1", "张三", "110101199001011234", "必须为11为手机号！"},
            {"1390000000a", "secret1", "张三", "110101199001011234", "手机号只能输入数字！"},
            {"13900000001", "abcd", "张三", "110101199001011234", "密码只能在5-16位之间"},
            {"13900000001", "abc-de", "张三", "110101199001011234", "密码只能为数字、字母和下划线！"},
            {"13900000001", "secret1", " ", "110101199001011234", "真实名称不能为空！"},
            {"13900000001", "secret1", "张三", "", "证件号码不能为空！"},
            {"13900000001", "secret1", "张三", "1101011990", "身份证必须为15或者18位！"},
        };
        menuCommand("会员注册");
        InputForm form = waitFor(InputForm.class);
        for (String[] fields : cases) {
            for (int i = 0; i < 4; i++) {
                // The field text is set directly, without the phone's editor.
                form.getField(i).text = fields[i];
            }
            keys(LEFT_SOFT);
            assertEquals(fields[4], alert());
            // RIGHT_SOFT dismisses the alert and must return to the same form object.
            keys(RIGHT_SOFT);
            assertSame(form, waitFor(InputForm.class));
        }
        // No row passed the checks, so no registration reached the service and the user id stays
        // 0.
        assertEquals(0, app().userId);
    }

    @Test
    public void loginChecksPhoneAndPassword() throws Exception {
        menuCommand("会员登录");
        LoginScreen login = waitFor(LoginScreen.class);
        // FIRE edits the phone field; later DOWN then FIRE edits the password.
        keys(FIRE);
        TextBox editor = waitFor(TextBox.class);
        editor.setString("1390000000");
        command(login.okCommand, editor);
        keys(DOWN, FIRE);
        editor = waitFor(TextBox.class);
        editor.setString("secret1");
        command(login.okCommand, editor);
        keys(LEFT_SOFT);
        assertEquals("请输入您注册的11位手机号！", alert());
        keys(RIGHT_SOFT);
        waitFor(LoginScreen.class);
        login.password = "abc";
        keys(LEFT_SOFT);
        assertEquals("密码只能在5-16位之间", alert());
    }

    @Test
    public void pickerCapsAndBetCount() throws Exception {
        grid(6);
        LotteryPickerCanvas picker = waitFor(LotteryPickerCanvas.class);
        keys(LEFT_SOFT);
        assertEquals("请完整选择号码！", alert());
        keys(RIGHT_SOFT);
        waitFor(LotteryPickerCanvas.class);
        // Eighteen picks of consecutive reds: the eighteenth is refused.
        for (int i = 0; i < 18; i++) {
            keys(FIRE, RIGHT);
        }
        assertEquals("最多选择17个红球！", alert());
        keys(RIGHT_SOFT);
        waitFor(LotteryPickerCanvas.class);
        // Two DOWNs reach the blue row, and FIRE, RIGHT, FIRE tries a second blue.
        keys(DOWN, DOWN, FIRE, RIGHT, FIRE);
        assertEquals("最多选择1个蓝球！", alert());
        keys(RIGHT_SOFT);
        waitFor(LotteryPickerCanvas.class);
        // 17 reds and one blue give C(17,6) × 1 = 12376 bets.
        assertEquals(12376, picker.betCount);
        keys(LEFT_SOFT);
        waitFor(SchemeListCanvas.class);
        // The first scheme caps reds at 9, and the third, two DOWNs below, caps them at 12.
        keys(LEFT_SOFT);
        assertEquals("至多选择9个红球！", alert());
        keys(RIGHT_SOFT);
        waitFor(SchemeListCanvas.class);
        keys(DOWN, DOWN, FIRE, LEFT_SOFT);
        assertEquals("至多选择12个红球！", alert());
        grid(6);
        waitFor(LotteryPickerCanvas.class);
        // Six reds and one blue fall short of the first scheme's minimum of seven.
        keys(FIRE, RIGHT, FIRE, RIGHT, FIRE, RIGHT, FIRE, RIGHT, FIRE, RIGHT, FIRE, DOWN, DOWN, DOWN, DOWN, FIRE, LEFT_SOFT);
        waitFor(SchemeListCanvas.class);
        keys(LEFT_SOFT);
        assertEquals("至少选择7个红球！", alert());
    }

    @Test
    public void pickerDownOnBlueRows() throws Exception {
        grid(6);
        LotteryPickerCanvas picker = waitFor(LotteryPickerCanvas.class);
        keys(FIRE, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertTrue(picker.blueBalls[0].visible);
        keys(DOWN, FIRE);
        assertTrue(picker.blueBalls[8].enabled);
        keys(DOWN, FIRE);
        assertTrue(picker.blueBalls[8].visible);
        assertFalse(picker.blueBalls[8].enabled);
        assertTrue(picker.redBalls[0].enabled);
    }

    @Test
    public void longTextsKeepTheirRows() throws Exception {
        home();
        app().showAlert("1\n2\n3\n4\n5", null);
        MessageCanvas alert = waitFor(MessageCanvas.class);
        Image screen = Image.createImage(alert.getWidth(), alert.getHeight());
        alert.paint(screen.getGraphics());
        // the last line ends above the panel's 5-pixel bottom margin
        int panelBottom = alert.getHeight() - CommandCanvas.softKeyBarHeight;
        assertFalse(ink(screen, 24, panelBottom - 5, alert.getWidth() - 24, 5, 0x9a0000));
        // This ticket is too long for one row, so the list gives each entry two row heights.
        String ticket = "01,02,03,04,05,06,07,08,09,10,11,12#01,02,03,04,05,06";
        app().showTextList(new String[] {ticket, ticket, ticket});
        assertEquals(2 * CommandCanvas.rowHeight, waitFor(OptionsMenu.class).rowHeight2);
    }

    @Test
    public void cancelledRequestIsNotSentAgain() throws Exception {
        ProgressScreen progress = new ProgressScreen(ESSQ.instance, home(), null, 3);
        // The progress screen is cancelled before the login starts.
        progress.commandAction(null, progress);
        int sent = requests.size();
        boolean[] handled = {false};
        app().app.getApi().login("13900000009", "secret1", (type, message, text, count, in) -> handled[0] = true, progress);
        Thread.sleep(2000);
        // The request still goes out exactly once, but its callback never runs, and the 2-second
        // wait leaves room for a repeat.
        assertEquals(1, requests.size() - sent);
        assertFalse(handled[0]);
    }

    @Test
    public void refusedSubmitShowsTheReason() throws Exception {
        grid(3);
        FormScreen plan = open(waitFor(FormScreen.class), "方案3");
        type(plan, "昵称", "彩民乙");
        // 999 fits the field's four digits but exceeds the plan's remaining shares, so the service
        // refuses the buy and the app shows its text.
        type(plan, "认购份数", "999");
        type(plan, "支付密码", "secret");
        select(plan, "认购");
        keys(FIRE);
        assertEquals("认购份数须在1到200之间！", alert());
    }
}
