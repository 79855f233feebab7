package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Register, login and the account links against the service stand-in, in that order. The login
 * uses the kept phone: MicroEmulator's numeric editor takes no 11-digit number (it checks an int).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MemberJobsTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    private static String menuLabels() throws InterruptedException {
        StringBuilder labels = new StringBuilder();
        for (Object command : home().commands) {
            labels.append(((Command) command).getLabel()).append(' ');
        }
        return labels.toString();
    }

    // edits the focused box of the login screen or the register form in the phone's editor
    private static void edit(Command ok, String text) throws InterruptedException {
        // Fire opens the editor for the focused box. Setting its string and sending OK copies the
        // text into the form as a user would.
        keys(FIRE);
        TextBox editor = waitFor(TextBox.class);
        editor.setString(text);
        command(ok, editor);
    }

    private static void login(String phone, String password) throws InterruptedException {
        menuCommand("会员登录");
        LoginScreen screen = waitFor(LoginScreen.class);
        // A null phone leaves the first box as it is, so only the password is typed after moving
        // down.
        if (phone != null) {
            edit(screen.okCommand, phone);
        }
        keys(DOWN);
        edit(screen.okCommand, password);
        keys(LEFT_SOFT);
    }

    @Test
    public void aJob11RegisterShowsDetails() throws Exception {
        menuCommand("会员注册");
        InputForm form = waitFor(InputForm.class);
        // The four boxes are filled in order, moving down after each.
        for (String text : new String[] {"13900000001", "secret1", "张三", "110101199001011234"}) {
            edit(form.okCommand, text);
            keys(DOWN);
        }
        keys(LEFT_SOFT);
        String details = page(waitFor(FormScreen.class));
        assertTrue(details.startsWith("您已经成功注册并登录！\n请妥善保管您的会员信息!\n手机号：13900000001\n密码：secret1\n真实姓名：张三\n"));
        assertEquals("我的帐户 购彩投注 资费说明 软件帮助 配置网络 ", menuLabels());
    }

    @Test
    public void bJob10WrongPasswordShowsServiceMessage() throws Exception {
        app().userId = 0; // as after a restart: the account is kept, nobody is logged in
        menuCommand("软件帮助");
        waitFor(FormScreen.class);
        assertEquals("会员登录 资费说明 软件帮助 配置网络 ", menuLabels());
        login(null, "secret2");
        assertEquals("手机号或密码错误！", alert());
    }

    @Test
    public void cJob10LoginBringsAccountCommands() throws Exception {
        login(null, "secret1");
        waitFor(MainMenuCanvas.class);
        // Gives the app time to finish the login before userId and the commands are read.
        Thread.sleep(300);
        assertEquals(1001, app().userId);
        assertEquals("我的帐户 购彩投注 资费说明 软件帮助 配置网络 ", menuLabels());
    }

    @Test
    public void dJob12AccountLinksSignInWithMd5() throws Exception {
        // The expected hash comes from the JDK's MessageDigest as 32 lower-case hex digits, the
        // form IconUtil.md5 produces.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret1".getBytes("UTF-8"))));
        menuCommand("我的帐户");
        String account = platformRequest(null);
        assertEquals("http://lottery.example/loginbymd5.do?userId=1001&md5=" + md5 + "&returnurl=http://lottery.example/myspace.do?partnerId=4", account);
        menuCommand("购彩投注");
        // Only the returnurl part differs from the account link.
        assertTrue(platformRequest(account).endsWith("&returnurl=http://lottery.example/index.do?partnerId=4"));
    }
}
