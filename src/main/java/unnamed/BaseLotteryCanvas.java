/*
 * Sets up a shared lottery number-picking screen. The constructor fixes layout metrics from the
 * CommandCanvas font and padding and adds the commands. paint draws a two-row header with the
 * title and the running bet total before handing over to CommandCanvas. Subclasses lay their
 * content out from topY, and they call super.paint and super.commandAction so that the header and
 * the return command keep working.
 */
package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class BaseLotteryCanvas extends CommandCanvas implements CommandListener {
   public int marginX;
   public int titleOffset;
   public int lineHeight;
   public int topY;
   public ESSQ client;
   /**
    * Counts down in milliseconds from -5. Each paint subtracts the time elapsed since lastTickTime
    * and then resets lastTickTime.
    */
   public int countdown;
   public long lastTickTime;
   public int betCount;
   public Command returnCommand;
   public Command shrinkCommand;

   public BaseLotteryCanvas(Displayable previous, MIDlet midlet, ESSQ client, int code, Image image, int gameType, String drawTime, String lotteryName, String prizeInfo, int drawCount) {
      super(midlet, (String)null, image);
      this.marginX = 5;
      this.titleOffset = 0;
      this.lineHeight = font.getHeight() + padding * 2;
      this.betCount = 0;
      this.returnCommand = new Command("返回", Command.BACK, 1);
      this.shrinkCommand = new Command("缩水", Command.SCREEN, 1);
      // First y below the title bar and the two header rows that paint fills, plus a 2-pixel gap.
      this.topY = this.titleBarHeight + this.lineHeight * 2 + 2;
      this.countdown = -5;
      this.client = client;
      this.lastTickTime = System.currentTimeMillis();
      this.addCommand(this.returnCommand);
      // Only game type 3 offers the shrink command; the subclass's commandAction acts on it.
      if(gameType == 3) {
         this.addCommand(this.shrinkCommand);
      }

      this.setCommandListener(this);
   }

   public void paint(Graphics graphics) {
      this.countdown = (int)((long)this.countdown - (System.currentTimeMillis() - this.lastTickTime));
      this.lastTickTime = System.currentTimeMillis();
      graphics.setFont(font);
      graphics.setColor(16768307);
      graphics.fillRect(0, this.titleBarHeight, this.getWidth(), rowHeight * 2);
      graphics.setColor(this.textColor);
      graphics.drawString("双色球选号区", this.marginX, 0 + this.titleBarHeight + this.titleOffset + padding, 20);
      // Each bet costs 2, so betCount 5 is shown as "共5注,10元".
      graphics.drawString("共" + this.betCount + "注," + this.betCount * 2 + "元", this.marginX, 0 + this.titleBarHeight + this.lineHeight + padding, 20);
      graphics.setColor(16768307);
      super.paint(graphics);
   }

   public void commandAction(Command command, Displayable displayable) {
      if(command == this.returnCommand) {
         // Subclasses call this first, so the return command closes the detail screen on every
         // lottery canvas.
         this.client.getScreenManager().closeDetail();
      }

   }

   public void keyPressed(int keyCode) {
      super.keyPressed(keyCode);
   }
}
