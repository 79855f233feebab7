package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the service stand-in from stubs/ on a free port, points the proxy settings
 * at it, starts the MIDlet in MicroEmulator's Headless mode and presses its keys.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static int port;
    private static Process service;
    // the request lines the service printed, "POST <uri>"
    public static final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    public static synchronized void start() throws Exception {
        if (service != null) {
            return;
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        service = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/LotteryService.java", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(service.getInputStream(), "UTF-8"));
        String line = reader.readLine();
        if (line == null || !line.startsWith("lottery service stand-in")) {
            throw new IllegalStateException("service did not start: " + line);
        }
        Thread requestLog = new Thread(() -> {
            try {
                for (String request; (request = reader.readLine()) != null; ) {
                    requests.add(request);
                }
            } catch (java.io.IOException e) {
            }
        });
        requestLog.setDaemon(true);
        requestLog.start();
        Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                synchronized (log) {
                    log.write(b);
                }
                out.write(b);
            }
        }, true, "UTF-8"));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "com.renteria.portal.immcclient.ESSQ"});
        waitFor(MainMenuCanvas.class);
    }

    public static LotteryApp app() {
        return ESSQ.instance.screenManager;
    }

    public static Displayable current() {
        return Display.getDisplay(ESSQ.instance).getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(ESSQ.instance).getDisplayAccess();
    }

    // presses the keys one after another, each on the screen it lands on, and waits until the
    // phone has handled each
    public static void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            display().keyPressed(code);
            java.util.concurrent.CountDownLatch handled = new java.util.concurrent.CountDownLatch(1);
            Display.getDisplay(ESSQ.instance).callSerially(handled::countDown);
            handled.await(5, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    public static void command(Command command, Displayable on) throws InterruptedException {
        display().commandAction(command, on);
        Thread.sleep(150);
    }

    @SuppressWarnings("unchecked")
    public static <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Displayable now = current();
            if (type.isInstance(now)) {
                return (T) now;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("expected " + type.getSimpleName() + " but " + current() + " is shown");
    }

    // the text of the alert that shows now
    public static String alert() throws InterruptedException {
        return waitFor(MessageCanvas.class).message;
    }

    // back to the main menu, as the app's home does
    public static MainMenuCanvas home() throws InterruptedException {
        app().showHome();
        return waitFor(MainMenuCanvas.class);
    }

    // the URL of the last browser or dial request, waiting for it
    public static String platformRequest(String since) throws InterruptedException {
        String marker = "MIDlet requests that the device handle the following URL: ";
        for (int i = 0; i < 50; i++) {
            String text;
            synchronized (log) {
                text = new String(log.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
            }
            int at = text.lastIndexOf(marker);
            if (at >= 0 && text.substring(at).indexOf('\n') > 0) {
                String url = text.substring(at + marker.length(), at + text.substring(at).indexOf('\n')).trim();
                if (!url.equals(since)) {
                    return url;
                }
            }
            Thread.sleep(100);
        }
        return since;
    }

    // walks the focus through the page's items until one whose text starts with the given text is selected
    public static ServerReply select(FormScreen page, String text) throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            for (Object element : page.formItems) {
                ServerReply item = (ServerReply) element;
                String name = item.name != null ? item.name : item.payload != null ? item.payload.label : null;
                if (item.selected && name != null && name.startsWith(text)) {
                    return item;
                }
            }
            keys(RIGHT);
        }
        throw new AssertionError("no item " + text + " on the page");
    }

    // types the text into the phone's editor of the page's field
    public static void type(FormScreen page, String label, String text) throws InterruptedException {
        select(page, label);
        keys(FIRE);
        TextBox editor = waitFor(TextBox.class);
        editor.setString(text);
        command(page.okCommand, editor);
        waitFor(FormScreen.class);
    }

    // moves the main menu's focus to the grid position and presses fire
    public static void grid(int index) throws InterruptedException {
        MainMenuCanvas menu = home();
        while (menu.selectedIndex != index) {
            keys(menu.selectedIndex < index ? RIGHT : LEFT);
        }
        keys(FIRE);
    }

    // chooses the main menu's command from the left soft key's popup
    public static void menuCommand(String label) throws InterruptedException {
        MainMenuCanvas menu = home();
        Thread.sleep(200);
        keys(LEFT_SOFT);
        waitFor(PopupMenu.class);
        for (int i = 0; !((Command) menu.commands.elementAt(i)).getLabel().equals(label); i++) {
            keys(DOWN);
        }
        keys(FIRE);
    }

    // the texts of the page's items
    public static String page(FormScreen page) {
        StringBuilder text = new StringBuilder();
        for (Object element : page.formItems) {
            text.append(((ServerReply) element).name).append('\n');
        }
        return text.toString();
    }

    // follows the page's link and waits for the page it loads
    public static FormScreen open(FormScreen page, String link) throws InterruptedException {
        select(page, link);
        keys(FIRE);
        for (int i = 0; i < 100 && (current() == page || !(current() instanceof FormScreen)); i++) {
            Thread.sleep(100);
        }
        return waitFor(FormScreen.class);
    }

    // whether any pixel of the area differs from the background colour
    public static boolean ink(javax.microedition.lcdui.Image image, int x, int y, int width, int height, int background) {
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, x, y, width, height);
        for (int pixel : pixels) {
            if ((pixel & 0xffffff) != background) {
                return true;
            }
        }
        return false;
    }

    // waits for the alert that starts with the text, as after an SMS is sent
    public static String alertStartingWith(String text) throws InterruptedException {
        for (int i = 0; i < 50 && !alert().startsWith(text); i++) {
            Thread.sleep(100);
        }
        return alert();
    }
}
