/*
 * Canvas that draws a list of text items as a bordered box whose bottom edge sits at anchorY, over
 * a background image, with a footer bar showing two labels. Each addItem widens the box to its
 * widest row, adds one row of height and resets the selection to the first item. Up and down move
 * the selection. Fire reports it either to the listener's onSelect (MODE_CALLBACK) or to the
 * parent's fireCommand (MODE_DEFAULT). Soft keys put the parent canvas back on the display. The
 * popup never dismisses itself after fire.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 弹出式菜单
 */
public final class PopupMenu extends Canvas {
	// 条目菜单列表
	public Vector menuItems;
	// 条目菜单项X坐标
	public int itemX = 2;
	// 当前选中游标位置
	public int selectedIndex = -1;
	// 未选中菜单项颜色，默认为黑色
	public int itemColor = 0;
	// 菜单字体
	public static Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	// 条目间距
	public static int padding = 2;
	// 菜单项
	private static class MenuItem {
		/**
		 * Item positions are not known until drawn; paint records itemX and itemY on each frame.
		 */
		public String label;
		// 菜单项横纵坐标
		public int itemX, itemY;
	}
	
    // 行高
    public static int itemHeight = menuFont.getHeight() + padding * 2;
    
    // 页脚高度
    public static int footerHeight = menuFont.getHeight() + padding * 2;

    // 菜单底部锚点
	public int anchorY;
	
	// 菜单长度
	public int menuWidth;
	
	// 菜单高度
	public int menuHeight;
	
	// 父级
	public CommandCanvas parentCanvas;
	
	// 所属MIDlet
	public MIDlet midlet;
    
    /**
     * The constructor starts every popup in MODE_DEFAULT; callers switch to MODE_CALLBACK by
     * assigning mode.
     */
    public static int MODE_CALLBACK = 1, MODE_DEFAULT = 2;
    
    // 运行模式
    public int mode;
    
    // 底层背景
    public Image backgroundImage;
    
    // 回调事件接收者
    public SelectionListener listener;
    
    /*
     * 构造函数
     */
	public PopupMenu(MIDlet midlet, final int anchor, final int anchorY, final int menuWidth, final int menuHeight, final CommandCanvas parentCanvas,
			Image backgroundImage, SelectionListener listener) {
		this.mode = MODE_DEFAULT;
		this.midlet = midlet;
		this.anchorY = anchorY;
		this.menuWidth = menuWidth;
		this.menuHeight = menuHeight;
		menuItems = new Vector();
		// The vector was just created empty, so selectedIndex stays -1 here until the first
		// addItem.
		if (menuItems.size() > 0)
			selectedIndex = 0;
		setFullScreenMode(true);
		this.parentCanvas = parentCanvas;
		this.backgroundImage = backgroundImage;
		this.listener = listener;
	}
	
	/**
	 * 添加条目菜单
	 * 菜单项没有任何业务逻辑，仅仅发布命令即委托给parent处理
	 */
	public final int addItem(final String label, final Image icon){
		// 创建条目菜单项
		final MenuItem pmItem = new MenuItem();
		pmItem.label = label;
		// 添加项并自动设置默认选项
		menuItems.addElement(pmItem);
		// The size is at least 1 after the add, so every addItem moves the selection back to row
		// 0.
		if (menuItems.size() > 0)
			selectedIndex = 0;
		// 计算最长条目宽度以确定菜单宽度
        final int item_width = menuFont.stringWidth(label) + 
                padding * 2 +
                    (icon == null ? 0 : icon.getWidth()) + padding * 3;
        // Width needed = label width + 2*padding + icon width + 3*padding. For example, a 70-pixel
        // label with no icon needs 70+4+6 = 80. Only the icon's width is used; the icon itself is
        // not stored.
        if(item_width > menuWidth)
        	menuWidth = item_width;
        // 累加高度
		this.menuHeight += PopupMenu.itemHeight;
	    // The box occupies the rows from anchorY - menuHeight down to anchorY, and only that
	    // region is repainted.
	    repaint(0, anchorY - this.menuHeight, menuWidth, this.menuHeight);
	    return menuItems.size() - 1;
	}

	/**
	 * 选项变更
	 */
    public final void setSelectedIndex(final int value) {
        // Values outside 0 to size-1 are ignored and the selection is left as it was.
        if (value < menuItems.size() &&
            value >= 0) {
            this.selectedIndex = value;
            repaint(0, anchorY - this.menuHeight, menuWidth, this.menuHeight);  
        }
    }
    
