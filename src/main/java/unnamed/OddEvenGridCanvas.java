/*
 * Draws a scrollable statistics table for a sequence of single numbers. From the second hmd entry
 * on, each row marks which of eleven columns its number falls in: odd or even within the group up
 * to 8 or above 8, prime or composite, remainder 0, 1 or 2 by 3, and a small or large gap from the
 * previous entry. Group captions and column titles head the table and the titles repeat at its
 * foot. A red cursor cell follows posX and posY, and the table shifts to keep it visible; each
 * paint rebuilds backBuffer before CommandCanvas paints over it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/** 奇偶路数表：每行一期号码，列为奇偶、质合、012路与振幅大小统计。 */
public final class OddEvenGridCanvas extends CommandCanvas {

    /** 各期号码。 */
    public String[] hmd;
    /** 期次标签。 */
    public String[] qc;
    /** 游标列索引（0-10）。 */
    public int posX = 0;
    /** 游标行索引（0-15）。 */
    public int posY = 15;
    /** 列头：期、奇、偶、奇、偶、质、合、0、1、2、小、大。 */
    public String[] title = { "期", "奇", "偶", "奇", "偶", "质", "合", "0", "1", "2", "小", "大" };

    public OddEvenGridCanvas(MIDlet midlet, String title, String[] hmd, String[] qc, int width) {
        super(midlet, title, null);
        this.hmd = hmd;
        this.qc = qc;
    }

