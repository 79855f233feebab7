/*
 * List canvas with three fixed scheme entries, a highlighted selection moved by up and down, and
 * dot markers on two entries. Each paint lays the items out top to bottom, storing their positions
 * in the items themselves, and scrolls so the selected row stays above the soft-key bar. FIRE or
 * key 5 passes the selected index to the listener's showChart when a listener is set. Otherwise
 * index 0 becomes firstMarked and any other index becomes secondMarked, so entry 0 keeps its dot
 * and exactly one of the other two has one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public final class SchemeListCanvas extends CommandCanvas {

    private Image checkedIcon;
    private Image uncheckedIcon;
    public int itemHeight;
    public int itemRowHeight;
    public int gap;
    public int leftMargin = 2;
    public int selectedIndex = 0;
    /**
     * Entries 0 and 1 start marked.
     */
    public int firstMarked = 0;
    public int secondMarked = 1;
    public Vector items;
    public int mode;
    private LotteryApp listener;

    private static class Item {
        String text;
        boolean checked;
        int x;
        int y;
    }

    private SchemeListCanvas(MIDlet midlet, String title, boolean multi) {
        super(midlet, title, null);


        setFullScreenMode(true);


        items = new Vector();
        addItem("拆分成单式");
        addItem("中5保5方案");
        addItem("中6保5方案");

        // Both fields are still 0 at this point, so the padding and font-height defaults always
        // apply.
        if (itemHeight > 0 && gap > 0) {
            gap = gap;
            itemHeight = itemHeight;
        } else {
            gap = padding;
            itemHeight = font.getHeight();
        }
        // Example: a 14-pixel font gives a row 14+2*2 = 18 pixels high.
        this.itemRowHeight = this.itemHeight + 2 * gap;
        selectedIndex = 0;
        this.mode = List.IMPLICIT;
    }

    public SchemeListCanvas(MIDlet midlet, String title, boolean multi, int mode) {
        this(midlet, title, multi);
        this.mode = mode;
    }

    private int addItem(String text) {
        Item item = new Item();
        item.text = text;
        items.addElement(item);
        return items.size() - 1;
    }

    public final void paint(Graphics g) {
        try {
            int w = getWidth();
            int h = getHeight();

            g.setFont(font);
            g.setColor(0xa4d08);

            g.fillRect(0, 0, getWidth(), getHeight());

            int translateY = 0;

            g.setColor(textColor);

            if (items.size() > 0 && selectedIndex >= 0) {
                Item item = (Item) items.elementAt(selectedIndex);
                // Uses item.y from the previous paint, since positions are only set in the loop
                // below; on the first paint all of them are 0.
                if ((item.y + itemRowHeight) > getHeight() - itemRowHeight * 2) {
                    // Example: a 70-pixel screen with 16-pixel rows and the third item at y=32: 48
                    // > 38, so translateY = 70-16-32-32 = -10.
                    translateY = getHeight() - itemRowHeight - item.y - itemRowHeight * 2;
                }
            }

            g.translate(0, translateY);

            // paint items
            int x = leftMargin;
            int y = titleBarHeight;

            int width = getWidth() - leftMargin * 2;

            for (int i = 0; i < items.size(); ++i) {
                g.setColor(textColor);

                Item item = (Item) items.elementAt(i);

                // Stops drawing at the first item whose last known top, after the shift, lies
                // below the top of the soft-key bar.
                if (item.y + g.getTranslateY() > h - softKeyBarHeight) {
                    break;
                }
                item.x = x;
                item.y = y;
                if (selectedIndex == i) {
                    g.setColor(0xc9d10);
                    g.fillRect(item.x, item.y, width, itemRowHeight);
                }
                g.setColor(0xffffff);
                if (firstMarked == i || secondMarked == i) {
                    g.drawImage(getIcon(true), item.x + padding * 2, item.y + (itemRowHeight - getIcon(true).getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                }
                // The text offset includes an icon width for every item, unmarked ones too, so all
                // labels line up after the 8-pixel icon slot.
                g.drawString(item.text, item.x + padding * 2 + getIcon(item.checked).getWidth() + padding, item.y + padding, Graphics.LEFT | Graphics.TOP);
                y += itemRowHeight;
            }

            g.translate(0, -translateY);

            // paint bottom shortcuts
            super.paint(g);
        } catch (Exception e) {
        }
    }

    public final void keyPressed(int keyCode) {
        if (!this.isShown()) {
            return;
        }
        // Same soft-key filter as CalendarCanvas: menu and back codes go to CommandCanvas unless
        // the device maps them to a direction.
        if ((keyCode == CommandCanvas.KEY_NUM1 || keyCode == CommandCanvas.KEY_NUM3 ||
            Math.abs(keyCode) == 21 || Math.abs(keyCode) == 22 ||
            keyCode == -6 || keyCode == -7) && !isActionKey(keyCode)) {
            super.keyPressed(keyCode);
            return;
        } else if (getGameAction(keyCode) == Canvas.UP || keyCode == KEY_NUM2) {
            // Selection stays within 0 and items.size()-1; nothing repaints at either end.
            if (items.size() > 0 && selectedIndex >= 1) {
                --selectedIndex;
                repaint();
            }
            return;
        } else if (getGameAction(keyCode) == Canvas.DOWN || keyCode == KEY_NUM8) {
            if (items.size() > 0 && selectedIndex < items.size() - 1) {
                ++selectedIndex;
                repaint();
            }
            return;
        } else if (getGameAction(keyCode) == Canvas.FIRE || keyCode == KEY_NUM5) {
            int index = selectedIndex;
            if (listener != null) {
                listener.showChart(index);
            } else {
                Item item = (Item) items.elementAt(index);
                // 拆分成单式
                if (selectedIndex < 1) {
                    firstMarked = selectedIndex;
                }
                // 中5保5、中6保5方案
                else {
                    secondMarked = selectedIndex;
                }
                repaint();
            }
        }
    }

    /**
     * Icons are 8x8 and built once, then cached: the checked one is a black 6-pixel dot on white,
     * the unchecked one plain white. Returns null if image creation fails.
     */
    private Image getIcon(boolean checked) {
        try {
            if (checked) {
                if (checkedIcon == null) {
                    checkedIcon = Image.createImage(8, 8);
                    Graphics gg = checkedIcon.getGraphics();
                    gg.setColor(0xffffff);
                    gg.fillRect(0, 0, 8, 8);
                    gg.setColor(0x00);
                    gg.fillArc(1, 1, 6, 6, 0, 360);
                }
                return checkedIcon;
            } else {
                if (uncheckedIcon == null) {
                    uncheckedIcon = Image.createImage(8, 8);
                    Graphics ggg = uncheckedIcon.getGraphics();
                    ggg.setColor(0xffffff);
                    ggg.fillRect(0, 0, 8, 8);
                }
                return uncheckedIcon;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
