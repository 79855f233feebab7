/*
 * Lets the user pick numbers from 33 red balls and 16 blue balls on a full-screen canvas. Each
 * ball is a MenuEntry: visible marks the single focused ball across both arrays, and enabled marks
 * a chosen ball. paint lays both grids out, stores each ball's x and y in code and position, and
 * measures the row length that keyPressed uses for up and down moves. toggleCurrent allows at most
 * 17 red balls and 1 blue ball and recomputes betCount. The shrink command opens a
 * SchemeListCanvas, and its confirm command passes the chosen labels and the marked conditions to
 * the screen manager.
 */
package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class LotteryPickerCanvas extends BaseLotteryCanvas implements PageListener {
   /**
    * These two commands are attached to the SchemeListCanvas, not to this canvas. They arrive here
    * because the form's listener is set to this object.
    */
   public Command cancelCommand = new Command("返回", Command.BACK, 1);
   public Command confirmCommand = new Command("确认", Command.ITEM, 1);
   public MenuEntry[] redBalls;
   public MenuEntry[] blueBalls;
   /**
    * Static, so every picker shares it; each constructor overwrites it with cellImageWidth.
    */
   public static int cellWidth = CommandCanvas.font.stringWidth("99") + CommandCanvas.padding * 4;
   public static int cellHeight = cellWidth;
   // number of balls per row, measured while painting; -1 until known
   private int stride;
   public int textColor2;
   public SchemeListCanvas selectionForm;
   public int cellImageWidth;
   public int cellImageHeight;

   public LotteryPickerCanvas(Displayable previous, MIDlet midlet, ESSQ client, int code, Image image, String preset, int gameType, String drawTime, String lotteryName, String prizeInfo, int drawCount, String currentPage) {
      super(previous, midlet, client, code, image, gameType, drawTime, lotteryName, prizeInfo, drawCount);
      this.textColor2 = 0;
      this.stride = -1;
      this.cellImageWidth = 20;
      this.cellImageHeight = 20;
      this.setFullScreenMode(true);
      this.titleOffset = 0;
      this.redBalls = new MenuEntry[33];
      this.blueBalls = new MenuEntry[16];

      int index;
      MenuEntry entry;
      for(index = 0; index < this.redBalls.length; ++index) {
         entry = new MenuEntry();
         entry.label = (index < 9 ? "0" : "") + (index + 1);
         this.redBalls[index] = entry;
      }

      // Red ball 01 starts focused; key moves always clear one ball and set another, so exactly
      // one ball stays focused.
      this.redBalls[0].visible = true;

      for(index = 0; index < this.blueBalls.length; ++index) {
         entry = new MenuEntry();
         entry.label = (index < 9 ? "0" : "") + (index + 1);
         this.blueBalls[index] = entry;
      }

      this.setCommandListener(this);
      // Overwrites the font-based static sizes, so the layout of every picker uses the 20-pixel
      // cell images.
      cellWidth = this.cellImageWidth;
      cellHeight = this.cellImageHeight;
      if(preset != null) {
         this.betCount = this.countCombinations();
      }

   }

   public final void commandAction(Command command, Displayable displayable) {
      super.commandAction(command, displayable);
      if(command == this.shrinkCommand) {
         int[] red = this.getChosenNumbers("red");
         int[] blue = this.getChosenNumbers("blue");
         // Shrinking needs at least one red and one blue chosen; otherwise the user gets an alert
         // and stays on this screen.
         if(red != null && blue != null) {
            this.selectionForm = new SchemeListCanvas(this.midlet, "选择缩水条件", true, 3);
            this.selectionForm.setCommandListener(this);
            this.selectionForm.addCommand(this.confirmCommand);
            this.selectionForm.addCommand(this.cancelCommand);
            Display.getDisplay(this.midlet).setCurrent(this.selectionForm);
            return;
         }

         this.client.getScreenManager().showAlert("请完整选择号码！", (Displayable)null);
      } else {
         if(command == this.confirmCommand) {
            try {
               int[] red = this.getChosenNumbers("red");
               int[] blue = this.getChosenNumbers("blue");
               if(red == null || blue == null) {
                  this.client.getScreenManager().showAlert("请完整选择号码！", (Displayable)null);
                  return;
               }

               // Turns chosen indices into labels; for example red indices {0, 4} become "01" and
               // "05".
               String[] redLabels = new String[red.length];
               String[] blueLabels = new String[blue.length];

               int index;
               for(index = 0; index < red.length; ++index) {
                  redLabels[index] = this.redBalls[red[index]].label;
               }

               for(index = 0; index < blue.length; ++index) {
                  blueLabels[index] = this.blueBalls[blue[index]].label;
               }

               // Passes the two values marked on the form along with the labels.
               this.client.getScreenManager().showCombination(redLabels, blueLabels, this.selectionForm.firstMarked, this.selectionForm.secondMarked);
               return;
            } catch (Exception e) {
               return;
            }
         }

         if(command == this.cancelCommand) {
            // Drops the form and returns the display to this canvas.
            this.selectionForm = null;
            Display.getDisplay(this.midlet).setCurrent(this);
         }
      }

   }

   // indices 0-32 are red balls, 33 and above are blue balls
   private int getSelectedIndex() {
      int index;
      for(index = 0; index < this.redBalls.length; ++index) {
         if(this.redBalls[index].visible) {
            return index;
         }
      }

      for(index = 0; index < this.blueBalls.length; ++index) {
         if(this.blueBalls[index].visible) {
            return index + 33;
         }
      }

      return 0;
   }

   // combinations of six chosen red balls, times the chosen blue balls
   private int countCombinations() {
      int[] red;
      int[] blue;
      // With fewer than six red balls one factor is zero, so the result is 0. Seven red and one
      // blue give 7·6·5·4·3·2·1/720 = 7. The cap of 17 red gives 8910720·1/720 = 12376, which
      // stays within int range.
      return (red = this.getChosenNumbers("red")) != null && (blue = this.getChosenNumbers("blue")) != null?red.length * (red.length - 1) * (red.length - 2) * (red.length - 3) * (red.length - 4) * (red.length - 5) * blue.length / 720:0;
   }

   /**
    * Any colour other than "red" scans the blue balls. The result holds the enabled indices in
    * ascending order, or null when none is chosen, never an empty array. The 33-slot scratch array
    * fits either colour.
    */
   private int[] getChosenNumbers(String color) {
      int count = 0;
      int[] chosen = new int[33];
      int index;
      if(color.equals("red")) {
         for(index = 0; index < this.redBalls.length; ++index) {
            if(this.redBalls[index].enabled) {
               ++count;
               chosen[count - 1] = index;
            }
         }

         if(count > 0) {
            int[] result = new int[count];

            for(index = 0; index < count; ++index) {
               result[index] = chosen[index];
            }

            return result;
         }
      } else {
         for(index = 0; index < this.blueBalls.length; ++index) {
            if(this.blueBalls[index].enabled) {
               ++count;
               chosen[count - 1] = index;
            }
         }

         if(count > 0) {
            int[] result = new int[count];

            for(index = 0; index < count; ++index) {
               result[index] = chosen[index];
            }

            return result;
         }
      }

      return null;
   }

   private void toggleCurrent() {
      int[] red = this.getChosenNumbers("red");
      int selected;
      MenuEntry ball;
      if((selected = this.getSelectedIndex()) < 33) {
         ball = this.redBalls[selected];
         // Refuses only to enable an 18th red ball; deselecting is always allowed.
         if(red != null && red.length + 1 > 17 && !ball.enabled) {
            this.client.showOnCurrent("最多选择17个红球！");
            return;
         }

         ball.enabled = !ball.enabled;
      } else {
         ball = this.blueBalls[selected - 33];
         // Blue is toggled first and then reverted if more than one blue ball would be chosen,
         // which rejects a second blue pick.
         ball.enabled = !ball.enabled;
         int[] blue = this.getChosenNumbers("blue");
         if(blue != null && blue.length > 1) {
            this.client.showOnCurrent("最多选择1个蓝球！");
            ball.enabled = !ball.enabled;
            return;
         }
      }

      this.repaint();
      // The count is recomputed from the enabled flags after every accepted toggle.
      this.betCount = this.countCombinations();
   }

   public final void keyPressed(int keyCode) {
      // Keys 1 and 3, codes ±21 and ±22, and -6 and -7 go to the superclass unless isActionKey
      // claims them. Every other key moves the focus or toggles the focused ball here.
      if((keyCode == KEY_NUM1 || keyCode == KEY_NUM3 || Math.abs(keyCode) == 21 || Math.abs(keyCode) == 22 || keyCode == -6 || keyCode == -7) && !this.isActionKey(keyCode)) {
         super.keyPressed(keyCode);
      } else {
         int selected = this.getSelectedIndex();
         int offset;
         MenuEntry[] balls;
         if(selected < 33) {
            offset = 0;
            balls = this.redBalls;
         } else {
            offset = 33;
            balls = this.blueBalls;
         }

         MenuEntry current = balls[selected - offset];
         if(this.getGameAction(keyCode) == FIRE || keyCode == KEY_NUM5) {
            // Key 5 lands in this branch, but only a FIRE key other than 5 toggles a ball.
            if(keyCode != KEY_NUM5) {
               this.toggleCurrent();
            }
         } else if(this.getGameAction(keyCode) != RIGHT && keyCode != KEY_NUM6) {
            if(this.getGameAction(keyCode) != LEFT && keyCode != KEY_NUM4) {
               if(this.getGameAction(keyCode) == UP || keyCode == KEY_NUM2) {
                  // A red ball moves up one row if that row exists; otherwise the focus stays put.
                  if(selected < 33) {
                     if(this.stride > 0 && selected - this.stride >= 0) {
                        this.redBalls[selected].visible = false;
                        this.redBalls[selected - this.stride].visible = true;
                     }
                  } else if(this.stride > 0) {
                     // Blue balls in the top row jump to red 33. For example, with stride 7, blue
                     // 04 (selected 36) moves to red index 32.
                     if(selected - 33 < this.stride) {
                        this.blueBalls[selected - 33].visible = false;
                        this.redBalls[32].visible = true;
                     } else {
                        this.blueBalls[selected - 33].visible = false;
                        this.blueBalls[selected - 33 - this.stride].visible = true;
                     }
                  }
               } else if(this.getGameAction(keyCode) == DOWN || keyCode == KEY_NUM8) {
                  if(selected < 33) {
                     if(this.stride > 0) {
                        // Going down past the last red row lands on blue 01. For example, with
                        // stride 7, red index 28 gives 35 ≥ 33, so blue 01 takes the focus.
                        if(selected + this.stride < 33) {
                           this.redBalls[selected].visible = false;
                           this.redBalls[selected + this.stride].visible = true;
                        } else {
                           this.redBalls[selected].visible = false;
                           this.blueBalls[0].visible = true;
                        }
                     }
                  } else if(this.stride > 0 && selected - 33 + this.stride < this.blueBalls.length) {
                     this.blueBalls[selected - 33].visible = false;
                     this.blueBalls[selected - 33 + this.stride].visible = true;
                  }
               }
            } else if(selected < 33) {
               // Left stops at the first ball of each colour and never crosses between the red and
               // blue grids.
               if(selected > 0) {
                  current.visible = false;
                  this.redBalls[selected - 1].visible = true;
               }
            } else if(selected - 33 > 0) {
               current.visible = false;
               this.blueBalls[selected - 33 - 1].visible = true;
            }
         } else if(selected < 33) {
            // Right stops at red 33 and at blue 16 and never crosses into the other grid.
            if(selected < this.redBalls.length - 1) {
               current.visible = false;
               this.redBalls[selected + 1].visible = true;
            }
         } else if(selected - 33 < this.blueBalls.length - 1) {
            current.visible = false;
            this.blueBalls[selected - 33 + 1].visible = true;
         }

         this.repaint();
      }
   }

   public final void paint(Graphics graphics) {
      int selected = this.getSelectedIndex();
      int offset;
      MenuEntry[] balls;
      if(selected < 33) {
         offset = 0;
         balls = this.redBalls;
      } else {
         offset = 33;
         balls = this.blueBalls;
      }

      MenuEntry current = balls[selected - offset];
      // scroll so that the focused ball stays on screen
      int shiftX = 0;
      int shiftY = 0;
      // The code and position read here were stored by the previous paint. When the focused ball's
      // right edge passes width minus marginX, the view shifts left by the overflow.
      if(current.code + cellWidth > this.getWidth() - this.marginX) {
         shiftX = -(current.code + cellWidth - this.getWidth() + this.marginX);
      }

      if(current.position != this.redBalls[0].position) {
         // Keeps 26 pixels plus a row clear at the bottom. For example, with height 320, rowHeight
         // 20, cellHeight 20 and position 290, 310 > 274 gives shiftY = -36, so the ball's bottom
         // sits at 274.
         if(current.position + cellHeight > this.getHeight() - 26 - CommandCanvas.rowHeight) {
            shiftY = this.getHeight() - current.position - cellHeight - 26 - CommandCanvas.rowHeight;
         }
      } else {
         shiftY = 0;
      }

      graphics.setColor(16768307);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setFont(CommandCanvas.font);
      graphics.translate(shiftX, shiftY);
      graphics.setColor(16711680);
      int y = this.topY + 0;
      graphics.drawString("[红球]", this.marginX, y, 20);
      // Starts one cell to the left because the loop adds cellWidth before placing each ball,
      // which puts the first ball at marginX.
      int x = -cellWidth + this.marginX;
      y += this.lineHeight;

      int index;
      MenuEntry ball;
      Image image;
      Graphics cell;
      for(index = 0; index < this.redBalls.length; ++index) {
         ball = this.redBalls[index];
         // Wraps when the next x would pass width - cellWidth - marginX. For example, with width
         // 176, marginX 5 and cellWidth 20, index 8 would reach x 165 > 151, so it wraps and
         // stride becomes 8.
         if((x += cellWidth) > this.getWidth() - cellWidth - this.marginX) {
            if(this.stride < 0) {
               this.stride = index;
            }

            x = this.marginX;
            y += cellHeight;
         }

         ball.code = x;
         ball.position = y;
         // Each ball is drawn into a new image. A chosen red ball is filled red; an unchosen one
         // is filled white inside a 1-pixel border.
         image = Image.createImage(this.cellImageWidth - 2, this.cellImageHeight - 2);
         cell = image.getGraphics();
         cell.setColor(0);
         cell.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
         cell.setFont(CommandCanvas.font);
         if(ball.enabled) {
            cell.setColor(16711680);
            cell.fillRect(1, 1, image.getWidth() - 2, image.getHeight() - 2);
         } else {
            cell.setColor(16777215);
            cell.fillRect(2, 2, image.getWidth() - 4, image.getHeight() - 4);
         }

         // A focused label is white on a chosen ball and red-toned on an unchosen one; the others
         // use textColor2.
         if(ball.visible) {
            if(ball.enabled) {
               cell.setColor(16777215);
            } else {
               cell.setColor(16711710);
            }
         } else {
            cell.setColor(this.textColor2);
         }

         // Centres the label horizontally and uses the baseline to centre it roughly vertically;
         // anchor 20 is TOP|LEFT.
         cell.drawString(ball.label, (image.getWidth() - CommandCanvas.font.stringWidth(ball.label)) / 2, (image.getHeight() - CommandCanvas.font.getBaselinePosition()) / 2, 20);
         graphics.drawImage(image, ball.code, ball.position, 20);
      }

      y += this.lineHeight + CommandCanvas.padding;
      graphics.setColor(255);
      graphics.drawString("[蓝球]", this.marginX, y, 20);
      y += this.lineHeight;
      x = -cellWidth + this.marginX;

      for(index = 0; index < this.blueBalls.length; ++index) {
         ball = this.blueBalls[index];
         // The blue grid wraps on the same width test but leaves stride alone; the red grid's
         // measurement also drives blue navigation.
         if((x += cellWidth) > this.getWidth() - cellWidth - this.marginX) {
            x = this.marginX;
            y += cellHeight;
         }

         ball.code = x;
         ball.position = y;
         image = Image.createImage(this.cellImageWidth - 2, this.cellImageHeight - 2);
         cell = image.getGraphics();
         cell.setColor(0);
         cell.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
         cell.setFont(CommandCanvas.font);
         if(ball.enabled) {
            cell.setColor(255);
            cell.fillRect(1, 1, image.getWidth() - 2, image.getHeight() - 2);
         } else {
            cell.setColor(16777215);
            cell.fillRect(2, 2, image.getWidth() - 4, image.getHeight() - 4);
         }

         if(ball.visible) {
            if(ball.enabled) {
               cell.setColor(16777215);
            } else {
               cell.setColor(16711710);
            }
         } else {
            cell.setColor(this.textColor2);
         }

         cell.drawString(ball.label, (image.getWidth() - CommandCanvas.font.stringWidth(ball.label)) / 2, (image.getHeight() - CommandCanvas.font.getBaselinePosition()) / 2, 20);
         graphics.drawImage(image, ball.code, ball.position, 20);
      }

      // Undoes the scroll so that the header and the superclass's drawing are not shifted.
      graphics.translate(-shiftX, -shiftY);
      super.paint(graphics);
   }

   public final void pushPage(String url) {
   }

   public final void onStateChanged(CommandCanvas canvas, boolean state) {
      // Forwards the state change to the client's screen manager unchanged.
      this.client.getScreenManager().onStateChanged(canvas, state);
   }
}
