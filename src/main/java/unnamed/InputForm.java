/*
 * Holds labelled text fields and paints them one under another on a full-screen canvas, with the
 * focused box outlined in white. Keys move a focus index round the list. Fire hands the focused
 * field to a TextBox, and commandAction copies the text back on OK and returns to the form either
 * way. Fields are added with addField before the form is shown, and the order of adding is the
 * order of display and of focus.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * A form of labelled boxes drawn like the login screen. Up and down move the focus; fire opens the
 * phone's editor for the focused field, and OK keeps the text.
 */
public final class InputForm extends CommandCanvas implements CommandListener {

    /**
     * One entry of the form. constraints and maxSize go straight to the editor, and the PASSWORD
     * bit of constraints also makes paint mask the text.
     */
    public static final class Field {
        public String label;
        public String text;
        public int constraints;
        public int maxSize;
    }

    public Vector fields = new Vector();
    public int focusIndex = 0;
    /**
     * The editor opened by the latest fire, which commandAction reads back.
     */
    public TextBox textBox;
    public Command okCommand = new Command("确认", Command.OK, 1), cancelCommand = new Command("取消", Command.BACK, 1);

    public InputForm(MIDlet midlet, String title, Image titleImage, int x, int y) {
        super(midlet, title, titleImage);
        this.setFullScreenMode(true);
    }

    public final void addField(String label, String text, int constraints, int maxSize, Image icon, String hint) {
        Field field = new Field();
        field.label = label;
        field.text = text;
        field.constraints = constraints;
        field.maxSize = maxSize;
        fields.addElement(field);
    }

    public final Field getField(int index) {
        return (Field) fields.elementAt(index);
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(0x0A4D08);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        // height is the running top edge. The label and the box of each field each add one font
        // height plus twice the padding: with a 12-pixel font and padding 2, the first label is at
        // 4 + 16 = 20 and its box at 36.
        int height = 4;
        g.drawString(title, (getWidth() - font.stringWidth(title)) / 2, height, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < fields.size(); i++) {
            Field field = getField(i);
            g.setColor(0xFEEE96);
            g.drawString(field.label, 20, height += font.getHeight() + padding * 2, Graphics.LEFT | Graphics.TOP);
            g.setColor(focusIndex == i ? 0xffffff : 0x0A9D0E);
            g.drawRect(20, height += font.getHeight() + padding * 2, getWidth() - 40, font.getHeight() + padding * 2);
            String shown = field.text;
            // a password shows one asterisk per character
            if ((field.constraints & TextField.PASSWORD) != 0) {
                StringBuffer mask = new StringBuffer();
                for (int j = 0; j < shown.length(); j++) {
                    mask.append("*");
                }
                shown = mask.toString();
            }
            g.setColor(0xffffff);
            g.drawString(shown, 22, height + padding, Graphics.LEFT | Graphics.TOP);
        }
        super.paint(g);
    }

    public final void keyPressed(int keyCode) {
        // These codes go to CommandCanvas unless isActionKey claims them, so arrows and fire still
        // reach the focus handling below.
        if ((keyCode == KEY_NUM1 || keyCode == KEY_NUM3 || Math.abs(keyCode) == 21 || Math.abs(keyCode) == 22
                || keyCode == -6 || keyCode == -7) && !isActionKey(keyCode)) {
            super.keyPressed(keyCode);
        } else if (keyCode == KEY_NUM2 || getGameAction(keyCode) == Canvas.UP) {
            // Adding size before subtracting keeps the index non-negative: up on the first of
            // three fields gives (0 + 3 - 1) % 3 = 2, the last.
            focusIndex = (focusIndex + fields.size() - 1) % fields.size();
        } else if (keyCode == KEY_NUM8 || getGameAction(keyCode) == Canvas.DOWN) {
            focusIndex = (focusIndex + 1) % fields.size();
        } else if (keyCode == KEY_NUM5 || getGameAction(keyCode) == Canvas.FIRE) {
            Field field = getField(focusIndex);
            textBox = new TextBox(field.label, field.text, field.maxSize, field.constraints);
            textBox.addCommand(okCommand);
            textBox.addCommand(cancelCommand);
            textBox.setCommandListener(this);
            Display.getDisplay(midlet).setCurrent(textBox);
        }
        this.repaint();
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            // Only OK keeps the edit; cancel leaves the field as it was.
            getField(focusIndex).text = textBox.getString();
        }
        Display.getDisplay(midlet).setCurrent(this);
    }
}
