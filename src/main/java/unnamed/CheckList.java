package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class CheckList extends CommandCanvas{

//
// MENU ITEM FIELDS
//

  public int margin = 2, selected = 0, rowHeight3, itemHeight;
  public int itemPadding;
  public int mode;
  public Vector items;
  private Image checkedBox, uncheckedBox;
  /**
   * When lp is set, fire shows a chart for the selected index instead of toggling the item.
   */
  public LotteryApp lp;
  private class Item {
    String text,subtitle;
    int x, y;
    boolean checked;
  }

  /**
   * Initializes the list with the given title; the display mode is 3.
   * @param m the MIDlet that owns this screen
   * @param title the text label that will be displayed at the top of the list
   * @param isMultiSelect not used
   */
  public CheckList(MIDlet m, String title,
                  boolean isMultiSelect) {
     super(m,  title, null);


    setFullScreenMode(true);


    items = new Vector();

    if (itemHeight > 0 && itemPadding > 0) {
        itemPadding = itemPadding;
        itemHeight = itemHeight;
    } else {
        itemPadding = CommandCanvas.padding;
        itemHeight = font.getHeight();
    }
    rowHeight3 = itemHeight + 2 * itemPadding;
    selected =0;
    // Mode 3 is the default. The four-argument constructor overwrites it afterwards, so the
    // caller's mode wins.
    mode = 3;

  }

  public CheckList(MIDlet m, String title,
                  boolean isMultiSelect,int mode) {
     this(m,title,isMultiSelect);
     this.mode = mode;
  }


//
// MENU ITEM METHODS
//

  /**
   * Adds a menu item to the menu.
   * @param msg the text of the menu item
   * @return the current index of the item
   */
  public final int addItem(String msg) {
    Item item = new Item();

    item.text = msg;
    items.addElement(item);
    return items.size() - 1;
  }

  /**
   * Adds a menu item with a subtitle to the menu.
   * @param subtitle the subtitle of the menu item
   * @param msg the text of the menu item
   * @return the current index of the item
   */
  public final int addItemWithSubtitle(String subtitle, String msg) {
    Item item = new Item();

    item.text = msg;
    item.subtitle = subtitle;
    items.addElement(item);
    return items.size() - 1;
  }
  public final int getCount()
  {
    return items.size();
  }
  public final String getText( int index)
  {
      // Returns null for any index outside 0 to count-1.
      if((index)<items.size() && index>=0 )
      {

          Item item = (Item)items.elementAt(index);
          return item.text;
      }
      else return null;
  }
  public final String getSubtitle( int index)
  {
      if((index)<items.size() && index>=0 )
      {

          Item item = (Item)items.elementAt(index);
          return item.subtitle;
      }
      else return null;
  }
  /**
   * Paints the CheckList into the Graphics object.
   * @param g the Graphics object to draw into
   */
  public final void paint(Graphics g) {
    int width,y1;
    width = getWidth();
    y1 = getHeight();

    g.setFont(font);
    g.setColor(0x0A4D08);
    g.fillRect(0,0,getWidth(),getHeight());
    g.setColor(textColor);
    int x, y, yofs = 0;

    if (items.size() > 0 && selected >= 0) {
      Item item = (Item)items.elementAt(selected);

      // Keeps the selected row with two free rows below it. item.y comes from the previous paint.
      // For example, with height 320, row 18 and item.y 290: 308 > 284, so yofs = 320 - 54 - 290 =
      // -24.
      if (item.y + rowHeight3 > getHeight() - 2 * rowHeight3 )
        yofs = getHeight() - rowHeight3 - item.y-2*rowHeight3;
    }
    g.translate(0,yofs);
    int height;
    x = margin;
    y = titleBarHeight;

    // since each menu item is the same width, we can store that outside the loop
    width = getWidth() - 2 * margin;
    // Rows are only drawn in the area above the soft key bar.
    height = y1 - softKeyBarHeight;

    for (int i = 0; i < items.size(); ++i) {
      g.setColor(textColor);

      Item item = (Item)items.elementAt(i);
      // The test uses the position from the previous paint, before it is reassigned. Once one row
      // is off screen, the rows after it keep their old positions.
      if (item.y + g.getTranslateY() > height)
          break; //if something go beyond of visual frame
      item.x = x;
      item.y = y;

      if (selected == i) {
        g.setColor(0x0C9D10);
        g.fillRect(item.x, item.y, width, rowHeight3);
      }

      g.setColor(0xffffff);

      // Mode 3 draws text only, with no check box. A null text is drawn as an empty string.
      if(mode == 3)
      {
          if(selected == i)
          {
              g.drawString( ( item.text == null ? "" : item.text ),
                           padding + item.x + padding * 2 + padding, item.y
                           +(rowHeight3-font.getHeight())/2, Graphics.LEFT | Graphics.TOP);
          }
          else
          {
              g.drawString( ( item.text == null ? "" : item.text ),
                           padding + item.x + padding * 2 + padding, item.y
                           +(rowHeight3-font.getHeight())/2, Graphics.LEFT | Graphics.TOP);
          }
      }
      else
      {
          g.drawImage(checkBoxImage(item.checked), item.x + padding * 2,
                      item.y +
                      (rowHeight3 - checkBoxImage(item.checked).getHeight()) / 2,
                      Graphics.LEFT | Graphics.TOP);
          g.drawString(item.text,
                       item.x + padding * 2 +
                       checkBoxImage(item.checked).getWidth() + padding,
                       item.y + padding, Graphics.LEFT | Graphics.TOP);
      }
      y += rowHeight3;
    }
    g.translate(0,-yofs);
    super.paint(g);

  }

  /**
   * Handles key events. Up/down moves the selector between items; fire
   * either shows the chart for the selected item or checks/unchecks it.
   * @param keyCode the code for the key pressed
   */

  public final void keyPressed(int keyCode) {

        if(!isShown())
                return;

        // soft keys and the 1/3 keys go to the base class unless they are action keys
        switch(keyCode){
        case KEY_NUM1 :
        case KEY_NUM3 :
        case 21 :
        case -21 :
        case 22 :
        case -22 :
        case -6 :
        case -7 :
            // An action key leaves the switch and is handled as navigation or fire below.
            if(isActionKey(keyCode))
                break;
            super.keyPressed(keyCode);
            return;
        default : 
            break;
        }

    int action = getGameAction(keyCode);
    if (action == Canvas.UP || keyCode == KEY_NUM2) {
      if (items.size() > 0) {
        if (selected >= 1)
            --selected;
        else
            return;
      }
      else
        return;
    }
    else if (action == Canvas.DOWN || keyCode == KEY_NUM8) {
      if (items.size() > 0) {
        if (selected < (items.size() - 1))
          ++selected;
        else
          return;
      }
      else
        return;
    }
    else if ((action == Canvas.FIRE) || (keyCode == KEY_NUM5))
    {
        // Showing the chart returns without a repaint and without changing the check state.
        if(this.lp!=null)
        {
            this.lp.showChart(selected);
            return;
        }
        ((Item)items.elementAt(selected)).checked = !((Item)items.elementAt(selected)).checked;

    }
    else return;

    repaint();
  }

//
// HELPER METHODS
//

  public final void getCheckedStates(boolean[] stateArray) {
    // stateArray must not be longer than the item list, or elementAt throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < stateArray.length; ++i)
      stateArray[i] = ( (Item)items.elementAt(i)).checked;
  }

  /**
   * Draws a check box image, with a check mark when checked. Both images
   * are created once and cached.
   * @param b true if the image should be checked; false otherwise
   * @return the corresponding checked or unchecked image
   */
  private Image checkBoxImage(boolean b) {
    try {
      if (b) {
        if (checkedBox == null) {
          checkedBox = Image.createImage(font.getHeight() - 1 -2 , font.getHeight() - 1 - 2);
          Graphics g = checkedBox.getGraphics();
          g.drawRect(0, 0, checkedBox.getWidth() - 1, checkedBox.getHeight() - 1);
          int x0 = 0;
          int y0 = 0;
          int s = (checkedBox.getWidth()+checkedBox.getHeight())/2;
          g.drawLine(x0, y0 + s / 2, x0 + s / 2, y0 + s);
          // Here the check mark reaches the right edge; OptionsMenu stops it 3 pixels short.
          g.drawLine(x0 + s/2,y0+s,x0+s ,y0);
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
}
