package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen list of check box items. Up/down move the selection, fire
 * toggles the selected item and left/right change the scale value.
 */
public final class OptionsMenu extends CommandCanvas implements CommandListener {
  /**
   * selected starts at -1 so an empty menu has no selection; the first item added sets it to 0.
   * rowHeight2 is one height shared by every row.
   */
  public int margin = 2, selected = -1, rowHeight2;
  public int itemPadding, itemHeight;

//
// MENU ITEM FIELDS
//

  private class Item {
    String text;
    int x, y;
    boolean checked;
  }
  public Vector items;
  private Image checkedBox, uncheckedBox;

  /**
   * Creates an empty options menu with a back command.
   * @param midlet the MIDlet from which this menu is created
   * @param type not used
   * @param con the controller that handles the back command
   */
  public OptionsMenu(MIDlet midlet, int type, ESSQ con) {
    super(midlet,null,null);

    scale =1;

    setFullScreenMode(true);
    items = new Vector();
    if (itemHeight > 0 && itemPadding > 0) {
        itemPadding = itemPadding;
        itemHeight = itemHeight;
    } else {
        itemPadding = CommandCanvas.padding;
        itemHeight = font.getHeight();
    }
    // Row height is the item height plus padding above and below. For example, a 14-pixel font
    // with padding 2 gives 14 + 2*2 = 18.
    rowHeight2 = itemHeight + 2 * itemPadding;
    System.out.println("item height1=" + rowHeight2);
    if (items.size() > 0) {
        int half = (getWidth() - checkBoxImage(((Item)items.elementAt(0)).checked ).getWidth() - padding*2);
        if(font.stringWidth(((Item)items.elementAt(0)).text)>half)
            rowHeight2*=2;
    }
    System.out.println("item height2=" + rowHeight2);
    if (items.size() > 0)
      selected = 0;
    this.controller = con;

    returnCommand = new Command("返回", Command.BACK, 1);
    this.addCommand(returnCommand);
    this.setCommandListener(this);
  }


  /**
   * Returns to the previous screen when the back command is chosen.
   * @param c the command to perform
   * @param d the displayable to associate with the command
   */
  public final void commandAction(Command c, Displayable d) {
    if (c == returnCommand) {
        controller.getScreenManager().returnToPrevious();
    }
  }

  /**
   * Adds a checked menu item to the menu.
   * @param msg the text of the menu item
   * @return the current index of the item
   */
  public final int addItem(String msg) {
    Item item = new Item();

    item.checked = true;
    item.text = msg;
    items.addElement(item);
    // Every add moves the selection back to the first item.
    if (items.size() > 0)
      selected = 0;
    if (items.size() > 0) {
        // Text that does not fit beside the check box makes rowHeight2 two rows high. Because
        // rowHeight2 is shared, every row grows, once however many items are long.
        int half = (getWidth() - checkBoxImage(item.checked ).getWidth() - padding*2);
        if(font.stringWidth(item.text)>half)
            rowHeight2 = (itemHeight + 2 * itemPadding) * 2;
    }
    return items.size() - 1;
  }

  /**
   * Paints the menu onto the screen, displaying all the items and
   * highlighting the selected item. Texts too wide for one line are
   * wrapped character by character.
   * @param g the Graphics context to draw into
   */
  public final void paint(Graphics g) {
    int width = getWidth(), i = 0, h = getHeight(), x, y,
        yofs = 0;

    g.setColor(0x0A4D08);
    g.fillRect(0,0,getWidth(),getHeight());

    if (items.size() > 0 && selected >= 0) {
      Item item = (Item)items.elementAt(selected);

      // item.y is the position stored by the previous paint, so items not yet painted count as y =
      // 0. If the selected row would end past one row above the bottom, the list shifts up. For
      // example, with height 320, row 18, title 20 and item.y 300: 338 > 302, so yofs = 320 - 356
      // = -36.
      if (item.y + rowHeight2 + titleBarHeight >
          getHeight() - rowHeight2)
        yofs = getHeight() -
               (item.y + rowHeight2 + titleBarHeight + rowHeight2);
    }
    // Everything up to the matching translate is drawn shifted; super.paint below then draws
    // unshifted.
    g.translate(0,yofs);
    g.setFont(font);
    Item item;

    x = margin;
    y = titleBarHeight;

    // since each menu item is the same width, we can store that outside the loop
    int rowWidth = getWidth() - 2 * margin;

    for (i = 0; i < items.size(); ++i) {
      g.setColor(0xffffff);
      item = (Item)items.elementAt(i);
      item.x = x;
      item.y = y;
      if (selected == i) {
        g.setColor(0x0C9D10);
        g.fillRect(item.x, item.y, rowWidth, rowHeight2);
      }

      g.setColor(0xffffff);
      // The check box is centred vertically in the row: (rowHeight2 - image height) / 2.
      g.drawImage(checkBoxImage(item.checked), item.x + padding * 2,
                  item.y +
                  (rowHeight2 - checkBoxImage(item.checked).getHeight()) / 2,
                  Graphics.LEFT | Graphics.TOP);
      // This is the same width test as addItem, so wrapped text only appears in rows that were
      // doubled there.
      int half = (getWidth() - checkBoxImage(item.checked ).getWidth() - padding*2);
      if(font.stringWidth(item.text)>half)
      {
          int xtemp=item.x+padding*2;
          int ytemp = item.y;
          char[] bs = item.text.toCharArray();
          for (int j = 0; j < bs.length; ++j) {
              g.drawChar(bs[j],xtemp+checkBoxImage(item.checked ).getWidth()+padding,ytemp,Graphics.LEFT | Graphics.TOP);
              xtemp+=font.charWidth(bs[j]);
              // A wrapped line moves down half a row. The doubled row therefore holds two lines.
              if(xtemp>width-checkBoxImage(item.checked ).getWidth() - padding*2 )
              {
                  // continue on the lower half of the row
                  ytemp+=rowHeight2/2;
                  xtemp = item.x+padding*2;
              }
          }
      }
      else
      {
          g.drawString(item.text,
                       item.x + padding * 2 +
                       checkBoxImage(item.checked).getWidth() + padding,
                       item.y + padding, Graphics.LEFT | Graphics.TOP);
      }
      y += rowHeight2;
    }

    g.translate(0,-yofs);
    super.paint(g);
  }

