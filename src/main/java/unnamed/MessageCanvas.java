/*
 * Shows a message full screen: a loading image centred at the top and, right above the soft key
 * bar, a dark red band holding a warning icon and the message wrapped in white. The constructor
 * walks the text with the same wrap rules as paint, only to size the band, so the two loops must
 * stay in step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 显示消息的Canvas，包含图标和文本
 */
public final class MessageCanvas extends CommandCanvas {
    /** 消息文本。 */
    public String message;
    /** 文本区域高度；根据文本行数扩展，至少80。 */
    public int textHeight = 80;

    public MessageCanvas(MIDlet midlet, String message) {
        super(midlet, null, null);
        this.setFullScreenMode(true);
        this.message = message;
        
        char[] temp = this.message.toCharArray();
        Image warningImage = IconUtil.loadImage("warning.png");
        int xPos = warningImage.getWidth();
        int yPos = 5;
        // Lines start after the warning icon. A line breaks once x passes width minus the current
        // character's width, or on a newline (0x0a), which adds no width. Each break moves down by
        // font height plus twice padding.
        for (int i = 0; i < temp.length; i++) {
            int wd = font.charWidth(temp[i]);
            if (temp[i] != 0x0a) {
                xPos += wd;
            }
            if (xPos > width - wd || temp[i] == 0x0a) {
                xPos = warningImage.getWidth();
                yPos += font.getHeight() + padding * 2;
            }
        }
        // Example: font height 12 and padding 2 give 16 per break, so two breaks end at yPos 37.
        // Then 37 + 5 + 12 = 54, which is raised to the 80 minimum.
        this.textHeight = yPos + 5 + font.getHeight() < 80 ? 80 : yPos + 5 + font.getHeight();
    }

    public final void paint(Graphics g) {
        try {
            g.setFont(font);
            g.setColor(0x00FFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight() - softKeyBarHeight); //软键条高度

            Image xzdbjt = IconUtil.loadImage("loading.png");
            g.drawImage(xzdbjt, (getWidth() - xzdbjt.getWidth()) / 2, 0, Graphics.TOP | Graphics.LEFT);
            Image img = Image.createImage(getWidth(), textHeight);
            Graphics gc = img.getGraphics();
            gc.setColor(0x009A0000);
            gc.setFont(font);
            gc.fillRect(0, 0, img.getWidth(), img.getHeight());
            gc.setColor(0x00FFFFFF);
            Image warningImage = IconUtil.loadImage("warning.png");
            gc.drawImage(warningImage, 0, (img.getHeight() - warningImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            int xPos = warningImage.getWidth();
            int yPos = 5;
            char[] temp = this.message.toCharArray();
            for (int i = 0; i < temp.length; i++) {
                int wd = font.charWidth(temp[i]);
                if (temp[i] != 0x0a) {
                    gc.drawChar(temp[i], xPos, yPos, Graphics.TOP | Graphics.LEFT);
                    xPos += wd;
                }
                if (xPos > width - wd || temp[i] == 0x0a) {
                    xPos = warningImage.getWidth();
                    yPos += font.getHeight() + padding * 2;
                }
            }
            g.drawImage(img, 0, getHeight() - softKeyBarHeight - textHeight, Graphics.TOP | Graphics.LEFT);
            super.paint(g);
        } catch (Exception e) {
        }
    }

    public final void keyPressed(int keyCode) {
        int keySell = this.getGameAction(keyCode);

        // Only a match of 元/条 after the first character counts, because indexOf must exceed 0.
        // FIRE is then passed on as code 21.
        if (keySell == FIRE && this.message.indexOf("元/条") > 0) {
            keyCode = 21;
        }
        super.keyPressed(keyCode);
    }

    public final void setMessage(String message) {
        // textHeight is not remeasured here, so the new text is wrapped into a band of the height
        // measured in the constructor.
        this.message = message;
        repaint();
        serviceRepaints();
    }
}
