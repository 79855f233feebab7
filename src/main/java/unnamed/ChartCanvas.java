/*
 * Draws a scrollable grid chart into an off-screen image on every paint, and moves a red selection
 * box with the keys. Each string in records is parsed into numbers. Each number marks odd or even
 * and prime or composite in its own group of four cells on that record's row, under six column
 * headers. column and row set both the box position and the scroll offset that paint applies.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ChartCanvas extends CommandCanvas {

    /**
     * Selected grid column, kept in 0 to 23 by keyPressed.
     */
    public int column = 0;
    /**
     * Selected data row, kept in 0 to 15; it starts on the last row.
     */
    public int row = 15;
    public String[] records;
    /**
     * One symbol per grid column, drawn above and below the data rows.
     */
    public String cellSymbols[] = new String[] { "单", "双", "质", "合", "单", "双", "质","合","单",
    		"双","质","合","单","双","质","合","单","双","质","合","单","双","质","合"};

    /**
     * paint indexes this with each record index, so it needs at least as many entries as records.
     */
    public String[] labels;

    public ChartCanvas(MIDlet midlet, String title, String[] records, String[] labels, int lHeight) {
        super(midlet, title, null);
        this.records = records;
        this.labels = labels;
    }

    public final void paint(Graphics g) {
        // A fresh image is drawn in full and copied to the screen in one drawImage call at the
        // end.
        this.backBuffer = Image.createImage(getWidth(), getHeight());
        Graphics buf = this.backBuffer.getGraphics();
        buf.setFont(font);
        buf.setColor(16777215);
        buf.fillRect(0, 0, getWidth(), getHeight());
        buf.setColor(textColor);
        int offsetX = 0;
        int offsetY = 0;
        // scroll the chart so that the selected cell stays visible
        if (this.row > 0 && this.row * 20 + 60 + 10 > getHeight()) {
            offsetY = getHeight() - this.row * 20 - 60 - 10 - 20;
        }

        // Same rule across: grid columns start at x 30 and are 20 pixels wide.
        if (this.column > 0 && this.column * 20 + 25 + 20 > getWidth()) {
            offsetX = getWidth() - this.column * 20 - 25 - 20;
        }

        buf.translate(offsetX, offsetY);
        int pos = 0;
        offsetX = 0;
        buf.setColor(textColor);

        int i;
        // Lines for i 0, 1, 5, 9, 13, 17 and 21 span the full height. The others start at y 20 so
        // the title row stays open. For example, i 5 lands at x 110 = 30 + 4*20.
        for(i = 0; i <= 24; ++i) {
            Graphics lineGraphics;
            int startX;
            int startY;
            if (i == 1) {
                lineGraphics = buf;
                startX = pos;
                startY = 0;
            } else if (i != 5 && i != 9) {
                if (i == 0 || i == 13 || i == 17 || i == 21) {
                    lineGraphics = buf;
                    startX = pos;
                    startY = 0;
                    lineGraphics.drawLine(startX, startY, pos, 360);
                    if (i == 0) {
                        pos += 30;
                    } else {
                        pos += 20;
                    }
                    continue;
                }

                lineGraphics = buf;
                startX = pos;
                startY = 20;
            } else {
                lineGraphics = buf;
                startX = pos;
                startY = 0;
            }

            lineGraphics.drawLine(startX, startY, pos, 360);
            if (i == 0) {
                pos += 30;
            } else {
                pos += 20;
            }
        }

        pos = 0;

        // Nineteen horizontal lines, 20 pixels apart, from y 0 to y 360.
        for(i = 0; i <= 18; ++i) {
            buf.drawLine(0, pos, 510, pos);
            pos += 20;
        }

        String first = "第一位";
        String second = "第二位";
        String third = "第三位";
        String fourth = "第四位";
        String fifth = "第五位";
        String sixth = "第六位";
        // Each header is centred over an 80-pixel span of four cells starting at x 30. Anchor 20
        // is TOP|LEFT, and the y term centres the text in the 20-pixel title row.
        buf.drawString(first, 30 + (80 - font.stringWidth(first)) / 2, (20 - font.getBaselinePosition()) / 2, 20);
        buf.drawString(second, 110 + (80 - font.stringWidth(third)) / 2, (20 - font.getBaselinePosition()) / 2, 20);
        buf.drawString(third, 190 + (80 - font.stringWidth(third)) / 2, (20 - font.getBaselinePosition()) / 2, 20);
        buf.drawString(fourth, 270 + (80 - font.stringWidth(fourth)) / 2, (20 - font.getBaselinePosition()) / 2, 20);
        buf.drawString(fifth, 350 + (80 - font.stringWidth(fifth)) / 2, (20 - font.getBaselinePosition()) / 2, 20);
        buf.drawString(sixth, 430 + (80 - font.stringWidth(sixth)) / 2, (20 - font.getBaselinePosition()) / 2, 20);
        

        for(i = 0; i <= 23; ++i) {
            buf.drawString(this.cellSymbols[i] + "", 30 + i * 20 + (20 - font.stringWidth(this.cellSymbols[i])) / 2, 20 + (20 - font.getBaselinePosition()) / 2, 20);
        }
        int[] digits;
        
        // Data rows start at y 40 below the two title rows. The label sits in the 30-pixel strip
        // at x 0.
        for(i = 0; i < this.records.length; ++i) {
            buf.setColor(textColor);
            buf.drawString(this.labels[i], 0 + (20 - font.stringWidth(this.labels[i])) / 2, 40 + i * 20 + (20 - font.getBaselinePosition()) / 2, 20);
        	
        	digits = IconUtil.parseNumbers(records[i]);
        	// Number j owns four cells from x 30 + j*80: odd at +0, even at +20, prime at +40,
        	// composite at +60. Example: 7 as number 1 is marked at x 110 and x 150.
        	for (int j = 0; j < digits.length; j++) {

        		if (digits[j] % 2 == 0) {
        			buf.drawString("偶", 30 + j * 4 * 20 + 20 + (20 - font.stringWidth("偶")) / 2, 40 + i * 20 + (20 - font.getBaselinePosition()) / 2, 20);
        		} else {
        			buf.drawString("奇", 30 + j * 4 * 20 + 0 + (20 - font.stringWidth("奇")) / 2, 40 + i * 20 + (20 - font.getBaselinePosition()) / 2, 20);
        		}
        		
        		// Only primes up to 31 are listed; any other value, 0 and 1 included, goes to the
        		// composite cell.
        		if (digits[j] == 2 || digits[j] == 3 || digits[j] == 5 || digits[j] == 7 || digits[j] == 11 || digits[j] == 13 || digits[j] == 17 || digits[j] == 19 || digits[j] == 23 || digits[j] == 29 || digits[j] == 31) {
        			buf.drawString("质", 30 + j * 4 * 20 + 40 + (20 - font.stringWidth("质")) / 2, 40 + i * 20 + (20 - font.getBaselinePosition()) / 2, 20);	
        		} else {
        			buf.drawString("合", 30 + j * 4 * 20 + 60 + (20 - font.stringWidth("合")) / 2, 40 + i * 20 + (20 - font.getBaselinePosition()) / 2, 20);	        			
        		}
        		
        		
        	}
        }

        buf.setColor(255, 0, 0);
        // The box is 2 pixels larger than the cell on each side. Row is shifted by the two title
        // rows, so row 15 puts it at y 338 before scrolling.
        buf.drawRect(0 + this.column * 20 + 30 - 2, (this.row + 2) * 20 - 2, 20 + 2, 20 + 2);
        buf.setColor(this.textColor);

        for(i = 0; i <= 23; ++i) {
            // Footer repeats the symbols at y 340, the row after the sixteenth data row.
            buf.drawString(this.cellSymbols[i] + "", 30 + i * 20 + (20 - font.stringWidth(this.cellSymbols[i])) / 2, 340 + (20 - font.getBaselinePosition()) / 2, 20);
        }


        
        g.drawImage(this.backBuffer, 0, 0, 20);
        super.paint(g);
    }

    public final void keyPressed(int key) {
        // These keys go to the superclass unless isActionKey claims them. Movement keys never
        // reach it.
        if ((key == KEY_NUM1 || key == KEY_NUM3 || Math.abs(key) == 21 || Math.abs(key) == 22 || key == -6 || key == -7) && !this.isActionKey(key)) {
            super.keyPressed(key);
        } else if (getGameAction(key) == Canvas.LEFT || key == KEY_NUM4) {
            // Each move stops at the edge instead of wrapping.
            if (this.column != 0) {
                --this.column;
            }
        } else if (getGameAction(key) == Canvas.RIGHT || key == KEY_NUM6) {
            if (this.column != 23) {
                ++this.column;
            }
        } else if (getGameAction(key) == Canvas.UP || key == KEY_NUM2) {
            if (this.row != 0) {
                --this.row;
            }
        } else if ((getGameAction(key) == Canvas.DOWN || key == KEY_NUM8) && this.row != 15) {
            ++this.row;
        }

        repaint();
    }

    public final void keyRepeated(int key) {
        // Holding up or down runs the row to 0 or 15 in 100 ms steps, painting each step at once.
        // Any exception, such as an interrupted sleep, stops the run where it is. The method
        // returns only when the run ends.
        if (getGameAction(key) == Canvas.UP) {
            while(this.row != 0) {
                --this.row;

                try {
                    repaint();
                    serviceRepaints();
                    Thread.sleep(100L);
                } catch (Exception e) {
                    break;
                }
            }
        } else if (getGameAction(key) == Canvas.DOWN) {
            while(this.row != 15) {
                ++this.row;

                try {
                    repaint();
                    serviceRepaints();
                    Thread.sleep(100L);
                } catch (Exception e) {
                    break;
                }
            }
        }

    }
}
