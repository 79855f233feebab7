package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers: the string and byte encoding of the request and reply streams, text splitting,
 * random numbers, images from the jar's root and the md5 of a text.
 */
public final class IconUtil {
    private static BoundedRandom random = new BoundedRandom();

    /**
     * A flag tells null from a real string, so a null written here is read back as null and ""
     * as "".
     */
    public static void writeString(DataOutputStream out, String text) throws IOException {
        out.writeBoolean(text != null);
        if (text != null) {
            out.writeUTF(text);
        }
    }

    public static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    public static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    // the page header string, which FormScreen does not show
    public static void skipHeader(DataInputStream in) throws IOException {
        readString(in);
    }

    /**
     * "a,,b" gives "a", "", "b"; a trailing separator adds no empty part.
     */
    public static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        if (start < text.length()) {
            parts.addElement(text.substring(start));
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    // the numbers of one draw: "01,05,12,19,27,33" gives 1, 5, 12, 19, 27, 33; "09" gives 9
    public static int[] parseNumbers(String text) {
        String[] parts = split(text, ',');
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i].trim());
        }
        return numbers;
    }

    // 1..n
    public static int randomNumber(int n) {
        return random.nextBounded(n) + 1;
    }

    public static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name);
        } catch (IOException e) {
            return null;
        }
    }

    public static Image cursorIcon() {
        return mark(0);
    }

    public static Image upArrowIcon() {
        return mark(1);
    }

    public static Image downArrowIcon() {
        return mark(2);
    }

    public static Image verticalArrowIcon() {
        return mark(3);
    }

    // 7x7 red marks: 0 a right-pointing cursor, 1 up, 2 down, 3 up and down
    private static Image mark(int kind) {
        Image image = Image.createImage(7, 7);
        Graphics g = image.getGraphics();
        g.setColor(0xff0000);
        if (kind == 0) {
            g.fillTriangle(0, 0, 6, 3, 0, 6);
        }
        if (kind == 1 || kind == 3) {
            g.fillTriangle(3, 0, 0, 3, 6, 3);
        }
        if (kind == 2 || kind == 3) {
            g.fillTriangle(0, 4, 6, 4, 3, 6);
        }
        return image;
    }

    // lower-case hex MD5 of the text's UTF-8 bytes
    public static String md5(String text) throws IOException {
        byte[] data = text.getBytes("UTF-8");
        MD5Digest digest = new MD5Digest();
        digest.writeBytes(data, 0, data.length);
        digest.finish();
        byte[] hash = digest.getHash();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            hex.append(Integer.toHexString((hash[i] >> 4) & 0xf)).append(Integer.toHexString(hash[i] & 0xf));
        }
        return hex.toString();
    }
}
