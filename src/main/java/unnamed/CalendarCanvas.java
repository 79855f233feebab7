/*
 * Draws a scrollable number chart: a 30-pixel label column, then 16 number columns, with 20-pixel
 * rows. A numbered header sits at the top and a copy at y=320. Each rowValues entry is parsed by
 * IconUtil.parseNumbers, and every number n is drawn as a filled circle in column n, beside the
 * rowLabels entry at the same index. A red box marks the cell at selectedColumn and selectedRow;
 * the direction keys move it and paint scrolls it into view, while soft keys go to CommandCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class CalendarCanvas extends CommandCanvas {

    public String rowValues[];
    public String rowLabels[];
    public int selectedColumn = 0;
    /**
     * Starts on the last reachable row (15), so the first paint already scrolls to the bottom of
     * the grid.
     */
    public int selectedRow = 15;

    public CalendarCanvas(MIDlet m, String title, String[] rowData, String[] rowLabels, int style, String[] opt) {
        super(m, title, null);

        this.rowValues = rowData;
        this.rowLabels = rowLabels;
    }

    public final void paint(Graphics g) {
        backBuffer = Image.createImage(getWidth(), getHeight());
        Graphics bbG = backBuffer.getGraphics();

        int maxColumn = 11;
        int maxRow = 16;

        bbG.setFont(font);
        bbG.setColor(0xffffff);
        bbG.fillRect(0, 0, getWidth(), getHeight());
        bbG.setColor(textColor);

        int x_offset = 0;
        int y_offset = 0;

        // check if the current item is under the screen
        if (selectedRow > 0 && (selectedRow * 20) + 60 + 10 > getHeight()) {
            y_offset = getHeight() - (selectedRow * 20) - 60 - 10 - 20;
        }

        // check if the current column is beyond the right edge
        if (selectedColumn > 0 && (selectedColumn * 20) + 30 + 40 > getWidth()) {
            x_offset = getWidth() - (selectedColumn * 20) - 30 - 40;
        }
        bbG.translate(x_offset, y_offset);

        int x = 0;
        int y = 0;

        bbG.setColor(textColor);

        // draw vertical lines
        for (int i = 0; i <= maxColumn + 6; ++i) {
            bbG.drawLine(x, 0, x, (maxRow + 1) * 20);
            if (i == 0) {
                x += 30;
            } else {
                x += 20;
            }
        }

        // draw horizontal lines
        y = 0;
        for (int i = 0; i <= maxRow + 1; ++i) {
            bbG.drawLine(0, y, 30 + 20 * (maxColumn + 5), y);
            y += 20;
        }

        // draw column header
        for (int i = 0; i <= maxColumn + 5; ++i) {
            // For index 0, the i-1 term puts the label at x=10 plus centring, inside the 30-pixel
            // label column; index i>0 heads the column for number i, zero-padded to two digits.
            if (i == 0) {
                bbG.drawString("期", 30 + (i - 1) * 20 + (20 - font.stringWidth("期")) / 2, 0 + (20 - font.getBaselinePosition()) / 2, Graphics.LEFT | Graphics.TOP);
            } else {
                bbG.drawString((i < 10 ? "0" + i : i + "") + "", 30 + (i - 1) * 20 + (20 - font.stringWidth("10")) / 2, 0 + (20 - font.getBaselinePosition()) / 2, Graphics.LEFT | Graphics.TOP);
            }
        }

        // draw row header and numbers
        for (int j = 0; j < rowValues.length; ++j) {
            bbG.setColor(textColor);

            bbG.drawString(rowLabels[j], 0 + (30 - font.stringWidth(rowLabels[j])) / 2, 20 + j * 20 + (20 - font.getBaselinePosition()) / 2, Graphics.LEFT | Graphics.TOP);

            String data = rowValues[j];

            int[] numbers = IconUtil.parseNumbers(data);

            for (int i = 0; i < numbers.length; ++i) {
                bbG.setColor(textColor);

                int numw = font.stringWidth((numbers[i] < 10 ? "0" + numbers[i] : "" + numbers[i]));
                int numh = font.getBaselinePosition();

                // The circle diameter is the larger of the two-digit text width and the baseline
                // height, plus 4, centred in the 20-pixel cell; number n sits at x = 30+(n-1)*20,
                // so 7 lands at 150.
                int dw = numw > numh ? numw : numh;
                dw += 4;
                bbG.fillArc(0 + (numbers[i] - 1) * 20 + 30 + (20 - dw) / 2, 20 + j * 20 + (20 - dw) / 2, dw, dw, 0, 360);
                bbG.setColor(255, 255, 255);
                bbG.drawString((numbers[i] < 10 ? "0" + numbers[i] : "" + numbers[i]), 30 + (numbers[i] - 1) * 20 + (20 - numw) / 2, 20 + j * 20 + (20 - font.getBaselinePosition()) / 2, Graphics.LEFT | Graphics.TOP);
            }
            bbG.setColor(255, 0, 0);

            // Drawn inside the row loop, so the box appears only when rowValues has at least one
            // entry.
            bbG.drawRect(30 + (selectedColumn * 20) - 2, (selectedRow + 1) * 20 - 2, 22, 22);
        }


        bbG.setColor(textColor);

        // draw column header at the bottom
        for (int i = 0; i <= maxColumn + 5; ++i) {
            if (i == 0) {
                bbG.drawString("期", 30 + (i - 1) * 20 + (20 - font.stringWidth("期")) / 2, 320 + (20 - font.getBaselinePosition()) / 2, Graphics.LEFT | Graphics.TOP);
            } else {
                bbG.drawString((i < 10 ? "0" + i : i + "") + "", 30 + (i - 1) * 20 + (20 - font.stringWidth("10")) / 2, 320 + (20 - font.getBaselinePosition()) / 2, Graphics.LEFT | Graphics.TOP);
            }
        }

        bbG.translate(-x_offset, -y_offset);
        g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);

        // draw bottom shortcuts
        super.paint(g);
    }

    public final void keyPressed(int keyCode) {
        // soft keys go to the base class unless they are also direction keys
        if ((keyCode == CommandCanvas.KEY_NUM1 || keyCode == CommandCanvas.KEY_NUM3 ||
            Math.abs(keyCode) == 21 || Math.abs(keyCode) == 22 ||
            keyCode == -6 || keyCode == -7) && !isActionKey(keyCode)) {
            super.keyPressed(keyCode);
        }
        // process UP, DOWN, LEFT, RIGHT, NUM2, NUM4, NUM6, NUM8
        else if (getGameAction(keyCode) == Canvas.LEFT || keyCode == KEY_NUM4) {
            // Columns are clamped to 0..15 and rows to 0..15; keys outside both groups change
            // nothing but still trigger a repaint.
            if (selectedColumn != 0) {
                --selectedColumn;
            }
        } else if (getGameAction(keyCode) == Canvas.RIGHT || keyCode == KEY_NUM6) {
            if (selectedColumn != 15) {
                ++selectedColumn;
            }
        } else if (getGameAction(keyCode) == Canvas.UP || keyCode == KEY_NUM2) {
            if (selectedRow != 0) {
                --selectedRow;
            }
        } else if (getGameAction(keyCode) == Canvas.DOWN || keyCode == KEY_NUM8) {
            if (selectedRow != 15) {
                ++selectedRow;
            }
        }

        repaint();
    }

    /**
     * Holding UP or DOWN runs the selection all the way to row 0 or 15 in one call. Each step is
     * painted synchronously, followed by a 100 ms pause, so going from 15 to 0 takes about 1.5
     * seconds on the event thread; any exception, such as an interrupt, ends the run.
     */
    public final void keyRepeated(int keyCode) {
        if (getGameAction(keyCode) == Canvas.UP) {
            while (selectedRow != 0) {
                --selectedRow;
                try {
                    repaint();
                    serviceRepaints();
                    Thread.sleep(100);
                } catch (Exception e) {
                    break;
                }
            }
        } else if (getGameAction(keyCode) == Canvas.DOWN) {
            while (selectedRow != 15) {
                ++selectedRow;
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
