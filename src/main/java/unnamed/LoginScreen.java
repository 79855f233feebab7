/*
 * Draws a full-screen login form with a phone box and a password box, and lets the keypad move
 * focus among three positions: 0 is the phone box, 1 the password box, and 2 has no box drawn.
 * Fire on a box opens a TextBox, and its OK or cancel command comes back to commandAction, which
 * stores the text according to the current focus and shows this canvas again. The login,
 * cancel-login and help commands hand control to the controller's screen manager. This object
 * listens for commands on both the canvas and each text box, so commandAction handles both sets.
 */
package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class LoginScreen extends CommandCanvas implements CommandListener{

    public Command cancelLoginCommand;
    public Command loginCommand;
    public Command helpCommand;
    public ESSQ controller;

    public LoginScreen(MIDlet m, Image backgroundImage, ESSQ con,String phone) {
        super(m,null,backgroundImage);
        this.setFullScreenMode(true);

        cancelLoginCommand = new Command("取消", Command.BACK, 1);
        this.addCommand(cancelLoginCommand);

        loginCommand = new Command("登录", Command.ITEM, 1);
        this.addCommand(loginCommand);

        this.controller = con;
        // A phone number passed in here appears in the first box, and because it is non-empty,
        // fire no longer reopens phone entry.
        this.phone = phone;

        this.setCommandListener(this);
    }


    public final void paint(Graphics g) {
      //draw the login form through a back buffer
        drawLoginForm(g);
    }

    public int focusIndex = 0;

    private void drawLoginForm(Graphics g) {
      // The buffer is rebuilt at the current canvas size on every paint and then copied to the
      // screen with a single drawImage.
      backBuffer = Image.createImage(getWidth(),getHeight());
      Graphics g2 = backBuffer.getGraphics();
      g2.setFont(font);
      //background
      g2.setColor(0x0A4D08);
      g2.fillRect(0,0,getWidth(),getHeight());

      //login
      g2.setColor(0xffffff);
      String title =  "用户登录";
      int height = 20;
      int h = 0;
      g2.drawString(title,(backBuffer.getWidth()-font.stringWidth(title))/2,h + height ,Graphics.LEFT | Graphics.TOP);

      //phone number
      g2.setColor(0xFEEE96);
      // Each step adds one row (font height plus twice the padding). With font height 12 and
      // padding 2, the title is at 20, the phone prompt at 36, the phone box at 52, the password
      // prompt at 73 (5 extra pixels) and the password box at 89.
      g2.drawString("*请输入登陆手机号",20,height +=(font.getHeight()+padding*2)
                    ,Graphics.LEFT | Graphics.TOP);
      // The focused box is outlined in white and the others in green.
      if(focusIndex == 0)
        g2.setColor(0xffffff);
      else {
        g2.setColor(0x0A9D0E);
      }
      g2.drawRect(20,height += (font.getHeight()+padding*2),backBuffer.getWidth() - 40,font.getHeight()+padding*2);
      if(phone != null && !phone.equals("")){
        g2.setColor(0xffffff);
        g2.drawString(phone,22,height + padding,Graphics.LEFT | Graphics.TOP);
      }
      g2.setColor(0xFEEE96);

      //password
      g2.drawString("*请输入密码",20,height += (font.getHeight()+padding*2+5),Graphics.LEFT | Graphics.TOP);
      if(focusIndex == 1)
         g2.setColor(0xffffff);
      else {
        g2.setColor(0x0A9D0E);
      }
      g2.drawRect(20,height += (font.getHeight()+padding*2),backBuffer.getWidth() - 40,font.getHeight()+padding*2);
      if(password != null && !password.equals("")){
         g2.setColor(0xffffff);
         StringBuffer pw = new StringBuffer();
         // One asterisk per character shows the length but hides the text.
         for(int i=0;i<password.length();i++){
           pw.append("*");
         }
         g2.drawString(pw.toString(),22,height + padding,Graphics.LEFT | Graphics.TOP);
      }
      
      height += font.getHeight();

      g2.setColor(0x0A9D0E);

      g.drawImage(backBuffer,0,0,Graphics.LEFT | Graphics.TOP);
      // The base class paints after the buffer is copied, so its drawing appears over the form.
      super.paint(g);
    }


    public final void keyPressed(int keyCode) {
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
            if(isActionKey(keyCode))
                break;
            super.keyPressed(keyCode);
            this.repaint();
            return;
        default : 
            break;
        }

      // Up and down wrap through 0, 1 and 2, so up from the phone box lands on position 2, which
      // has no box drawn.
      if(keyCode == Canvas.KEY_NUM2 || getGameAction(keyCode) == Canvas.UP){
          if(focusIndex == 0)
            focusIndex = 2;
          else if(focusIndex == 1)
            focusIndex = 0;
          else if(focusIndex == 2)
            focusIndex = 1;
      }
      else if(keyCode == Canvas.KEY_NUM8 || getGameAction(keyCode) == Canvas.DOWN){
          if(focusIndex == 0)
            focusIndex = 1;
          else if(focusIndex == 1)
            focusIndex = 2;
          else if(focusIndex == 2)
            focusIndex = 0;
      }
      else if(keyCode == Canvas.KEY_NUM5 || getGameAction(keyCode) == Canvas.FIRE){
          if((focusIndex == 0)){
            if(phone != null && !phone.equals("")) {
              this.repaint();
              return;
            }
            // The phone entry starts empty and is numeric, up to 11 characters.
            textBox = new TextBox("登录手机号", "", 11, TextField.NUMERIC);
          }else if(focusIndex == 1)
            textBox = new TextBox("密码", password, 16, TextField.PASSWORD);
          else {
            this.repaint();
            return;
          }
          // Showing the text box hides this canvas until OK or cancel returns through
          // commandAction.
          textBox.setCommandListener(this);
          textBox.addCommand(okCommand);
          textBox.addCommand(cancelCommand);

          Display.getDisplay(midlet).setCurrent(textBox);
      }

        this.repaint();
    }

    public TextBox textBox;
    public Command okCommand = new Command("确认",Command.OK ,1),cancelCommand = new Command("取消",Command.BACK ,1);
    public String phone;
    public String password;
    public final void commandAction(Command c, Displayable d) {
        // Canvas commands return early, so this canvas is not made current again afterwards.
        if(c == helpCommand)
        {
            controller.getScreenManager().showHelp();
            return;
        }
        else if (c == loginCommand)
        {
            controller.getScreenManager().submitLogin();
            return;
        }
        else if(c == cancelLoginCommand)
        {
            controller.getScreenManager().showHome();
            return;
        }
      else if (c == okCommand) {
        // focusIndex cannot change while the text box is current, because key events go to the
        // text box and not to this canvas. Cancel keeps the old value.
        if(focusIndex == 0)
          phone = textBox.getString();
        else if(focusIndex == 1)
          password = textBox.getString();
      }
      else if(c == cancelCommand){
      }

      Display.getDisplay(midlet).setCurrent(this);
    }
}