  public int scale;

  /**
   * Handles up, down, left, right and fire on the menu.
   * @param keyCode the code for the keystroke
   */
  public final void keyPressed(int keyCode) {
        // Keys are ignored while another screen is showing.
        if (!isShown())
                return;

        // The base class sees every key before the menu does.
        super.keyPressed(keyCode);

    if (getGameAction(keyCode) == Canvas.UP || keyCode == KEY_NUM2) {
      if (items.size() > 0) {
        // Movement stops at the ends without wrapping. The early returns also skip the repaint.
        if (selected >= 1)
          --selected;
        else
          return;
      }
      else
        return;
    }
    else if (getGameAction(keyCode) == Canvas.DOWN || keyCode == KEY_NUM8) {
      if (items.size() > 0) {
        if (selected < (items.size() - 1))
          ++selected;
        else
          return;
      }
      else
        return;
    }
    else if ((getGameAction(keyCode) == Canvas.LEFT) || (keyCode == KEY_NUM4))
    {

        // scale stays within 1 to 10.
        if(scale > 1)
        {
            --scale;
        }
    }
    else if ((getGameAction(keyCode) == Canvas.RIGHT) || (keyCode == KEY_NUM6))
    {
        if(scale < 10)
        {
            ++scale;
        }
    }
    else if (getGameAction(keyCode) == Canvas.FIRE || keyCode == KEY_NUM5) {
        // Fire flips the check state of the selected item.
      ( (Item)items.elementAt(selected)).checked = !( (Item)items.
          elementAt(selected)).checked;
    }
    else
        return;

    // Only reached when a key changed something.
    repaint();
  }

//
// HELPER METHODS
//

  /**
   * Draws a check box image, with a check mark when checked. Both images
   * are created once and cached.
   * @param b true if the image should be checked; false otherwise
   * @return the corresponding checked or unchecked image
   */
  private Image checkBoxImage(boolean b) {
    // Both images are built on first use from the current font height and then reused. A later
    // font change does not resize them.
    try {
      if (b) {
        if (checkedBox == null) {
          // The box is font height minus 3 pixels square; with a 16-pixel font it is 13x13, so s =
          // 13.
          checkedBox = Image.createImage(font.getHeight() - 1 - 2, font.getHeight() - 1 - 2);
          Graphics g = checkedBox.getGraphics();
          g.drawRect(0, 0, checkedBox.getWidth() - 1, checkedBox.getHeight() - 1);
          int x0 = 0;
          int y0 = 0;
          int s = (checkedBox.getWidth()+checkedBox.getHeight())/2;
          g.drawLine(x0, y0 + s / 2, x0 + s / 2, y0 + s);
          g.drawLine(x0 + s/2,y0+s,x0+s -3,y0);
        }
        return checkedBox;
      }
      else {
        if (uncheckedBox == null) {
          uncheckedBox = Image.createImage(font.getHeight() - 1 - 2,font.getHeight() - 1 -2 );
          Graphics g = uncheckedBox.getGraphics();
          g.drawRect(0,0, uncheckedBox.getWidth() - 1, uncheckedBox.getHeight() - 1);
        }
        return uncheckedBox;
      }
    }
    catch (Exception ex) {
      return null;
    }

  }

  public Command returnCommand;
  public ESSQ controller;

  /**
   * Builds the same menu as the three-argument constructor; the extra int is not read.
   */
  public OptionsMenu(MIDlet m, int type, ESSQ con,int unused) {
      super(m,null,null);

      scale =1;
      setFullScreenMode(true);
      items = new Vector();
      if (itemHeight > 0 && itemPadding > 0) {
          itemPadding = itemPadding;
          itemHeight = itemHeight;
      } else {
          itemPadding = CommandCanvas.padding;
          itemHeight = font.getHeight();
      }
      rowHeight2 = itemHeight + 2 * itemPadding;
      System.out.println("item height1=" + rowHeight2);
      if (items.size() > 0) {
          int half = (getWidth() - checkBoxImage(((Item)items.elementAt(0)).checked ).getWidth() - padding*2);
          if(font.stringWidth(((Item)items.elementAt(0)).text)>half)
              rowHeight2*=2;
      }
      System.out.println("item height2=" + rowHeight2);
      if (items.size() > 0)
          selected = 0;
      this.controller = con;

      returnCommand = new Command("返回", Command.BACK, 1);
      this.addCommand(returnCommand);
      this.setCommandListener(this);
  }
}
