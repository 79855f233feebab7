/*
 * Abstract full-screen Canvas that replaces the platform command UI with its own soft-key bar.
 * Commands are collected in a Vector, and a BACK command is held apart for the right soft key. The
 * left soft key fires the only command directly or, when there are several, opens a PopupMenu
 * listing their labels. Subclasses draw their content, often into backBuffer, then call paint here
 * to add the title bar and bottom bar on top; fonts and bar heights are static and shared by every
 * subclass.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class CommandCanvas extends Canvas {

    public int textColor = 0x000000;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int padding = 2;
    /**
     * Font height plus 2 pixels of padding above and below.
     */
    public static int rowHeight = font.getHeight() + padding * 2;
    public static Font secondaryFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int softKeyBarHeight = secondaryFont.getHeight() + padding * 2;
    public int width;
    public int height;
    public Image backBuffer;
    public int offsetX = 0;
    public int offsetY = 0;
    public String centerText;
    public int titleBarHeight = 0;
    public Image titleImage;
    public Vector commands;
    public String title;
    public CommandListener commandListener;
    public Command backCommand;
    public int backgroundColor = 0xffe7a9;
    /**
     * When true, the next key press only clears the flag and repaints, consuming the key.
     */
    public boolean dismissPending = false;
    public MIDlet midlet;

    public CommandCanvas(MIDlet midlet, String title, Image ti) {
        // Full-screen mode is set before width and height are read, so they cover the area a
        // normal title and command bar would take; paint refreshes height but not width.
        super.setFullScreenMode(true);
        this.midlet = midlet;
        this.title = title;
        this.titleImage = ti;
        if (titleImage != null) {
            titleBarHeight = titleImage.getHeight() + padding * 2;
        }
        commands = new Vector();
        width = getWidth();
        height = getHeight();
    }

    public final boolean isActionKey(int keyCode) {
        try {
            // getGameAction throws for key codes that are not valid, so any such code counts as
            // not a direction key.
            return getGameAction(keyCode) == Canvas.UP ||
                getGameAction(keyCode) == Canvas.DOWN ||
                getGameAction(keyCode) == Canvas.LEFT ||
                getGameAction(keyCode) == Canvas.RIGHT;
        } catch (Exception e) {
        }
        return false;
    }

    public void addCommand(Command cmd) {
        if (cmd == null) {
            return;
        }
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            // A command equal by reference or by label is dropped, so of two distinct commands
            // with the same label only the first is kept. The check covers only the vector, so a
            // second BACK command replaces the stored one.
            if (cmd == c || cmd.getLabel().equals(c.getLabel())) {
                return;
            }
        }
        if (cmd.getCommandType() == Command.BACK) {
            backCommand = cmd;
            return;
        }
        commands.addElement(cmd);
    }

    public void removeCommand(Command cmd) {
        if (cmd == null) {
            return;
        }
        if (cmd == backCommand) {
            backCommand = null;
        }
        commands.removeElement(cmd);
    }

    public void setCommandListener(CommandListener l) {
        commandListener = l;
    }

    public final void fireCommand(int index) {
        if (commands == null || commands.size() == 0) {
            return;
        }
        // index must lie inside the vector, otherwise Vector.elementAt throws, and a listener must
        // already be set.
        Command cmd = (Command) commands.elementAt(index);
        commandListener.commandAction(cmd, this);
    }

    public void keyPressed(int keyCode) {
        if (!this.isShown()) {
            return;
        }

        if (dismissPending) {
            dismissPending = false;
            repaint();
            return;
        }

        // Left soft key: key 1, code -6, or a code whose absolute value is 21.
        if (keyCode == KEY_NUM1 || keyCode == -6 || Math.abs(keyCode) == 21) {
            Display display = Display.getDisplay(midlet);
            Displayable sd = display.getCurrent();
            if (sd instanceof PopupMenu) { // if PopupMenu shown and user pressed Menu again
                display.setCurrent(this);
                return; // ignore duplicated key
            }
            if (commands.size() > 1) { // show more than 1 command
                // The popup opens at the top of the soft-key bar and gets the current back buffer;
                // its items are added in the same order as commands.
                PopupMenu pm = new PopupMenu(midlet, 0, this.getHeight() - softKeyBarHeight, 0, 0, this, backBuffer, null);
                for (int i = 0; i < commands.size(); ++i) {
                    Command c = (Command) commands.elementAt(i);
                    pm.addItem(c.getLabel(), null);
                }
                display.setCurrent(pm);
            } else if (commands.size() > 0) { // show one command
                Command cmd = (Command) commands.elementAt(0);
                commandListener.commandAction(cmd, this);
            }
        } else if (keyCode == KEY_NUM3 || Math.abs(keyCode) == 22 || keyCode == -7) {
            Display display = Display.getDisplay(midlet);
            Displayable sd = display.getCurrent();
            if (sd instanceof PopupMenu) { // if PopupMenu shown and user pressed Back again
                display.setCurrent(this);
                return;
            }
            // The back command is sent only when both a listener and a back command exist;
            // otherwise the key does nothing.
            if ((commandListener != null) & (backCommand != null)) {
                commandListener.commandAction(backCommand, this);
            }
        } else {
            super.keyPressed(keyCode);
        }
    }

    public void paint(Graphics g) {
        height = getHeight();
        g.translate(offsetX, offsetY);

        g.setFont(font);

        // paint title image
        if (titleImage != null) {
            // The title bar exists only when a title image was given; with a non-empty title, the
            // text is drawn in place of the icon, not beside it.
            g.setColor(0xad3333);
            g.fillRect(0, 0, width, titleBarHeight);

            // paint title
            if (title == null || title.equals("")) {
                // show icon only
                g.drawImage(titleImage, 1, (titleBarHeight - titleImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            } else {
                // paint text
                g.setColor(textColor);
                String t = title == null ? "" : title;
                g.drawString(t, 10 + 2 * padding, (titleBarHeight - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            }
        }

        // paint bottom shortcut bar
        g.setColor(0x661a14);
        g.fillRect(0, height - softKeyBarHeight, width, softKeyBarHeight);

        g.setFont(font);

        // paint left soft key
        g.setColor(0xffee99);
        if (commands != null && commands.size() > 0) {
            String l = null;
            // With several commands the left key shows the label 菜单 and opens the popup; with one
            // it shows that command's own label.
            if (commands.size() > 1) {
                l = "菜单";
            } else {
                Command cmd = (Command) commands.elementAt(0);
                l = cmd.getLabel();
            }
            g.drawString(l, padding, height - softKeyBarHeight + padding, Graphics.LEFT | Graphics.TOP);
        }

        // paint right soft key
        if (backCommand != null) {
            // Right-aligned with a 2-pixel margin.
            int show = width - font.stringWidth(backCommand.getLabel()) - 2;
            g.drawString(backCommand.getLabel(), show, height - softKeyBarHeight + padding, Graphics.LEFT | Graphics.TOP);
        }
        if (centerText != null && !centerText.equals("")) {
            int t_width = font.stringWidth(centerText);
            int t_x = (this.getWidth() - t_width) / 2;
            g.drawString(centerText, t_x, height - softKeyBarHeight + padding, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