    public final void paint(Graphics g) {
        this.backBuffer = Image.createImage(getWidth(), getHeight());
        Graphics gc = this.backBuffer.getGraphics();
        gc.setFont(font);
        gc.setColor(0x00FFFFFF);
        gc.fillRect(0, 0, getWidth(), getHeight());
        gc.setColor(textColor);
        int ox = 0;
        int oy = 0;
        // Example: height 320 and posY 15 give 40 + 20 + 300 + 10 = 370 > 320, so oy = 320 - 300 -
        // 40 - 20 - 10 - 20 = -70. Width 240 and posX 10 give 25 + 200 + 20 = 245 > 240, so ox =
        // 240 - 200 - 25 - 20 = -5.
        if (posY > 0) {
            if (40 + 20 + posY * 20 + 10 > getHeight()) {
                oy = getHeight() - posY * 20 - 40 - 20 - 10 - 20;
            }
        }
        if (posX > 0) {
            if (25 + posX * 20 + 20 > getWidth()) {
                ox = getWidth() - posX * 20 - 25 - 20;
            }
        }
        gc.translate(ox, oy);
        int x = 0;
        gc.setColor(255, 255, 85);
        gc.fillRect(210, 0, 60, 340);
        gc.setColor(textColor);
        for (int i = 0; i <= 12; i++) {
            // Lines at x 0, 30, 70, 110, 150, 210 and 250 start at y 0, while the rest start at y
            // 20. This leaves merged top cells for the captions drawn next: 小 and 大 are 40 wide,
            // 012路 is 60 wide and 振幅 is 40 wide.
            gc.drawLine(x, i == 1 ? 0 : (i == 3 || i == 5 || i == 7 || i == 10) ? 0 : (i == 0 || i == 12) ? 0 : 20, x, 360);
            if (i == 0) {
                x += 30;
            } else {
                x += 20;
            }
        }
        int y = 0;
        for (int i = 0; i <= 18; i++) {
            gc.drawLine(0, y, 250, y);
            y += 20;
        }
        gc.drawString("小", 30 + (40 - font.stringWidth("小")) / 2,
                (20 - font.getBaselinePosition()) / 2, Graphics.TOP | Graphics.LEFT);
        gc.drawString("大", 70 + (40 - font.stringWidth("大")) / 2,
                (20 - font.getBaselinePosition()) / 2, Graphics.TOP | Graphics.LEFT);
        gc.drawString("012路", 150 + (60 - font.stringWidth("012路")) / 2,
                (20 - font.getBaselinePosition()) / 2, Graphics.TOP | Graphics.LEFT);
        gc.drawString("振幅", 210 + (40 - font.stringWidth("振幅")) / 2,
                (20 - font.getBaselinePosition()) / 2, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i <= 11; i++) {
            gc.drawString(i == 0 ? title[i] + "" : title[i] + "", i == 0 ? 0 + (30 - font.stringWidth(title[i])) / 2 : 30 + (i - 1) * 20 + (20 - font.stringWidth(title[i])) / 2,
                    20 + (20 - font.getBaselinePosition()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        // Row i shows hmd[i] at y 40 + (i - 1) * 20, below the two header rows, and hmd[0] only
        // serves as the previous number for row 1. Every entry must parse as an int, and qc must
        // be as long as hmd.
        for (int i = 1; i < hmd.length; i++) {
            gc.setColor(textColor);
            gc.drawString(qc[i], 0 + (30 - font.stringWidth(qc[i])) / 2,
                    40 + (i - 1) * 20 + (20 - font.getBaselinePosition()) / 2, Graphics.TOP | Graphics.LEFT);
            String hm = hmd[i];
            String[] oe = { "", "", "", "", "", "", "", "", "", "", "" };
            int hmx = Integer.parseInt(hmd[i - 1]);
            // Numbers up to 8 mark 奇 or 偶 under 小 in columns 0 and 1, and larger ones mark them
            // under 大 in columns 2 and 3. For example, 10 is even and above 8, so 偶 goes to column
            // 3.
            if (Integer.parseInt(hm) <= 8) {
                if (Integer.parseInt(hm) % 2 == 0) {
                    oe[1] = "偶";
                } else {
                    oe[0] = "奇";
                }
            } else {
                if (Integer.parseInt(hm) % 2 == 0) {
                    oe[3] = "偶";
                } else {
                    oe[2] = "奇";
                }
            }
            // Only 2, 3, 5, 7, 11 and 13 count as prime. 1 gets neither 质 nor 合, and any other
            // value gets 合.
            if (Integer.parseInt(hm) == 2 || Integer.parseInt(hm) == 3 || Integer.parseInt(hm) == 5 || Integer.parseInt(hm) == 7 || Integer.parseInt(hm) == 11 || Integer.parseInt(hm) == 13) {
                oe[4] = "质";
            } else if (Integer.parseInt(hm) != 1) {
                oe[5] = "合";
            }
            if (Integer.parseInt(hm) % 3 == 0) {
                oe[6] = "0";
            } else if (Integer.parseInt(hm) % 3 == 1) {
                oe[7] = "1";
            } else if (Integer.parseInt(hm) % 3 == 2) {
                oe[8] = "2";
            }
            // The gap to the previous number picks the amplitude column. For example, 3 followed
            // by 12 differ by 9, which is more than 7, so 大 goes to column 10.
            if (Math.abs(hmx - Integer.parseInt(hm)) <= 7) {
                oe[9] = "小";
            } else {
                oe[10] = "大";
            }
            for (int j = 0; j < 11; j++) {
                gc.drawString(oe[j], 30 + j * 20 + (20 - font.stringWidth(oe[j])) / 2, 40 + (i - 1) * 20 + (20 - font.getBaselinePosition()) / 2,
                        Graphics.TOP | Graphics.LEFT);
            }
            gc.setColor(255, 0, 0);
            // The box frames column posX of data row posY, two rows below the top because of the
            // two header rows.
            gc.drawRect(30 + posX * 20 - 2, (posY + 2) * 20 - 2, 22, 22);
        }
        gc.setColor(textColor);
        for (int i = 0; i <= 11; i++) {
            gc.drawString(i == 0 ? title[i] + "" : title[i] + "", i == 0 ? 0 + (30 - font.stringWidth(title[i])) / 2 : 30 + (i - 1) * 20 + (20 - font.stringWidth(title[i])) / 2,
                    340 + (20 - font.getBaselinePosition()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        super.paint(g);
    }

    public final void keyPressed(int keyCode) {
        // Keys 1 and 3, codes ±21 and ±22, and -6 and -7 go to CommandCanvas unless isActionKey
        // returns true for them. Other keys move the cursor, with posX stopping at 0 and 10.
        if (keyCode == KEY_NUM1 || keyCode == KEY_NUM3 || Math.abs(keyCode) == 21 || Math.abs(keyCode) == 22 || keyCode == -6 || keyCode == -7) {
            if (!isActionKey(keyCode)) {
                super.keyPressed(keyCode);
                repaint();
                return;
            }
        }
        if (getGameAction(keyCode) == LEFT || keyCode == KEY_NUM4) {
            if (posX != 0) {
                posX--;
            }
        } else if (getGameAction(keyCode) == RIGHT || keyCode == KEY_NUM6) {
            if (posX != 10) {
                posX++;
            }
        } else if (getGameAction(keyCode) == UP || keyCode == KEY_NUM2) {
            if (posY != 0) {
                posY--;
            }
        } else if (getGameAction(keyCode) == DOWN || keyCode == KEY_NUM8) {
            if (posY != 15) {
                posY++;
            }
        }
        repaint();
    }

    public final void keyRepeated(int keyCode) {
        // Holding UP or DOWN steps the cursor a row every 100 ms, repainting synchronously each
        // time. It keeps going until row 0 or 15 is reached or the sleep throws.
        if (getGameAction(keyCode) == Canvas.UP) {
            while (true) {
                if (posY != 0) {
                    posY--;
                } else {
                    break;
                }
                try {
                    repaint();
                    serviceRepaints();
                    Thread.sleep(100);
                } catch (Exception e) {
                    break;
                }
            }
        } else if (getGameAction(keyCode) == Canvas.DOWN) {
            while (true) {
                if (posY != 15) {
                    posY++;
                } else {
                    break;
                }
                try {
                    repaint();
                    serviceRepaints();
                    Thread.sleep(100);
                } catch (Exception e) {
                    break;
                }
            }
        }
    }
}