	/**
	 * 绘制菜单
	 */
    public final void paint(final Graphics g) {
	    int itemY;
	    final Graphics graphics = g;
        if(backgroundImage != null)
            graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	    graphics.setFont(menuFont);
        // 菜单边界
	    graphics.setColor(0xfeee96);
	    // 大小扩展一个像素实现框线
	    graphics.fillRect(0, anchorY - this.menuHeight, menuWidth, this.menuHeight);
	    // 菜单背景
	    graphics.setColor(0x9a0000);
	    // The dark fill is inset one pixel on every side inside the light fill, leaving a 1-pixel
	    // light border.
	    graphics.fillRect(1, anchorY - this.menuHeight + 1, menuWidth - 2, this.menuHeight - 2);
	    // 当前菜单项， X坐标和菜单本身没有区别
	    final int current_item_x = itemX;
	    itemY = anchorY - this.menuHeight;
	    final int item_height = itemHeight;
	    // 绘制菜单项
	    for(int i = 0; i < menuItems.size(); i++){
	        // 取条目
	        final MenuItem mi = (MenuItem)menuItems.elementAt(i);
	        // 设置文本颜色(非选中状态)
            graphics.setColor(itemColor);
            // 标识当前坐标，用于选中命令
            mi.itemX = current_item_x;
            mi.itemY = itemY;
            // 选中状态
            if(selectedIndex == i){
	            // 设置选中效果
	            graphics.setColor(0xf52c00);
	            // The highlight starts at itemX and stops 3 pixels short of menuWidth, with a
	            // 1-pixel gap above and below the row.
	            graphics.fillRect(mi.itemX, mi.itemY + 1, menuWidth - 3, itemHeight - 2);
            }
            graphics.setColor(0xfeee96);
            // 绘制条目文本
	        graphics.drawString(mi.label, mi.itemX + padding, mi.itemY + padding, Graphics.TOP | Graphics.LEFT);
	        itemY += item_height;
        }
        graphics.setColor(0x661a14);
        // The footer spans the full canvas width at the bottom, independent of the menu box.
        graphics.fillRect(0, getHeight() - footerHeight, getWidth(), footerHeight);
        graphics.setColor(0xffee99);
        graphics.drawString("菜单", padding, getHeight() - footerHeight + padding, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("取消", getWidth() - PopupMenu.menuFont.stringWidth("取消") - 2, getHeight() - footerHeight + padding, Graphics.TOP | Graphics.LEFT);
	}

    /**
     * 判断是否导航键
     */
    private boolean isNavigationKey(final int keyCode){
    	// getGameAction throws IllegalArgumentException for invalid key codes; the catch turns any
    	// such failure into "not a navigation key".
    	try {
    		if(getGameAction(keyCode) == Canvas.UP || getGameAction(keyCode) == Canvas.DOWN ||
        		getGameAction(keyCode) == Canvas.LEFT || getGameAction(keyCode) == Canvas.RIGHT)
        		return true;
		} catch (Exception e) {
		}
        return false;
    }
	
	public final void keyPressed(final int keyCode) {
		// Left and right soft keys act the same: both return to the parent canvas, unless the
		// device maps that code to a direction, in which case it falls through to the navigation
		// checks.
		if(keyCode == Canvas.KEY_NUM1 || Math.abs(keyCode) == 21 || keyCode == -6){
            if(!isNavigationKey(keyCode)){
                Display.getDisplay(midlet).setCurrent(parentCanvas);
                return;
            }
        }else if(keyCode == Canvas.KEY_NUM3 || Math.abs(keyCode) == 22 || keyCode == -7){
            if(!isNavigationKey(keyCode)){
                Display.getDisplay(midlet).setCurrent(parentCanvas);
                return;
            }
        }
		if(getGameAction(keyCode) == Canvas.UP || keyCode == Canvas.KEY_NUM2){
			// The selection stays within 0 to size-1, and nothing moves while the list is empty.
			if(menuItems.size() > 0 && selectedIndex >= 1){
				selectedIndex--;
	    	    repaint(0, anchorY - this.menuHeight, menuWidth, this.menuHeight);
			}
		}else if(getGameAction(keyCode) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8){
			if(menuItems.size() > 0 && selectedIndex < menuItems.size() - 1){
				selectedIndex++;
	    	    repaint(0, anchorY - this.menuHeight, menuWidth, this.menuHeight);
			}
		}else if(getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5){
            // With no listener set, fire does nothing in callback mode.
            if(mode == MODE_CALLBACK){
                if(listener != null)
                    listener.onSelect(selectedIndex);
            }else{
                parentCanvas.fireCommand(selectedIndex);
            }
        }
	}
	
}
