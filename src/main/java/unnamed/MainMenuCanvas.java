/*
 * Full-screen main menu that lays nine icons out as a 3x3 grid, frames the selected one and keeps
 * the inherited title in step with the selection. Key presses move the selection linearly or by
 * rows. The fire key opens a screen through the controller's screen manager, a web page through
 * the platform, or a PopupMenu in callback mode whose choice returns through onSelect. Soft-key
 * commands are rebuilt from the account state on every showNotify, and commandAction routes them
 * to the screen manager. The grid is painted into a fresh back buffer, which the popups also
 * receive as their background.
 */
package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MainMenuCanvas extends CommandCanvas implements CommandListener, SelectionListener{
	// 主菜单图标列表
	public Vector menuIcons;
	// 当前选中项
	public int selectedIndex = 0;
	// 命令集合
	public Command feeCommand, exitCommand, loginCommand, registerCommand, accountCommand, lotteryCommand, helpCommand, configCommand;
    // 消息控制器
	public ESSQ controller;
	
/**
 * 显示主菜单
 */
	public MainMenuCanvas(MIDlet midlet, Image buffer, ESSQ controller) {
		super(midlet, null, buffer);
        setFullScreenMode(true);
		// The icon order is the item order: drawMenu reads elements 0 to 8 by index, and
		// setTitleForIndex, the fire branches and onSelect all use the same numbering, so exactly
		// nine icons must be added in this sequence.
		menuIcons = new Vector();
		// 开奖号
		menuIcons.addElement(IconUtil.loadImage("kj.png"));
		// 双色球图表
		menuIcons.addElement(IconUtil.loadImage("help.png"));
		// 专家荐号
		menuIcons.addElement(IconUtil.loadImage("zxgl.png"));
		// 双色球合买
		menuIcons.addElement(IconUtil.loadImage("jx.png"));
		// 信息服务
		menuIcons.addElement(IconUtil.loadImage("info.png"));
		// 中奖榜
		menuIcons.addElement(IconUtil.loadImage("center.png"));
		// 缩水大师
		menuIcons.addElement(IconUtil.loadImage("sh.png"));
		// 手机酷站
		menuIcons.addElement(IconUtil.loadImage("kuzhan.png"));
		// 装机必备
		menuIcons.addElement(IconUtil.loadImage("bibei.png"));
		loginCommand = new Command("会员登录", Command.ITEM, 1);
		registerCommand = new Command("会员注册", Command.ITEM, 1);
		helpCommand = new Command("软件帮助", Command.ITEM, 1);
		feeCommand = new Command("资费说明", Command.ITEM, 1);
		configCommand = new Command("配置网络", Command.ITEM, 1);
		accountCommand = new Command("我的帐户", Command.ITEM, 1);
		lotteryCommand = new Command("购彩投注", Command.ITEM, 1);
		exitCommand = new Command("退出", Command.BACK, 1);
		this.controller = controller;
		// 侦听命令
		setCommandListener(this);
        // These are cached for the first title and layout; paint reads them again so a size change
        // is picked up before each frame.
        width = getWidth();
        height = getHeight();
        setTitleForIndex(selectedIndex);
	}
	
	// 重载显界面添加命令处理
	public final void showNotify() {
		setFullScreenMode(true);
		// The inherited command vector is emptied first, so the commands added below are chosen
		// afresh each time the canvas is shown rather than built on the previous set.
		commands.removeAllElements();
		// With accountState 0 both login and register are offered. Otherwise a user id of 0 gives
		// login only, a positive id gives account and lottery, and a negative id adds neither.
		if(controller.getScreenManager().settings.accountState == 0){
			addCommand(loginCommand);
			addCommand(registerCommand);
		}else{
			if(controller.getUserId() == 0)
				addCommand(loginCommand);
			else if(controller.getUserId() > 0){
				addCommand(accountCommand);
				addCommand(lotteryCommand);
			}
		}
		// These four are added whatever the account state, after the state-dependent ones.
		addCommand(exitCommand);
		addCommand(feeCommand);
		addCommand(helpCommand);
		addCommand(configCommand);
	}

	
	public final void paint(final Graphics g) {
        width = getWidth();
        height = getHeight();
        // 菜单渲染
        drawMenu(g);
	}
	
    /**
     * 菜单渲染
     */
	private void drawMenu(Graphics g) {
        // A new image is created on every paint at the current size; it is also what the popups
        // get as their backdrop, so they show a snapshot of this grid.
        backBuffer = Image.createImage(width, height);
        final Graphics graphics;
        (graphics = backBuffer.getGraphics()).setFont(font);
        graphics.setColor(0xffdd33);
        graphics.fillRect(0, 0, width, height);
        // 九宫格实现
        final int topY = titleBarHeight;
        // The area between the title bar and the soft-key bar is split into three rows. For
        // example, height 320 with a 30-pixel title bar and a 30-pixel soft-key bar gives
        // (320-60)/3 = 86, and width 240 gives cellWidth 80; the integer-division remainder stays
        // unused.
        final int cellHeight = (height - titleBarHeight - CommandCanvas.softKeyBarHeight) / 3,
        		  cellWidth = width / 3, cellX = 0, cellY = topY; 
        final Vector cellList = new Vector();
        int cellx = cellX, celly = cellY;
        for(int i = 0; i < 9; i++){
        	// 每个栅格的信息
        	GridCell cell = new GridCell();
        	cell.x = cellx;
        	cell.y = celly;
        	cell.height = cellHeight;
        	cell.width = cellWidth;
        	// After every third cell (i = 2, 5, 8), x returns to the left edge and y drops one
        	// row, so cell i sits at row i/3 and column i%3; for example, i = 4 lands at x 80, y
        	// topY+86 with the sizes above.
        	if((i + 1) % 3 == 0){
        		cellx = cellX;
        		celly += cellHeight; 
        	}else	// 不分行
        		cellx += cellWidth;
        	// 加入栅格列表
        	cellList.addElement(cell);
        }
        // 渲染九宫格图标
		for(int i = 0; i < 9; i++){
			GridCell cell = (GridCell)cellList.elementAt(i);
			// 图标
			final Image cellImage = (Image)menuIcons.elementAt(i);
			// 被选中有高亮提示
			Image icon;
			// The selected icon is copied into a new image the size of the focus frame, offset by
			// 2 pixels. Both cases are placed using the plain icon's size, so the framed image
			// starts at the same top-left corner that the plain icon would.
			if(i == selectedIndex){
				final Image focus = IconUtil.loadImage("icon.png");
				icon = Image.createImage(focus.getWidth(), focus.getHeight());
				Graphics szg;
				(szg = icon.getGraphics()).drawImage(focus, 0, 0, Graphics.TOP | Graphics.LEFT);
				szg.drawImage(cellImage, 2, 2, Graphics.TOP | Graphics.LEFT);
			}else
				icon = cellImage;
			graphics.drawImage(icon, cell.x + (cell.width - cellImage.getWidth()) / 2, cell.y + (cell.height - cellImage.getHeight()) / 2, 
					Graphics.TOP | Graphics.LEFT);
		}
        // The parent paints onto the back buffer after the grid, so its drawing lands on top; the
        // finished buffer then goes to the screen in a single draw.
        super.paint(graphics);
        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public final void keyPressed(final int keyCode) {
		// 软键且非动作键交给父类处理
		if((keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM3 || Math.abs(keyCode) == 21 || Math.abs(keyCode) == 22 
				|| keyCode == -6 || keyCode == -7) && !this.isActionKey(keyCode)){
            // Keys 1 and 3, codes of magnitude 21 or 22, and -6 and -7 go to the parent as soft
            // keys, unless the parent reports them as action keys, in which case they fall through
            // to the navigation checks below.
            super.keyPressed(keyCode);
		} else if(getGameAction(keyCode) == Canvas.LEFT || keyCode == Canvas.KEY_NUM4){
			if(selectedIndex != 0){
				// Left and right step through 0 to 8 in reading order and cross row boundaries, so
				// index 3 moves left to 2; they stop at the ends instead of wrapping.
				selectedIndex--;
				setTitleForIndex(selectedIndex);
			}
		} else if(getGameAction(keyCode) == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6){
			if(selectedIndex != 8){
				selectedIndex++;
				setTitleForIndex(selectedIndex);
			}
		}else if(getGameAction(keyCode) == Canvas.UP || keyCode == Canvas.KEY_NUM2){
			if(selectedIndex < 0 || selectedIndex > 2){
				// Only indices 3 to 8 move up one row (for example, 7 becomes 4); the top row
				// stays put.
				selectedIndex -= 3;
				setTitleForIndex(selectedIndex);
			}
		} else if(getGameAction(keyCode) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8){
			if(selectedIndex < 6 || selectedIndex > 8){
				// Only indices 0 to 5 move down one row (for example, 2 becomes 5); the bottom row
				// stays put.
				selectedIndex += 3;
				setTitleForIndex(selectedIndex);
			}
		}else if(getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5){
			// Items 2 and 4 open a popup in callback mode. The choice comes back through
			// onSelect while selectedIndex still holds 2 or 4.
			if(selectedIndex == 0){
				controller.getScreenManager().showBlueList();
			}else if(selectedIndex == 1){
				controller.getScreenManager().showChartMenu();
			}else if(selectedIndex == 2){
				// The popup's bottom edge is anchored just above the soft-key bar. Its width and
				// height start at 0 and grow with each addItem. This canvas serves as both parent
				// and listener.
				final PopupMenu pm = new PopupMenu(midlet, 0, getHeight() - CommandCanvas.softKeyBarHeight, 0, 0, this, backBuffer, this);
				pm.mode = PopupMenu.MODE_CALLBACK;
				pm.addItem("3D精选10注及条件", null);
				pm.addItem("3D组选复式6码压缩", null);
				pm.addItem("3D直选复式54321码", null);
				pm.addItem("双色球红投注攻略", null);
				pm.addItem("双色球红精选决杀", null);
				pm.addItem("双色球蓝阶梯缩水", null);
				pm.addItem("专家战绩", null);
				pm.addItem("双色球彩信报", null);
				// The popup replaces this canvas on the display; its soft keys switch back to this
				// canvas.
				Display.getDisplay(midlet).setCurrent(pm);
			}else if(selectedIndex == 3){
				controller.getScreenManager().openPage("n_listhm.do?catId=11");
			}else if(selectedIndex == 4){
				final PopupMenu pm = new PopupMenu(midlet, 0, getHeight() - CommandCanvas.softKeyBarHeight, 0, 0, this, backBuffer, this);
				pm.mode = PopupMenu.MODE_CALLBACK;
				pm.addItem("冷热分析", null);
				pm.addItem("遗漏分析", null);
				pm.addItem("机选号码", null);
				Display.getDisplay(midlet).setCurrent(pm);
			}else if(selectedIndex == 5){
				controller.getScreenManager().openPage("n_bonusindex.do");
			}else if(selectedIndex == 6){
				controller.getScreenManager().showDetail(3, null);
			}else if(selectedIndex == 7){
				try {
					// Failures of the platform request are swallowed, so the menu simply stays as
					// it was and is repainted.
					midlet.platformRequest("http://site.example");
				} catch (Exception e) {
				}
			}else if(selectedIndex == 8){
				try {
					midlet.platformRequest("http://apps.example/zhmh.wml");
				} catch (Exception e) {
				}
			}
		}
		// Every key, including unhandled ones, triggers a repaint so the title and focus frame
		// follow the selection.
		repaint();
	}
	

	// 命令动作事件
	public final void commandAction(final Command c, final Displayable d) {
		// 通用命令动作事件
		if (c == exitCommand) {
			controller.getScreenManager().showPromo();
		}
		else if(c == configCommand){
			controller.getScreenManager().showNetworkMenu();
		}
		else if(c == helpCommand){
			controller.getScreenManager().showHelp();
		}
		else if(c == feeCommand){
			controller.getScreenManager().showActivation();
		} 
		else if(c == registerCommand){
			controller.getScreenManager().showRegister();
		} 
		else if(c == loginCommand){
			controller.getScreenManager().showLogin();
		} 
		else if(c == accountCommand){
			// Account and lottery both send a closable reply with an empty name to handleLink;
			// only the page after the "command_openurl?" prefix differs.
			final ServerReply reply = new ServerReply("", true);
			reply.url = "command_openurl?myspace.do";
			controller.getScreenManager().handleLink(reply);
		}
		else if(c == lotteryCommand){
			final ServerReply reply = new ServerReply("", true);
			reply.url = "command_openurl?index.do";
			controller.getScreenManager().handleLink(reply);
		} 
	}


	/**
	 * The item is chosen from two values: selectedIndex tells which popup was opened and index
	 * gives the row in it. Any other combination does nothing, including row 7 of the expert
	 * popup.
	 */
	public final void onSelect(final int index) {
		String str = "1元";
		// 专家精选
		if(selectedIndex == 2){
			// The confirm code is url + item code + separator + 0. num is "106000001", which is
			// not "106000002", so the separator is "#", and row 0 gives "61221103#0".
			final String url = "61221";
			final String num = "106000001",
					username = num.equals("106000002") ? "_" : "#";
			// 精选10注及条件
			if(index == 0)
				controller.getScreenManager().showConfirm("点播[博彩导师]3D精选10注及精准条件推荐," + str + "/条", num, 
						url + "103" + username + 0);
			// 3D组选复式6码压缩
			else if(index == 1)
				controller.getScreenManager().showConfirm("点播[博彩导师]3D组选复式6码压缩及独胆预测," + str + "/条", num, 
						url + "104" + username + 0);
			// 3D直选复式54321码
			else if(index == 2)
				controller.getScreenManager().showConfirm("点播[江北客]3D直选复式54321码压缩," + str + "/条", num, 
						url + "105" + username + 0);
			// 双色球红投注攻略
			else if(index == 3)
				controller.getScreenManager().showConfirm("点播[晚风]双色球红投注攻略," + str + "/条", num, 
						url + "202" + username + 0);
			// 双色球红精选决杀
			else if(index == 4)
				controller.getScreenManager().showConfirm("点播[晚风]双色球红精选决杀," + str + "/条", num, 
						url + "203" + username + 0);
			// 双色球蓝阶梯缩水
			else if(index == 5)
				controller.getScreenManager().showConfirm("点播[青石]双色球蓝阶梯缩水," + str + "/条", num, 
						url + "204" + username + 0);
			else if(index == 6)
				controller.getScreenManager().showExperts();
		}
		// 信息服务
		else if(selectedIndex == 4){
			// 冷热分析
			if(index == 0){
				controller.getScreenManager().showGreenList();
			}
			// 遗漏分析
			else if(index == 1){
				controller.getScreenManager().showHistoryList();
			}
			// 机选号码
			else if(index == 2){
        	    final String[] numb = new String[5];
        	    // Five tickets are made, each shaped as "a,b,c,d,e,f#nn": six distinct picks, then
        	    // a two-character special number.
        	    for(int i = 0; i < numb.length; i++){
        	        numb[i] = pickLotteryNumbers() + "#" + pickSpecialNumber();
        	    }
        	    controller.getScreenManager().showTextList(numb);
			}
		}
	}
	
	// 标题修正
	private void setTitleForIndex(final int index) {
		// Indices outside 0 to 8 leave the title unchanged.
		if(index == 0)
			title = "开奖号";
		else if(index == 1)
			title = "双色球图表";
		else if(index == 2)
			title = "专家荐号";
		else if(index == 3)
			title = "双色球合买";
		else if(index == 4)
			title = "信息服务";
		else if(index == 5)
			title = "彩民中奖榜";
		else if(index == 6)
			title = "缩水大师";
		else if(index == 7)
			title = "手机酷站";
		else if(index == 8)
			title = "装机必备";
	}


	/**
	 * Draws values from IconUtil.randomNumber(33) as strings until six distinct ones are
	 * collected, then joins them with commas.
	 */
	private static String pickLotteryNumbers() {
    	final StringBuffer sb = new StringBuffer();
		boolean exists;
    	// 记录各个数字
		final Vector v = new Vector();
		while(true){
	    	final String int6 = IconUtil.randomNumber(33) + "";
			exists = false;
			// The whole list is scanned for an equal string; a repeat is dropped and another value
			// is drawn, so the loop runs until six unique values exist.
			for(int i = 0; i < v.size(); i++){
				final String v_item = (String)v.elementAt(i);
				// 重复忽略
				if(v_item.equals(int6))
					exists = true;
			}
			if(exists)
				continue;
			if(v.size() > 0){
				// 插入有序
	    		for(int i = v.size() - 1; i >= 0; i--){
	    			final String v_item = (String)v.elementAt(i);
	    			if(int6.compareTo(v_item) > 0){
	    				if(i == v.size() - 1){
	    					v.addElement(int6);
	    					break;
	    				}
	    				v.insertElementAt(int6, i + 1);
		    			break;
	    			}
	    			else if(i == 0){
						v.insertElementAt(int6, i);
										// After inserting at the front, continue lowers i to -1,
										// which ends the scan.
										continue;
	    			}
	    		}
			}else
				v.addElement(int6);
			if(v.size() >= 6)
				break;
		}
		for(int i = 0; i < v.size(); i++){
			final String v_item = (String)v.elementAt(i);
            if(i != 0)
            	sb.append(",");
			sb.append(v_item);
		}
    	return sb.toString();
    }
	
	// 选择特殊号码
    private static String pickSpecialNumber(){
    	// Single-character results are padded to two characters, for example 7 becomes "07".
    	String v_item = IconUtil.randomNumber(16) + "";
    	if(v_item.length() < 2)
			v_item = "0" + v_item;
    	return v_item;
    }
}
