/*
 * Shows a progress bar while a request runs and lets the user leave it. The request reports
 * through updateProgress and reads back the cancel flag. Once dismiss or a cancel has set closed,
 * later updates stop repainting and a second cancel does nothing, so a reply and a cancel cannot
 * both move the screens.
 */
package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Progress screen shown while a request runs. The cancel key returns to the screen it came from,
 * and from then on updateProgress answers true, so the request drops its reply.
 */
public final class ProgressScreen extends CommandCanvas implements CommandListener {
    public Displayable back;
    public int progressMode;
    public int percent;
    public boolean cancelled;
    public boolean closed;

    public ProgressScreen(MIDlet midlet, Displayable back, Image titleImage, int progressMode) {
        super(midlet, null, titleImage);
        this.back = back;
        this.progressMode = progressMode;
        this.addCommand(new Command("取消", Command.BACK, 1));
        this.setCommandListener(this);
    }

    public final int getProgressMode() {
        return progressMode;
    }

    /**
     * Returns the cancel flag even after closing, so the request learns of a cancel at its next
     * report.
     */
    public final boolean updateProgress(int percent) {
        if (!closed) {
            this.percent = percent;
            repaint();
        }
        return cancelled;
    }

    // the reply has arrived; the caller shows the next screen
    public final void dismiss() {
        closed = true;
    }

    public final void commandAction(Command c, Displayable d) {
        if (closed) {
            return;
        }
        cancelled = true;
        closed = true;
        if (back != null) {
            Display.getDisplay(midlet).setCurrent(back);
        } else {
            // With no screen to return to, the app restarts its screens.
            ESSQ.instance.restartScreens();
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(textColor);
        int y = getHeight() / 2 - rowHeight;
        g.drawString("正在连接，请稍候...", getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += rowHeight + padding;
        g.drawRect(10, y, getWidth() - 21, rowHeight);
        g.setColor(0xad3333);
        // The fill is proportional: at 50 percent on a 240-pixel screen it is (240 - 22) * 50 /
        // 100 = 109 pixels wide.
        g.fillRect(11, y + 1, (getWidth() - 22) * percent / 100, rowHeight - 1);
        super.paint(g);
    }
}
