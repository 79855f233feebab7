/*
 * Draws a scrollable chart with one row per period, labelled from qc. Each row puts a filled disc
 * with a white number in the column of each value that IconUtil.parseNumbers returns for the
 * matching hmd entry, between header rows of 01 to 33. keyPressed and keyRepeated move a red
 * cursor cell through posX and posY, and paint shifts the chart to keep that cell on screen. paint
 * rebuilds the chart in a fresh backBuffer each time before CommandCanvas paints over it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class NumberGridCanvas extends CommandCanvas {

    public String[] hmd;
    public String[] qc;

    /**
     * posX runs 0 to 32 and marks number posX + 1; posY runs 0 to 15 and marks data row posY. The
     * cursor starts on the last row.
     */
    public int posX = 0;
    public int posY = 15;

    public String[] title = new String[33];

    public NumberGridCanvas(MIDlet midlet, String title, String[] hmd, String[] qc, int width) {

        super(midlet, title, null);

        this.hmd = hmd;
        this.qc = qc;

        dismissPending = false;
    }

    public final void paint(Graphics g) {

        backBuffer = Image.createImage(getWidth(), getHeight());
        Graphics gc = backBuffer.getGraphics();


        gc.setFont(font);
        gc.setColor(0x00FFFFFF);
        gc.fillRect(0, 0, getWidth(), getHeight());

        gc.setColor(textColor);

        int ox = 0;
        int oy = 0;
        // Offsets go negative only when the cursor would pass the bottom or right edge. Example:
        // height 320 and posY 15 give 60 + 300 + 10 = 370 > 320, so oy = 320 - 300 - 60 - 10 - 20
        // = -70. Width 240 and posX 10 give 270 > 240, so ox = 240 - 200 - 30 - 40 = -30.
        if (posY > 0) {
            if (60 + posY * 20 + 10 > getHeight()) {
                oy = getHeight() - posY * 20 - 60 - 10 - 20;
            }
        }
        if (posX > 0) {
            if (30 + posX * 20 + 40 > getWidth()) {
                ox = getWidth() - posX * 20 - 30 - 40;
            }
        }

        gc.translate(ox, oy);

        // 线的位置
        int x = 0;
        gc.setColor(textColor);
        // One 30-wide label column and 33 number columns 20 wide put the 35 lines at x 0 to 690,
        // which is also the span of each row line.
        for (int i = 0; i <= 34; i++) {
            gc.drawLine(x, 0, x, 340);
            if (i == 0) {
                x += 30;
            } else {
                x += 20;
            }
        }
        int y = 0;
        for (int i = 0; i <= 17; i++) {
            gc.drawLine(0, y, 690, y);
            y += 20;
        }

        // 标题
        for (int i = 0; i <= 33; i++) {
            gc.drawString(i == 0 ? "期" : (i < 10 ? "0" + i : i + "") + "",
                        i == 0 ? 30 + (i - 1) * 20 + (20 - font.stringWidth("期")) / 2 : 
                            30 + (i - 1) * 20 + (20 - font.stringWidth("10")) / 2,
                        (20 - font.getBaselinePosition()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        // qc must hold at least hmd.length entries, and row i sits at y 20 + i * 20, just below
        // the top header row.
        for (int i = 0; i < hmd.length; i++) {
            gc.setColor(textColor);
            gc.drawString(qc[i], 0 + (30 - font.stringWidth(qc[i])) / 2, 20 + i * 20 + (20 - font.getBaselinePosition()) / 2, Graphics.TOP
                        | Graphics.LEFT);
            String hm = hmd[i];
            int[] hmz = IconUtil.parseNumbers(hm);
            for (int j = 0; j < hmz.length; j++) {
                gc.setColor(textColor);
                String hm2 = (hmz[j] < 10 ? "0" : "") + hmz[j];
                int ppp = font.stringWidth(hm2);
                int s = font.getBaselinePosition();
                // The disc diameter is the larger of the label width and the baseline, plus 4,
                // centred in the cell. A label 12 wide over a baseline of 10 gives a 16-pixel disc
                // inset 2 on each side.
                s = (ppp > s) ? ppp : s;
                gc.fillArc(30 + (hmz[j] - 1) * 20 + (20 - s - 4) / 2, 20 + i * 20 + (20 - s - 4) / 2, s + 4, s + 4, 0, 360);
                gc.setColor(0x00FFFFFF);
                gc.drawString((hmz[j] < 10 ? "0" : "") + hmz[j], 30 + (hmz[j] - 1) * 20 + (20 - ppp) / 2, 20 + i * 20 + (20 - font.getBaselinePosition()) / 2,
                            Graphics.TOP | Graphics.LEFT);
            }
            gc.setColor(0x00FF0000);
            gc.drawRect(30 + posX * 20 - 2, (posY + 1) * 20 - 2, 20 + 2, 20 + 2);
        }
        
        gc.setColor(textColor);
        // 标题
        for (int i = 0; i <= 33; i++) {
            gc.drawString(i == 0 ? "期" : (i < 10 ? "0" + i : i + "") + "",
                        i == 0 ? 30 + (i - 1) * 20 + (20 - font.stringWidth("期")) / 2 : 
                            30 + (i - 1) * 20 + (20 - font.stringWidth("10")) / 2,
                        320 + (20 - font.getBaselinePosition()) / 2, Graphics.TOP | Graphics.LEFT);
        }

        gc.translate(-ox, -oy);

        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        super.paint(g);
    }

    public final void keyPressed(int keyCode) {
        // Keys 1 and 3, codes ±21 and ±22, and -6 and -7 go to CommandCanvas unless isActionKey
        // returns true for them. Other keys can only move the cursor, and each move stops at the
        // edges.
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
            if (posX != 32) {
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

        // Holding UP or DOWN sweeps the cursor one row every 100 ms, repainting synchronously at
        // each step. The sweep continues until row 0 or 15 is reached or the sleep throws, and the
        // whole sweep runs inside this single call.
        if (getGameAction(keyCode) == Canvas.UP) {
            while (true) {
                if (posY != 0) {
                    posY--;
                } else {
                    return;
                }
                try {
                    repaint();
                    serviceRepaints();
                    Thread.sleep(100);
                } catch (Exception ex) {
                    break;
                }
            }
        } else if (getGameAction(keyCode) == Canvas.DOWN) {
            while (true) {
                if (posY != 15) {
                    posY++;
                } else {
                    return;
                }
                try {
                    repaint();
                    serviceRepaints();
                    Thread.sleep(100);
                } catch (Exception ex) {
                    break;
                }
            }
        }

    }

}
