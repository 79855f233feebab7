/*
 * Runs the screen flow of a MIDP lottery-analysis client by acting as command, page, message and
 * selection listener for every screen it builds. User actions reach commandAction, handleLink or
 * onSelect, which either build a local screen from fixed text or cached draw data, or start a
 * server call through app.getApi() behind a ProgressScreen. Server replies come back through
 * onMessage, which fills the shared draw fields and uses pendingView to open the view that asked
 * for the data. Most chart and list views first call isActivated and show an SMS activation prompt
 * instead while the stored activation level is below 1. Registration, login, network mode and
 * outgoing SMS are handled here as well.
 */
package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Holds all navigation state in instance fields; the screen fields are compared by identity in
 * commandAction, so a screen is matched only while its field still refers to it.
 */
public final class LotteryApp implements CommandListener, PageListener, MessageHandler, SelectionListener {
   public MIDlet midlet;
   public ESSQ app;
   public Settings settings;
   /**
    * Shared by every FormScreen through onStateChanged; commandAction tells it apart from other
    * commands by reference, not by label.
    */
   public static Command backCommand = new Command("返回", Command.BACK, 1);
   private static Command toHomeCommand = new Command("首页", Command.SCREEN, 1);
   public static Command homeCommand = new Command("首页", Command.SCREEN, 1);
   public static Command confirmCommand = new Command("确认", Command.SCREEN, 1);
   public ProgressScreen waitScreen;
   public FormScreen mainList;
   public MainMenuCanvas homeScreen;
   public MessageCanvas alertScreen;
   public Displayable alertReturnScreen;
   public Command okCommand;
   public MessageCanvas infoAlert;
   public Command quitCommand;
   public Command closeCommand;
   public Command actionCommand;
   public String lotteryName;
   public String drawTime;
   public int drawCount;
   public String prizeInfo;
   public String[] drawNumbers;
   public String[] drawPeriods;
   public String currentPage;
   public CheckList chartScreen;
   public Command selectCommand;
   public Command chartBackCommand;
   public NumberGridCanvas redChartScreen;
   public CalendarCanvas blueChartScreen;
   public ChartCanvas redFeatureScreen;
   public OddEvenGridCanvas blueFeatureScreen;
   public Command returnCommand;
   public Command blueCommand;
   public String redBallInfo;
   public String blueBallInfo;
   public String statsInfo;
   public String historyInfo;
   /**
    * Which view to open once a data reply arrives: 1 red list, 2 blue list, 3 red chart, 4 red
    * features, 5 blue features, 6 stats list, 7 history list; any other value falls back to the
    * home screen.
    */
   private int pendingView;
   public String smsContent;
   public String smsNumber;
   public MessageCanvas smsConfirmAlert;
   public String targetNumber;
   public String messageBody;
   public MessageCanvas activationAlert;
   public Command yesCommand;
   public Command noCommand;
   /**
    * Set by the SMS worker threads so a second "yes" press while a message is in flight starts no
    * new thread.
    */
   private boolean sending;
   public Displayable returnScreen;
   public BaseLotteryCanvas detailScreen;
   public LoginScreen loginForm;
   public InputForm registerForm;
   public Command registerCommand;
   public Command cancelCommand;
   public int userId;
   /**
    * URLs of visited FormScreen pages, oldest at the bottom; showHome empties it.
    */
   public Stack pageStack;//页面历史栈
   /**
    * Creates the stack on first use and ignores a URL already anywhere in the stack, so revisiting
    * a page does not add a second entry.
    */
   public final void pushPage(String url) {
	   if (pageStack == null) {
		   pageStack = new Stack();
	   }
	   if (!pageStack.contains(url)) {
		   pageStack.addElement(url);
	   }
   }
   /**
    * Goes back one page from the page showing url: it pops the top entry and, when that entry is
    * url itself, pops once more to reach the page before it, then reloads that URL into the
    * current FormScreen.
    */
   private void popPage(String url) {
		if (pageStack == null || pageStack.empty()) {
			Display.getDisplay(this.midlet).setCurrent(this.mainList);
		} else {
			String popurl = (String) pageStack.pop();
			// Falls back to mainList when nothing is left below the popped entry, or when the
			// popped entry was url and the one under it is the page mainList already shows; the
			// short-circuit order keeps peek from running on an empty stack.
			if (pageStack == null || pageStack.empty() || popurl.equals(url) && pageStack.peek().equals(this.mainList.currentUrl)) {
				Display.getDisplay(this.midlet).setCurrent(this.mainList);
				return;
			}
			// With stack [A, B] and url B, the first pop yields B, so a second pop yields A, which
			// is then reloaded.
			if (popurl.equals(url)) {
				popurl = (String) pageStack.pop();
			}
			// The reload happens only when the displayed screen is a FormScreen; otherwise the URL
			// has been popped but the display is left unchanged.
			if (popurl != null) {
				FormScreen fs = null;
				if(Display.getDisplay(this.midlet)
						.getCurrent() instanceof FormScreen){
					fs = (FormScreen)Display.getDisplay(this.midlet)
							.getCurrent();
					fs.loadUrl(popurl);
				}

			}
		}
	}    
   /**
    * Sets defaults, then loads Settings and passes its network mode to the API; a stored mode of 0
    * is saved as 1 first, so the API is never given mode 0 from here. Any exception while loading
    * settings is swallowed, which leaves settings possibly null.
    */
   public LotteryApp(MIDlet midlet, ESSQ app) {
      this.registerForm = null;
      this.currentPage = "";
      this.drawNumbers = null;
      this.drawPeriods = null;
      this.redBallInfo = null;
      this.blueBallInfo = null;
      this.statsInfo = null;
      this.pendingView = 0;
      this.smsContent = "";
      this.smsNumber = "";
      this.sending = false;
      this.okCommand = new Command("确定", Command.BACK, 1);
      this.midlet = midlet;
      this.app = app;

      try {
         this.settings = Settings.getInstance();
         if (this.settings.networkMode == 0) {
            this.settings.setNetworkMode(1);
         }

         app.getApi().setNetworkMode(this.settings.networkMode);
      } catch (Exception ex) {
       
      }

   }

   /**
    * Called on canvas state changes; on every call after the first it gives FormScreens the back
    * command, and the home command too unless the screen has showHistoryRequest set, then makes
    * this object the command listener.
    */
   public final void onStateChanged(CommandCanvas current, boolean firstTime) {
      if (!firstTime) {
         if (current instanceof FormScreen){
        	 current.addCommand(backCommand);
        	 FormScreen fs = (FormScreen)current;
        	 if (!fs.showHistoryRequest) {
        		 current.addCommand(homeCommand);
        	 }
         }
         current.setCommandListener(this);
      }
   }

   /**
    * Dispatches first on the three shared static commands, whatever screen shows them, then on the
    * current screen's identity against the screen fields, and finally on the specific command of
    * that screen.
    */
   public final void commandAction(Command command, Displayable current) {
      if(command == backCommand){
    	  // An open detail screen takes priority: back from any page returns to it until
    	  // closeDetail clears the field.
    	  if(this.detailScreen != null){
    		  Display.getDisplay(this.midlet).setCurrent(this.detailScreen);
    	  }else{
    		  // Back on the top list restarts the app screens; on any other screen the current
    		  // display is cast to FormScreen, so this branch expects a FormScreen to be showing.
    		  if (Display.getDisplay(this.midlet).getCurrent() == this.mainList) {
    		         this.app.restartScreens();
    		   }else{
    			   FormScreen fs = (FormScreen)Display.getDisplay(this.midlet).getCurrent();
    			   // A page with a URL goes back through the page stack; a page built locally from
    			   // fixed items has no URL and goes straight home.
    			   if(fs.currentUrl != null && !fs.currentUrl.equals("")){
    				   this.popPage(fs.currentUrl);
    			   }else{
    				   this.showHome();
    			   }   
    		   }
    	  }
      }else if(command == toHomeCommand){
    	  this.showHome();
      }else if(command == homeCommand){
    	  this.app.restartScreens();
      }else if(current == this.mainList){
    	  if(command == this.actionCommand){
    		  this.app.exitApp();
    		  return;
    	  }
      }else if(current == this.alertScreen){
         // The OK command returns to the screen saved by showAlert, or home when none was saved;
         // any command discards the alert so the next showAlert builds a fresh one.
         if(command==this.okCommand){
            Display.getDisplay(this.midlet).setCurrent(this.alertReturnScreen != null ? this.alertReturnScreen : this.homeScreen);
         }
         this.alertScreen = null;
      }else if(current==this.infoAlert){
         // The info alert offers quit or close; close clears its commands and the alert so they
         // are rebuilt next time.
         if(command==this.quitCommand){
            this.app.exitApp();
         }else if(command == this.closeCommand){
            this.showHome();
            this.closeCommand = null;
            this.quitCommand = null;
            this.infoAlert = null;
         }
      }else if(current == this.chartScreen){
        // selectCommand opens the chart at the list's selected index, 0 to 2 in the order the
        // items were added in showChartMenu.
        if(command == this.selectCommand){
           this.showChart(this.chartScreen.selected);
        }
        if(command == this.chartBackCommand){
           this.selectCommand = null;
           this.chartBackCommand = null;
           Display.getDisplay(this.midlet).setCurrent(this.homeScreen);
           this.chartScreen = null;
        }
     }else if(current == this.redChartScreen){
        if(command == this.blueCommand){
           String[] labels = new String[15];
           String[] values = new String[15];

           // Entries from index 2 onward fill slots 0 upward, so with 17 draw entries all 15 slots
           // are filled and with fewer the tail stays null.
           for(int i = 2; i < this.drawNumbers.length; ++i) {
              labels[i - 2] = this.drawNumbers[i].substring(this.drawNumbers[i].indexOf("#") + 1);
              values[i - 2] = this.drawPeriods[i];
           }

           this.showBlueChart(labels, values, this.redChartScreen.title);
        }

        if(command == this.returnCommand){
           this.showChartMenu();
        }
     }else if(current==this.blueChartScreen){
        this.showChartMenu();
     }else if(current == this.redFeatureScreen){
        if(command == this.returnCommand){
           this.showChartMenu();
        }
     }else if(current == this.blueFeatureScreen){
        if(command == this.returnCommand){
           this.showChartMenu();
        }
     }else if(current == this.activationAlert){
        if(command == this.yesCommand){
           this.startActivation();
        }else if(command == this.noCommand){
           this.showHome();
           this.noCommand = null;
           this.yesCommand = null;
           this.activationAlert = null;
        }
     }else if(current == this.smsConfirmAlert){
        if(command == this.yesCommand){
           this.startSmsSend();
        }else if(command == this.noCommand){
           this.showHome();
           this.noCommand = null;
           this.yesCommand = null;
           this.smsConfirmAlert = null;
        }
     }else if(current == this.registerForm){
        // Validates the four fields in order and stops at the first failure, showing its message
        // on the current screen; returnScreen is set first so an error reply from the server comes
        // back to this form.
        if(command == this.registerCommand){
           this.returnScreen = this.registerForm;
           String phone = this.registerForm.getField(0).text;
           if(phone == null || phone.trim().equals("")){
        	   this.app.refreshCurrent("手机号不能为空！");
              return;
           }

           // A phone number needs exactly 11 characters, each found in the ten-digit string;
           // "1380000000" with 10 digits fails here before the digit check.
           if(phone.length() != 11){
        	   this.app.refreshCurrent("必须为11为手机号！");
              return;
           }

           String digits = "0123456789";

           for(int i = 0; i < phone.length(); ++i){
              if(digits.indexOf(phone.substring(i, i + 1)) < 0){
            	  this.app.refreshCurrent("手机号只能输入数字！");
                 return;
              }
           }

           String pwd = this.registerForm.getField(1).text;
           // A null password or one shorter than 5 or longer than 16 characters is rejected before
           // the character check runs.
           if(pwd == null || pwd.length() < 5 || pwd.length() > 16){
        	   this.app.refreshCurrent("密码只能在5-16位之间");
              return;
           }

           // Each password character must be a digit, an underscore or an ASCII letter; any other
           // character, a space included, stops registration.
           String allowed = "0123456789_abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

           for(int i = 0; i < pwd.length(); ++i){
              if(allowed.indexOf(pwd.substring(i, i + 1)) < 0){
            	  this.app.refreshCurrent("密码只能为数字、字母和下划线！");
                 return;
              }
           }

           String name = this.registerForm.getField(2).text;
           if(name == null || name.trim().equals("")){
        	   this.app.refreshCurrent("真实名称不能为空！");
              return;
           }

           String id = this.registerForm.getField(3).text;
           if(id == null || id.equals("")){
        	   this.app.refreshCurrent("证件号码不能为空！");
              return;
           }

           // Only the length of the identity number is checked, 15 or 18 characters; its content
           // is not.
           if(id.length() != 18 && id.length() != 15){
        	   this.app.refreshCurrent("身份证必须为15或者18位！");
              return;
           }

           // The phone number is sent as the partner argument, and the partner id comes from the
           // PARTNERID application property when set, otherwise 0.
           String partner = phone;
           int partnerId = 0;
           if(this.midlet.getAppProperty("PARTNERID") != null && !this.midlet.getAppProperty("PARTNERID").equals("")){
        	   partnerId = Integer.parseInt(this.midlet.getAppProperty("PARTNERID"));
           }

           // The progress screen is created before the call because it is handed to the API, and
           // onMessage later dismisses it when the reply arrives.
           this.waitScreen = new ProgressScreen(this.midlet, this.mainList, null, 3);

           try{
        	   // Exceptions from starting the request are swallowed; the progress screen is still
        	   // shown afterwards.
        	   this.app.getApi().register(pwd, phone, name, 1, id, partner, "", "", partnerId, this, this.waitScreen);
           }catch (Exception ex){}

           Display.getDisplay(this.midlet).setCurrent(this.waitScreen);
        }else if(command == this.cancelCommand){
           this.cancelCommand = null;
           this.registerCommand = null;
           this.registerForm = null;
           this.showHome();
        }
     }

   }

   /**
    * Shows a two-entry popup at the bottom of the home screen, just above the soft-key bar; picks
    * come back through onSelect with index 0 or 1.
    */
   public final void showNetworkMenu() {
      try {
         PopupMenu menu = new PopupMenu(this.midlet, 0, this.homeScreen.height -  CommandCanvas.softKeyBarHeight, 0, 0, this.homeScreen, this.homeScreen.backBuffer, 
        this);
         menu.mode = PopupMenu.MODE_CALLBACK;
         menu.addItem("cmwap", null);
         menu.addItem("cmnet", null);
         // Pre-selects the entry for the current mode: mode 1 maps to entry 0, any other mode to
         // entry 1, matching how onSelect stores them.
         menu.setSelectedIndex(this.settings.networkMode == 1 ? 0 : 1);
         Display.getDisplay(this.midlet).setCurrent(menu);
      } catch (Exception ex) {
         Display.getDisplay(this.midlet).setCurrent(this.homeScreen);
      }

   }

   /**
    * Builds the help page from fixed text items into a new mainList; the boolean on each item is
    * passed straight to ServerReply.
    */
   public final void showHelp() {
     
     
      this.mainList = new FormScreen(this.midlet,null, this, this, this.app, -1, false);
      Vector<ServerReply> items = new Vector<ServerReply>();
      items.addElement(new ServerReply("①本软件提供福彩双色球号码走势图表。彩民可通过软件分析走势图走势，然后直接定位,选取走势图未来的可能落点,选号更加精准。", true));
      items.addElement(new ServerReply("②提供开奖信息.双色球当期完整分析,帮助和指导彩民告别盲目选号，学习有针对性的选号投注；", true));
      items.addElement(new ServerReply("③旋转矩阵，科学选号", true));
      items.addElement(new ServerReply("一位被誉为“彩票黑客”的美国人Gail Howard创造的一种叫做“旋转矩阵”投注选号法。据称在美国彩票史上，这位“彩票黑客”运用“旋转矩阵”法，流水般地中出了74个大奖。这是一种基于“旋转矩阵”数学原理构造的选号法，其核心宗旨是：以极低的成本实现复式投注的效果。", true));
      items.addElement(new ServerReply("一些彩民由于未了解“旋转矩阵”的作用，都采取旧式的复式投注方式(即完全复式)，完完整整地拿去打彩，一些对复式投注进行深入研究的彩民发现进行复式投注浪费了不少成本。据研究者发现约有三分之一号码组合，实际上是不可能中奖或极难中奖的。那末如何以极低的成本实现复式投注的最佳效果呢？“旋转矩阵”法则有这些优点。", true));
      items.addElement(new ServerReply("实际上，旋转矩阵不是教你去如何选号的，而是教你如何科学地组合号码。相比于完全复式投注组合号码的方法，旋转矩阵有着投入低、中奖保证高的优点。举个例子讲，10个号码的中6保5型的旋转矩阵的含义就是，你选择了10个号码，如果其中包含了6个中奖号码，那么运用该矩阵提供的14注号码，你至少有一注中对5个号码的奖。本矩阵只要投入28元，而相应的复式投注需要投入420元。大家知道，用10个号码，只购买其中的14注，如果你胡乱组合的话，即使这10个号码中包含有6个中奖号码，你也很可能只中得一些小奖。而运用旋转矩阵的话，就可以得到一个对5个号码的奖的最低中奖保证。 ", true));
      items.addElement(new ServerReply("④用户请根据软件界面提示使用;", true));
      items.addElement(new ServerReply("客服400-000-0000", false));
      ServerReply dialItem;
    (dialItem = new ServerReply("拨打", true)).url = "tel:4000000000";
    items.addElement(dialItem);
      this.mainList.setItems(items);
     
     

      Display.getDisplay(this.midlet).setCurrent(this.mainList);
   }

   /**
    * Handles the command pseudo-URLs found on locally built pages: open a web page, go home, or
    * quit; other URLs are ignored here.
    */
   public final void handleLink(ServerReply evt) {
      if (evt.url.startsWith("command_openurl")){
    	  // The partner id sent to the web page defaults to 4 here, unlike registration, and is
    	  // replaced by the PARTNERID property when set.
    	  int partnerId = 4;
          if(ESSQ.instance.getAppProperty("PARTNERID")!=null 
        		  && !ESSQ.instance.getAppProperty("PARTNERID").equals("") ){
              partnerId = Integer.parseInt(ESSQ.instance.getAppProperty("PARTNERID"));
          }
          // Everything after the first '?' is the real target, so
          // "command_openurl?vipserviceaction.do?method=x" yields "vipserviceaction.do?method=x",
          // keeping its own query.
          String url = evt.url.substring(evt.url.indexOf("?")+1);
          String target = null;
          if(url.startsWith("http://")){
        	  target =  url;
          }else{
        	  // Relative targets are put under the fixed site base; absolute http targets are used
        	  // as they are.
        	  target = "http://lottery.example/" + url;
          }
          try {
        	  // The partner id is appended with '&' when the target already has a query, so
        	  // "index.do" becomes "index.do?partnerId=4" and "a.do?x=1" becomes
        	  // "a.do?x=1&partnerId=4".
        	  if(target.indexOf("?")>=0){
        		  url = target+"&partnerId="+partnerId;
        	  }else{
        		  url = target+"?partnerId="+partnerId;
        	  }
        	  // Without a stored token the page opens directly; with one, it is wrapped in a login
        	  // request carrying the user id and an MD5 of the token, with the page as its return
        	  // URL.
        	  if (Settings.getInstance().token==null || Settings.getInstance().token.equals("")){
        	      this.midlet.platformRequest(url);  
              }else{
              StringBuffer buf;   
        	  (buf = new StringBuffer()).append("http://lottery.example/loginbymd5.do?userId=").append(
         Settings.getInstance().userId).append("&md5=").append(
                          IconUtil.md5(Settings.getInstance().token)).append(
                          "&returnurl=").append(url);
        	  this.midlet.platformRequest(buf.toString());
              }
         } catch (Exception ex) {
         }
		return;
	
      } else if (evt.url.startsWith("command_backtoindex")) {
         this.showHome();
      } else if (evt.url.startsWith("command_quit")) {
         this.app.exitApp();
      }
   }

   /**
    * Creates the home canvas lazily on first use and clears the page history, so back navigation
    * never crosses a return to home.
    */
   public final void showHome() {
      if (this.homeScreen == null)
         this.homeScreen = new MainMenuCanvas(this.midlet, IconUtil.loadImage("titlelogo.png"), this.app);
      if(this.pageStack!=null){
    	  this.pageStack.removeAllElements();
      }
      Display.getDisplay(this.midlet).setCurrent(this.homeScreen);
   }

   /**
    * Single callback for every server reply: it dismisses the progress screen, sends failures to
    * an error alert, and otherwise reads the body according to replyType. Any exception while
    * reading shows a generic error on the current screen.
    */
   public final void onMessage(int code, String title, String contents, int replyType, DataInputStream itemDataInputStream) throws Exception {
      try {
         if (this.waitScreen != null) {
            this.waitScreen.dismiss();
            this.waitScreen = null;
         }

         // A non-zero code is an error; the alert returns to the screen saved before the request,
         // or home, and the server's message is used when one was sent.
         if (code != 0) {
            Displayable existing = this.returnScreen == null ? this.homeScreen : this.returnScreen;
            if (contents == null) {
               this.app.redirectScreen("出现错误，稍后再试！", existing);
            } else {
               this.app.redirectScreen(contents, existing);
            }

            return;
         }

         // Clears the pending marker in settings and records the reply title as the current page
         // name; empty titles leave the old name in place.
         this.settings.setPending(-1);
         this.setCurrentPage(title);
         
         // Login reply: user id, account, token and session id, in that order. The register reply
         // below reads token before account, so the two must not be merged without checking the
         // order.
         if (replyType==16){
        	 this.returnScreen = null; 
        	 int userId = itemDataInputStream.readInt();
            String account = IconUtil.readString(itemDataInputStream);
            String token = IconUtil.readString(itemDataInputStream);
            this.userId = userId;
            this.settings.setUserId(userId);
            this.settings.token = token;
            this.settings.setAccount(account);
            String sessionId = IconUtil.readString(itemDataInputStream);
            this.app.getApi().sessionId = sessionId;
            this.showHome();
            return;
         }else if (replyType==15){
            try {
            	int userId = itemDataInputStream.readInt();
                this.userId = userId;
                String token = IconUtil.readString(itemDataInputStream);
                String account = IconUtil.readString(itemDataInputStream);
                this.settings.setUserId(userId);
                this.settings.token = token;
                this.settings.setAccount(account);
                String sessionId = IconUtil.readString(itemDataInputStream);
                this.app.getApi().sessionId = sessionId;
                this.showRegisterSuccess(token);
            } catch (Exception ex) {
               this.app.showOnCurrent("出现错误，稍后再试！");
            }
          
            return;
         }else if (replyType==1032){
            this.lotteryName = IconUtil.readString(itemDataInputStream);
            this.drawTime = IconUtil.readString(itemDataInputStream);
            this.drawCount = itemDataInputStream.readInt();
            this.prizeInfo = IconUtil.readString(itemDataInputStream);
            this.redBallInfo = IconUtil.readString(itemDataInputStream);
            this.blueBallInfo = IconUtil.readString(itemDataInputStream);
            itemDataInputStream.readLong();
            int length = itemDataInputStream.readInt();
            Vector<String> labelList = new Vector<String>();
            Vector<String> valueList = new Vector<String>();

            for(int i = 0; i < length; ++i) {
               labelList.addElement(IconUtil.readString(itemDataInputStream));
               valueList.addElement(IconUtil.readString(itemDataInputStream));
            }

            // Pairs are stored reversed, so read order a, b, c gives drawNumbers [c, b, a]; the
            // chart code relies on this order from index 1 or 2 onward.
            this.drawNumbers = new String[length];
            this.drawPeriods = new String[length];

            for(int i = length - 1; i >= 0; --i) {
               this.drawNumbers[i] = labelList.elementAt(length - 1 - i);
               this.drawPeriods[i] = valueList.elementAt(length - 1 - i);
            }

            this.statsInfo = IconUtil.readString(itemDataInputStream);
            this.historyInfo = IconUtil.readString(itemDataInputStream);
            // Opens the view that triggered the request; because each show method finds its data
            // now set, it builds the screen instead of requesting again.
            if (this.pendingView == 1) {
               this.showRedList();
            } else if (this.pendingView == 2) {
               this.showBlueList();
            } else if (this.pendingView == 3) {
               // Same slicing as showChart index 0: entries from 2 onward, text before '#'. The
               // entries are expected to hold a '#' separator.
               String[] labels = new String[15];
               String[] values = new String[15];

               for(int i = 2; i < this.drawNumbers.length; ++i) {
                  labels[i - 2] = this.drawNumbers[i].substring(0, this.drawNumbers[i].indexOf("#"));
                  values[i - 2] = this.drawPeriods[i];
               }

               this.showRedChart(labels, values);
            } else if (this.pendingView == 4) {
               String[] labels = new String[15];
               String[] values = new String[15];

               for(int i = 2; i < this.drawNumbers.length; ++i) {
                  labels[i - 2] = this.drawNumbers[i].substring(0, this.drawNumbers[i].indexOf("#"));
                  values[i - 2] = this.drawPeriods[i];
               }

               this.showRedFeatures(labels, values);
            } else if (this.pendingView == 5) {
               // Blue features start one entry earlier than the red views, at index 1, and keep
               // the text after '#', so up to 16 slots are filled.
               String[] labels = new String[16];
               String[] values = new String[16];

               for(int i = 1; i < this.drawNumbers.length; ++i) {
                  labels[i - 1] = this.drawNumbers[i].substring(this.drawNumbers[i].indexOf("#") + 1);
                  values[i - 1] = this.drawPeriods[i];
               }

               this.showBlueFeatures(labels, values);
            } else if (this.pendingView == 6) {
               this.showGreenList();
            } else if (this.pendingView == 7) {
               this.showHistoryList();
            } else {
               this.showHome();
            }
         } else if (replyType == 0) {
        	 this.returnScreen = null;
            itemDataInputStream.readBoolean();
            itemDataInputStream.readBoolean();
               
            IconUtil.readString(itemDataInputStream);
            int length = itemDataInputStream.readInt();
            Vector<ServerReply> items = new Vector<ServerReply>();

            for(int i = 0; i < length; ++i) {
               ServerReply item = new ServerReply();
               item.readFrom(itemDataInputStream);
               items.addElement(item);
            }

            // Pre-selects the first item only when it is a link, so a leading plain-text line does
            // not get focus.
            if (items.size() > 0) {
               ServerReply item = items.firstElement();
               if (item.url != null && !item.url.equals("")) {
                  item.selected = true;
               }
            }


            this.mainList = new FormScreen(this.midlet,null, this, this, this.app, -1, false);
            this.mainList.setItems(items);
           

            Display.getDisplay(this.midlet).setCurrent(this.mainList);
         }
         
      } catch (Exception ex) {
         this.app.showOnCurrent("出现错误，稍后再试！");
      }

   }

   /**
    * Puts confirmCommand in the place of homeCommand on the given screen.
    */
   public static void setMenuCommands(FormScreen screen) {
      screen.replaceCommand(homeCommand, confirmCommand);
   }

   /**
    * Shows the strings as an options menu; the screen shown before it is kept in returnScreen so
    * returnToPrevious can go back.
    */
   public final void showTextList(String[] report) {
      this.returnScreen = Display.getDisplay(this.midlet).getCurrent();
      OptionsMenu menu = new OptionsMenu(this.midlet, 0, this.app);

      for(int i = 0; i < report.length; ++i) {
         menu.addItem(report[i]);
      }

      Display.getDisplay(this.midlet).setCurrent(menu);
   }

   /**
    * Like showTextList but passes the total computed by showCombination to the menu, and sits
    * behind the activation check.
    */
   private void showResultList(String[] report, int total) {
      if (this.isActivated()) {
         this.showActivationPrompt();
      } else {
         this.returnScreen = Display.getDisplay(this.midlet).getCurrent();
         OptionsMenu menu = new OptionsMenu(this.midlet, 0, this.app, total);

         for(int i = 0; i < report.length; ++i) {
            menu.addItem(report[i]);
         }

         Display.getDisplay(this.midlet).setCurrent(menu);
      }
   }
   
   /**
    * Clearing detailScreen lets back commands use page history again instead of returning to the
    * detail view.
    */
   public final void closeDetail() {
      this.detailScreen = null;
      this.showHome();
   }

   /**
    * Builds the detail canvas from the shared draw header fields, so those should come from a
    * draw-data reply before this is called.
    */
   public final void showDetail(int index, String msg) {
      this.detailScreen = new LotteryPickerCanvas(this.homeScreen, this.midlet, this.app, 11, 
              IconUtil.loadImage("titlelogo.png"), msg, index, this.drawTime, this.lotteryName, this.prizeInfo, this.drawCount, this.currentPage);
      Display.getDisplay(this.midlet).setCurrent(this.detailScreen);
   }
   /**
    * Goes to the screen saved in returnScreen, or home when none is saved.
    */
   public final void returnToPrevious() {
      if (this.returnScreen != null) {
         Display.getDisplay(this.midlet).setCurrent(this.returnScreen);
      } else {
         this.showHome();
      }

   }

   /**
    * Saves the current screen for returnToPrevious, then lets a new FormScreen load the URL; the
    * new screen is not put on the display here, and any exception is ignored.
    */
   public final void openPage(String url) {
      this.returnScreen = Display.getDisplay(this.midlet).getCurrent();
      try {
              this.mainList = new FormScreen(this.midlet,null, this, this, this.app, -1, false);
          this.mainList.loadUrl(url);
      }catch (Exception ex) {
        
      }
      
   }
   /**
    * Shows a message with one OK button and sets where OK returns to; an alert already on screen
    * is not replaced, so a second message during one is dropped.
    */
   public final void showAlert(String content, Displayable returnTo) {
      if (this.alertScreen == Display.getDisplay(this.midlet).getCurrent()) {
         return;
      }

      // When a progress screen is up, it is dismissed and the caller's return target is replaced
      // by the saved returnScreen, or home; a progress screen itself is never used as the target.
      if (Display.getDisplay(this.midlet).getCurrent() instanceof ProgressScreen) {
         ProgressScreen wait = (ProgressScreen)Display.getDisplay(this.midlet).getCurrent();
         wait.dismiss();
         returnTo = this.returnScreen != null && !(this.returnScreen instanceof ProgressScreen) ? this.returnScreen : this.homeScreen;
      }

      // Without a given target the current screen is used, again skipping a progress screen in
      // favour of returnScreen or home.
      if (returnTo != null) {
         this.alertReturnScreen = returnTo;
      } else {
         this.alertReturnScreen = Display.getDisplay(this.midlet).getCurrent();
         if (this.alertReturnScreen instanceof ProgressScreen) {
            ProgressScreen pending = (ProgressScreen)this.alertReturnScreen;
            pending.dismiss();
            this.alertReturnScreen = this.returnScreen != null ? this.returnScreen : this.homeScreen;
         }
      }

      this.alertScreen = new MessageCanvas(this.midlet, content);
      this.alertScreen.setCommandListener(this);
      this.alertScreen.addCommand(this.okCommand);
      Display.getDisplay(this.midlet).setCurrent(this.alertScreen);
      // returnScreen is consumed by the alert, so a later error reply falls back to home unless
      // another screen sets it again.
      this.returnScreen = null;
   }


   /**
    * Entry 0 stores network mode 1 and entry 1 mode 2, then passes the stored mode to the API; a
    * failed save leaves the old mode, which is still applied.
    */
   public final void onSelect(int index) {
      try {
         if (index == 0) {
            try {
               this.settings.setNetworkMode(1);
            } catch (Exception ex) {
            }

            this.app.getApi().setNetworkMode(this.settings.networkMode);
            this.showHome();
         } else if (index==1) {
            try {
               this.settings.setNetworkMode(2);
            } catch (Exception ex) {
            }

            this.app.getApi().setNetworkMode(this.settings.networkMode);
            this.showHome();
         }
      } catch (Exception ex) {
         this.showHome();
      }

   }

   /**
    * Shows the shop menu page.
    */
   public final void showPromo() {
      this.showShopMenu();
   }

   /**
    * Lists the submitted form values with the token received from the server; registerForm must
    * still be set, and the page uses the app's screen manager as listener instead of this object.
    */
   private void showRegisterSuccess(String pwd) {
      this.mainList = new FormScreen(this.midlet,null, this.app.getScreenManager(), this.app.getScreenManager(), this.app, -1, false);
      Vector<ServerReply> items = new Vector<ServerReply>();
      items.addElement(new ServerReply("您已经成功注册并登录！", true));
      items.addElement(new ServerReply("请妥善保管您的会员信息!", true));
      items.addElement(new ServerReply("手机号：" + this.registerForm.getField(0).text, true));
      items.addElement(new ServerReply("密码：" + pwd, true));
      items.addElement(new ServerReply("真实姓名：" + this.registerForm.getField(2).text, true));
      items.addElement(new ServerReply("身份证：" + this.registerForm.getField(3).text, true));
      ServerReply reply = new ServerReply(">>访问福彩体彩投注中心有惊喜", true);
      reply.url = "command_openurl?index.do";
      items.addElement(reply);
      reply = new ServerReply("返回首页", true);
      reply.url = "command_backtoindex";
      items.addElement(reply);
      this.mainList.setItems(items);
      this.mainList.setCommandListener(this.app.getScreenManager());
      Display.getDisplay(this.midlet).setCurrent(this.mainList);
   }

   /**
    * Builds the four-field form that commandAction validates by field index 0 to 3, so the field
    * order here must match those indexes; commands are created once and reused.
    */
   public final void showRegister() {
      try {
         this.registerForm = new InputForm(this.midlet, "注册用户", null, 0, 0);
         this.registerForm.addField("手机号(必填)", "", TextField.PHONENUMBER, 20, null, null);
         this.registerForm.addField("密码(必填)", "", TextField.PASSWORD, 16, null, null);
         this.registerForm.addField("真实姓名(必填)", "", TextField.ANY, 20, null, null);
         this.registerForm.addField("身份证", "", TextField.ANY, 18, null, null);
         if (this.registerCommand == null) {
            this.registerCommand = new Command("注册", Command.ITEM, 1);
         }

         this.registerForm.addCommand(this.registerCommand);
         if (this.cancelCommand == null) {
            this.cancelCommand = new Command("取消", Command.BACK, 1);
         }

         this.registerForm.addCommand(this.cancelCommand);
         this.registerForm.setCommandListener(this);
         Display.getDisplay(this.midlet).setCurrent(this.registerForm);
      } catch (Exception ex) {
         Display.getDisplay(this.midlet).setCurrent(this.mainList);
      }

   }

   /**
    * Checks the password length first, then an 11-character phone number, and shows the first
    * failing message; returnScreen is set so an error reply comes back to the login form.
    */
   public final void submitLogin() {
      this.returnScreen = this.loginForm;
      String passwd = this.loginForm.password;
      if (passwd != null && passwd.length() >= 5 && passwd.length() <= 16) {
         String phone = this.loginForm.phone;
         if (phone != null && phone.length() == 11) {
            if (passwd != null && !passwd.equals("")) {
               this.waitScreen = new ProgressScreen(this.midlet, this.mainList, null, 3);

               try {
                  this.app.getApi().login(phone, passwd, this, this.waitScreen);
               } catch (Exception ex) {
               }

               Display.getDisplay(this.midlet).setCurrent(this.waitScreen);
            }

         } else {
        	 this.app.refreshCurrent("请输入您注册的11位手机号！");
         }
      } else {
    	  this.app.refreshCurrent("密码只能在5-16位之间");
      }
   }

   /**
    * Opens the login form prefilled with the phone number saved in settings; on failure home is
    * shown.
    */
   public final void showLogin() {
      try {
         String phone = this.settings.savedPhone;
         this.loginForm = new LoginScreen(this.midlet, null, this.app, phone);
         Display.getDisplay(this.midlet).setCurrent(this.loginForm);
      } catch (Exception ex) {
         Display.getDisplay(this.midlet).setCurrent(this.homeScreen);
      }

   }

   /**
    * Null or empty locations are ignored so a reply without a title keeps the previous page name.
    */
   private void setCurrentPage(String location) {
      if (location != null && !location.equals("")) {
         this.currentPage = location;
      }

   }

   /**
    * Drops all chart screens and their commands, then reuses the cached chart list, creating it
    * and its commands only on first call.
    */
   public final void showChartMenu() {
      this.redChartScreen = null;
      this.blueChartScreen = null;
      this.redFeatureScreen = null;
      this.blueFeatureScreen = null;
      this.returnCommand = null;
      this.blueCommand = null;
      if (this.chartScreen == null) {
         this.chartScreen = new CheckList(this.midlet, "图表中心", true, 3 );
         this.chartScreen.addItem("开奖号号码分布图");
         this.chartScreen.addItem("红球基本特征");
         this.chartScreen.addItem("蓝球基本特征");
         this.selectCommand = new Command("选择", Command.ITEM, 1);
         this.chartBackCommand = new Command("返回", Command.BACK, 1);
         this.chartScreen.addCommand(this.selectCommand);
         this.chartScreen.addCommand(this.chartBackCommand);
         this.chartScreen.setCommandListener(this);
         this.chartScreen.lp =this;
      }

      Display.getDisplay(this.midlet).setCurrent(this.chartScreen);
   }

   /**
    * Index 0 is the red number chart, 1 red features, 2 blue features; without draw data it
    * records which one in pendingView and requests the data, and onMessage opens it later.
    */
   public final void showChart(int index) {
      if (this.drawNumbers == null) {
         if (index == 0) {
            this.pendingView = 3;
         } else if (index == 1) {
            this.pendingView = 4;
         } else if (index == 2) {
            this.pendingView = 5;
         }

         this.requestData();
      } else if (this.isActivated()) {
         this.showActivationPrompt();
      } else {
         String[] labels;
         String[] values;
         if (index == 0) {
            labels = new String[15];
            values = new String[15];

            // From drawNumbers of length 17, entries 2 to 16 become slots 0 to 14, each cut to the
            // text before '#'.
            for(int i = 2; i < this.drawNumbers.length; ++i) {
               labels[i - 2] = this.drawNumbers[i].substring(0, this.drawNumbers[i].indexOf("#"));
               values[i - 2] = this.drawPeriods[i];
            }

            this.showRedChart(labels, values);
         } else if (index == 1) {
            labels = new String[15];
            values = new String[15];

            for(int i = 2; i < this.drawNumbers.length; ++i) {
               labels[i - 2] = this.drawNumbers[i].substring(0, this.drawNumbers[i].indexOf("#"));
               values[i - 2] = this.drawPeriods[i];
            }

            this.showRedFeatures(labels, values);
         } else if (index == 2) {
            labels = new String[16];
            values = new String[16];

            // Blue features use entries from index 1, keeping the text after '#', so length 17
            // fills slots 0 to 15.
            for(int i = 1; i < this.drawNumbers.length; ++i) {
               labels[i - 1] = this.drawNumbers[i].substring(this.drawNumbers[i].indexOf("#") + 1);
               values[i - 1] = this.drawPeriods[i];
            }

            this.showBlueFeatures(labels, values);
         }
      }

   }

   /**
    * Shows the red distribution canvas with back and blue commands; commandAction finds it by
    * redChartScreen and switches to the blue chart from the same data.
    */
   private void showRedChart(String[] labels, String[] values) {
      if (this.isActivated()) {
         this.showActivationPrompt();
      } else {
         this.redChartScreen = new NumberGridCanvas(this.midlet, "红球中奖号码分布图", labels, values, 0);
         this.returnCommand = new Command("返回", Command.BACK, 1);
         this.redChartScreen.addCommand(this.returnCommand);
         this.blueCommand = new Command("蓝球", Command.ITEM, 1);
         this.redChartScreen.addCommand(this.blueCommand);
         this.redChartScreen.setCommandListener(this);
         Display.getDisplay(this.midlet).setCurrent(this.redChartScreen);
      }

   }

   /**
    * Blue distribution canvas; commandAction returns to the chart menu on any of its commands.
    */
   private void showBlueChart(String[] labels, String[] values, String[] headers) {
      if (this.isActivated()) {
         this.showActivationPrompt();
      } else {
         this.blueChartScreen = new CalendarCanvas(this.midlet, "蓝球中奖号码分布图", labels, values, 0, headers);
         this.returnCommand = new Command("返回", Command.BACK, 1);
         this.blueChartScreen.addCommand(this.returnCommand);
         this.blueChartScreen.setCommandListener(this);
         Display.getDisplay(this.midlet).setCurrent(this.blueChartScreen);
      }

   }

   /**
    * Red feature canvas with a single back command handled in commandAction.
    */
   private void showRedFeatures(String[] labels, String[] values) {
      if (this.isActivated()) {
         this.showActivationPrompt();
      } else {
         this.redFeatureScreen = new ChartCanvas(this.midlet, "红球基本特征", labels, values, 0);
         this.returnCommand = new Command("返回", Command.BACK, 1);
         this.redFeatureScreen.addCommand(this.returnCommand);
         this.redFeatureScreen.setCommandListener(this);
         Display.getDisplay(this.midlet).setCurrent(this.redFeatureScreen);
      }

   }

   /**
    * Blue feature canvas with a single back command handled in commandAction.
    */
   private void showBlueFeatures(String[] labels, String[] values) {
      if (this.isActivated()) {
         this.showActivationPrompt();
      } else {
         this.blueFeatureScreen = new OddEvenGridCanvas(this.midlet, "蓝球基本特征", labels, values, 0);
         this.returnCommand = new Command("返回", Command.BACK, 1);
         this.blueFeatureScreen.addCommand(this.returnCommand);
         this.blueFeatureScreen.setCommandListener(this);
         Display.getDisplay(this.midlet).setCurrent(this.blueFeatureScreen);
      }
   }


   /**
    * Saves the current screen, shows a progress screen and asks the API for draw data with this
    * object as handler; the data arrives in onMessage as reply type 1032.
    */
   private void requestData() {
      this.returnScreen = Display.getDisplay(this.midlet).getCurrent();
      this.waitScreen = new ProgressScreen(this.midlet, this.mainList, null, 3);

      try {
         this.app.getApi().loadData(this, this.waitScreen);
      } catch (Exception ex) {
      }

      Display.getDisplay(this.midlet).setCurrent(this.waitScreen);
   }

   /**
    * Builds the bet lines for a selected set of reds and blues from a stored table: times 1 takes
    * 7 to 9 reds and table "6_5", times 2 takes 7 to 12 reds and table "6_6". Only type 0 sets the
    * six-number size that these two branches need.
    */
   public final void showCombination(String[] labels, String[] price, int type, int times) {
      if (price.length < 1) {
         this.showAlert("至少选择一个蓝球!", null);
      } else {
          int redNumberCount= 0;
          if (type == 0) {
              redNumberCount = 6;
          }
          String indexRed = null;
          String[] group;
          int lotteryLength = labels.length;
          int everyPartLength = 0;
          int countZhuShu = 0;
          // countZhuShu is the number of six-number groups the table line for this red count must
          // hold, since group is sized by it and filled in chunks of six.
          if (redNumberCount == 6 && times == 1) {
              if (lotteryLength < 7) {
            	  this.showAlert("至少选择7个红球！", null);
                  return;
              }

              if (lotteryLength > 9) {
            	  this.showAlert("至多选择9个红球！", null);
                  return;
              }

              everyPartLength = 6;
              // Reads the line starting with the red count, e.g. "7:" from /6_5.txt, whose text
              // after the colon is a comma list of 1-based positions into labels.
              indexRed = this.readResourceLine(6 + "_" + 5, lotteryLength);
              if (lotteryLength == 7) {
                  countZhuShu = 6;
              } else if (lotteryLength == 8) {
                  countZhuShu = 12;
              } else if (lotteryLength == 9) {
                  countZhuShu = 30;
              }
          } else if (redNumberCount == 6 && times == 2) {
              if (lotteryLength < 7) {
            	  this.showAlert("至少选择7个红球！", null);
                  return;
              }

              if (lotteryLength > 12) {
            	  this.showAlert("至多选择12个红球！", null);
                  return;
              }

              everyPartLength = 6;
              indexRed = this.readResourceLine(6 + "_" + 6, lotteryLength);
              if (lotteryLength == 7) {
                  countZhuShu = 1;
              } else if (lotteryLength == 8) {
                  countZhuShu = 4;
              } else if (lotteryLength == 9) {
                  countZhuShu = 7;
              } else if (lotteryLength == 10) {
                  countZhuShu = 14;
              } else if (lotteryLength == 11) {
                  countZhuShu = 22;
              } else if (lotteryLength == 12) {
                  countZhuShu = 38;
              }
          }
         
         // Splits the position list and turns each run of six positions into one comma-joined line
         // of red labels.
         String[] indexs = IconUtil.split(indexRed,',');
         group = new String[countZhuShu];
         StringBuffer zhuShu = new StringBuffer();
         int zhuShuIndex = 0;

         for(int i = 0; i < indexs.length; ++i) {
            // A group is flushed when a new run of six starts, so positions 1..12 give two groups:
            // the first on reaching position 7, the second after the loop.
            if (i % everyPartLength == 0 && i > 0) {
               zhuShu.deleteCharAt(zhuShu.length() - 1);
               group[zhuShuIndex++] = zhuShu.toString();
               zhuShu.delete(0, zhuShu.length());
            }

            zhuShu.append(labels[Integer.parseInt(indexs[i]) - 1]).append(",");
         }

         // The last group is not flushed inside the loop; it is written after it, with its
         // trailing comma removed.
         zhuShu.deleteCharAt(zhuShu.length() - 1);
         group[group.length - 1] = zhuShu.toString();
         zhuShu = new StringBuffer();

         // All chosen blues are joined once with commas and attached to every red line.
         for(int i = 0; i < price.length; ++i) {
            zhuShu.append(price[i]);
            if (i != price.length - 1) {
               zhuShu.append(",");
            }
         }

         String[] hongBall = IconUtil.split(group[0],',');
         // The factor after group.length is C(n,6) for n reds per line, which is 1 for six reds;
         // so 7 reds with times 1 and 2 blues give 2·6·720·2/720 = 24. The products are taken
         // before dividing by 720.
         int total = 2 * group.length * hongBall.length * (hongBall.length - 1) * (hongBall.length - 2) * (hongBall.length - 3) * (hongBall.length - 4) * (hongBall.length - 5) * price.length / 720;

         // Each line becomes "reds#blues", the same '#' split the draw entries use.
         for(int i = 0; i < group.length; ++i) {
            group[i] = group[i] + "#" + zhuShu.toString();
         }

         this.showResultList(group, total);
      }
   }

   
   // Returns the text after the colon of the line in /fileName.txt that starts with "index:",
   // or of the last line when none matches.
   private String readResourceLine(String fileName, int index) {
      // Reads the resource byte by byte into a buffer that grows by 512 bytes whenever it fills;
      // any exception, a missing resource included, yields null.
      try {
         InputStream input = this.getClass().getResourceAsStream("/" + fileName + ".txt");
         byte[] buffer = new byte[512];
         int length = 0;

         byte value;
         while((value = (byte)input.read()) != -1) {
            if (value == 10) {
               String result;
               // A trailing carriage return is dropped, so lines ending in CR LF match the same as
               // LF-only lines.
               if (buffer[length - 1] == 13) {
                  result = new String(buffer, 0, length - 1);
               } else {
                  result = new String(buffer, 0, length);
               }

               // The prefix includes the colon, so index 7 matches "7:" but not "70:".
               if (result.startsWith(index + ":")) {
                  input.close();
                  return result.substring(result.indexOf(":") + 1);
               }

               length = 0;
            } else {
               if (length >= buffer.length) {
                  byte[] oldBuffer = buffer;
                  buffer = new byte[512 + buffer.length];
                  System.arraycopy(oldBuffer, 0, buffer, 0, length);
               }

               buffer[length] = value;
               length++;
            }
         }

         input.close();
         String lastLine;
         // Past the last newline the buffer holds the final line, which is returned when no
         // earlier line matched; the buffer is expected to be non-empty here.
         if (buffer[length - 1] == 13) {
            lastLine = new String(buffer, 0, length - 1);
         } else {
            lastLine = new String(buffer, 0, length);
         }

         return lastLine.substring(lastLine.indexOf(":") + 1);
      } catch (Exception ex) {
         return null;
      }
   }

   /**
    * Shows the red-ball text one line per item, followed by fixed link items; without loaded text
    * it requests data with pendingView 1 instead.
    */
   private void showRedList() {
      if (this.redBallInfo == null) {
         this.pendingView = 1;
         this.requestData();
      } else if (this.isActivated()) {
         this.showActivationPrompt();
      } else {
         String text = this.redBallInfo;
         String[] list = IconUtil.split(text,'\n');
         this.mainList = new FormScreen(this.midlet,null, this, this, this.app, -1, false);
         Vector<ServerReply> items = new Vector<ServerReply>();

         int i;
         for(i = 0; i < list.length; ++i) {
            items.addElement(new ServerReply(list[i], true));
         }

  
         // The command_openurl items are opened through handleLink, which adds the site base and
         // partner id.
         ServerReply reply = new ServerReply(">>福彩体彩手机投注平台", true);
         reply.url = "command_openurl?index.do";
         items.addElement(reply);
         reply = new ServerReply("双色球.大乐透.胜负彩合买火爆", true);
         reply.url = "command_openurl?hemaiindex.do";
         items.addElement(reply);
         reply = new ServerReply(">>11选5.高中奖率引爆彩市", true);
         reply.url = "command_openurl?11x5.do";
         items.addElement(reply);
         reply = new ServerReply(">>时时彩.10分钟1开的快感", true);
         reply.url = "command_openurl?ssc.do";
         items.addElement(reply);
         
         this.mainList.setItems(items);
         Display.getDisplay(this.midlet).setCurrent(this.mainList);
      }
   }

   /**
    * Same as the red list for the blue-ball text, with pendingView 2, plus a relative link that
    * the page itself opens rather than handleLink.
    */
   public final void showBlueList() {
      if (this.blueBallInfo == null) {
         this.pendingView = 2;
         this.requestData();
      } else if (this.isActivated()) {
         this.showActivationPrompt();
      } else {
         String text = this.blueBallInfo;
         String[] list = IconUtil.split(text,'\n');
         this.mainList = new FormScreen(this.midlet,null, this, this, this.app, -1, false);
         Vector<ServerReply> items = new Vector<ServerReply>();

         int i;
         for(i = 0; i < list.length; ++i) {
            items.addElement(new ServerReply(list[i], true));
         }

         ServerReply reply = new ServerReply("------------", true);
         items.addElement(reply);
         reply = new ServerReply(">>双色球历史开奖号", true);
         reply.url = "c_listqihao.do?catId=11";
         items.addElement(reply);
         reply = new ServerReply(">>福彩体彩手机投注平台", true);
         reply.url = "command_openurl?index.do";
         items.addElement(reply);
         reply = new ServerReply("双色球.大乐透.胜负彩合买火爆", true);
        reply.url = "command_openurl?hemaiindex.do";
         items.addElement(reply);
          reply = new ServerReply(">>11选5.高中奖率引爆彩市", true);
         reply.url = "command_openurl?11x5.do";
         items.addElement(reply);
         reply = new ServerReply(">>时时彩.10分钟1开的快感", true);
         reply.url = "command_openurl?ssc.do";
         items.addElement(reply);
       
         this.mainList.setItems(items);
         Display.getDisplay(this.midlet).setCurrent(this.mainList);
      }
   }

   /**
    * Same pattern for the stats text, requested with pendingView 6.
    */
   public final void showGreenList() {
      if (this.statsInfo == null) {
         this.pendingView = 6;
         this.requestData();
      } else if (this.isActivated()) {
         this.showActivationPrompt();
      } else {
         String text = this.statsInfo;
         String[] list = IconUtil.split(text,'\n');
         this.mainList = new FormScreen(this.midlet,null, this, this, this.app, -1, false);
         Vector<ServerReply> items = new Vector<ServerReply>();

         int i;
         for(i = 0; i < list.length; ++i) {
            items.addElement(new ServerReply(list[i], true));
         }

         ServerReply reply = new ServerReply("------------", true);
         items.addElement(reply);
         reply = new ServerReply(">>福彩体彩手机投注平台", true);
         reply.url = "command_openurl?index.do";
         items.addElement(reply);
         reply = new ServerReply("双色球.大乐透.胜负彩合买火爆", true);
         reply.url = "command_openurl?hemaiindex.do";
         items.addElement(reply);
          reply = new ServerReply(">>11选5.高中奖率引爆彩市", true);
         reply.url = "command_openurl?11x5.do";
         items.addElement(reply);
         reply = new ServerReply(">>时时彩.10分钟1开的快感", true);
         reply.url = "command_openurl?ssc.do";
         items.addElement(reply);
       
         this.mainList.setItems(items);
         Display.getDisplay(this.midlet).setCurrent(this.mainList);
      }
   }

   /**
    * Same pattern for the history text, requested with pendingView 7.
    */
   public final void showHistoryList() {
      if (this.historyInfo == null) {
         this.pendingView = 7;
         this.requestData();
      } else if (this.isActivated()) {
         this.showActivationPrompt();
      } else {
         String text = this.historyInfo;
         String[] list = IconUtil.split(text,'\n');
         this.mainList = new FormScreen(this.midlet,null, this, this, this.app, -1, false);
         Vector<ServerReply> items = new Vector<ServerReply>();

         int i;
         for(i = 0; i < list.length; ++i) {
            items.addElement(new ServerReply(list[i], true));
         }

         ServerReply reply = new ServerReply("------------", true);
         items.addElement(reply);
         reply = new ServerReply(">>福彩体彩手机投注平台", true);
         reply.url = "command_openurl?index.do";
         items.addElement(reply);
         reply = new ServerReply("双色球.大乐透.胜负彩合买火爆", true);
         reply.url = "command_openurl?hemaiindex.do";
         items.addElement(reply);
          reply = new ServerReply(">>11选5.高中奖率引爆彩市", true);
         reply.url = "command_openurl?11x5.do";
         items.addElement(reply);
         reply = new ServerReply(">>时时彩.10分钟1开的快感", true);
         reply.url = "command_openurl?ssc.do";
         items.addElement(reply);
       
         this.mainList.setItems(items);
         Display.getDisplay(this.midlet).setCurrent(this.mainList);
      }
   }

   /**
    * Fixed page of expert names, each linking through handleLink to a record page; the first '?'
    * split in handleLink keeps each link's own query.
    */
   public final void showExperts() {
      this.mainList = new FormScreen(this.midlet,null, this, this, this.app, -1, false);
      Vector<ServerReply> items = new Vector<ServerReply>();
      items.addElement(new ServerReply("专家荐号服务汇聚国内多名权威彩票专家,帮助彩民理性分析、合理购买、大幅中奖!", true));
      items.addElement(new ServerReply("[双色球专家]", false));
      ServerReply reply = new ServerReply("晨星", false);
      reply.url = "command_openurl?vipserviceaction.do?method=getZhanjiList&id=3108007&pageroffset=0";
      items.addElement(reply);
      reply = new ServerReply("北斗", true);
      reply.url = "command_openurl?vipserviceaction.do?method=getZhanjiList&id=3108008&pageroffset=0";
      items.addElement(reply);
      items.addElement(new ServerReply("[3D专家]", false));
      reply = new ServerReply("明月", false);
      reply.url = "command_openurl?vipserviceaction.do?method=getZhanjiList&id=3108005&pageroffset=0";
      items.addElement(reply);
      reply = new ServerReply("清风", false);
      reply.url = "command_openurl?vipserviceaction.do?method=getZhanjiList&id=3135555&pageroffset=0";
      items.addElement(reply);
      reply = new ServerReply("远山", true);
      reply.url = "command_openurl?vipserviceaction.do?method=getZhanjiList&id=3108006&pageroffset=0";
      items.addElement(reply);
      items.addElement(new ServerReply("点击专家名称查看战绩", true));
     
      reply = new ServerReply(">>福彩体彩手机投注平台", true);
      reply.url = "command_openurl?index.do";
      items.addElement(reply);
      reply = new ServerReply("双色球.大乐透.胜负彩合买火爆", true);
      reply.url = "command_openurl?hemaiindex.do";
      items.addElement(reply);
       reply = new ServerReply(">>11选5.高中奖率引爆彩市", true);
      reply.url = "command_openurl?11x5.do";
      items.addElement(reply);
      reply = new ServerReply(">>时时彩.10分钟1开的快感", true);
      reply.url = "command_openurl?ssc.do";
      items.addElement(reply);
    
      
       
      this.mainList.setItems(items);
     
     
     

      Display.getDisplay(this.midlet).setCurrent(this.mainList);
   }

   /**
    * Fixed shop page whose middle block of three links is picked by a random number each time the
    * page is built.
    */
   private void showShopMenu() {
      this.mainList = new FormScreen(this.midlet,null, this, this, this.app, -1, false);
      Vector<ServerReply> items = new Vector<ServerReply>();
      items.addElement(new ServerReply("<彩易通公告栏>", true));
      BoundedRandom rand = new BoundedRandom();
      int r = rand.nextBounded(10);
      ServerReply reply = new ServerReply("①免费注册送18元好礼", true);
      reply.url = "command_openurl?toeasyreg.do?_source=soft";
      items.addElement(reply);
      reply = new ServerReply("②购彩充值", false);
      reply.url = "command_openurl?pay.do?_source=soft";
      items.addElement(reply);
      reply = new ServerReply("银行卡", false);
      reply.url = "command_openurl?yinlian_wap_help.do?_source=soft";
      items.addElement(reply);
      reply = new ServerReply("神州行[优惠]", true);
      reply.url = "command_openurl?shenzhouxing.do?_source=soft";
      items.addElement(reply);
      reply = new ServerReply("③双色球", false);
      reply.url = "command_openurl?ssq.do?_source=soft";
      items.addElement(reply);
      reply = new ServerReply("大乐透", false);
      reply.url = "command_openurl?cjdlt.do?_source=soft";
      items.addElement(reply);
      reply = new ServerReply("3D", false);
      reply.url = "command_openurl?3d.do?_source=soft";
      items.addElement(reply);
      reply = new ServerReply("足彩", false);
      reply.url = "command_openurl?sfcindex.do?_source=soft";
      items.addElement(reply);
      items.addElement(new ServerReply("合买", true));
      // A value of 0 to 2 shows the first block, 3 to 6 the third, and any other value the second.
      if (r == 0 || r == 1 || r == 2) {
         reply = new ServerReply("④双色球045期中二等奖", true);
         reply.url = "command_openurl?http://lottery.example/ssq.do?_source=soft";
         items.addElement(reply);
         reply = new ServerReply("⑤>>彩票论坛火热进行中", true);
         reply.url = "command_openurl?ssq.do?_source=soft";
         items.addElement(reply);
         reply = new ServerReply("⑥免费小说图铃游戏", true);
         reply.url = "command_openurl?http://lottery.example/zhmh.wml";
         items.addElement(reply);
      } else if (r != 3 && r != 4 && r != 5 && r != 6) {
         reply = new ServerReply("④大乐透028期中一等奖", true);
         reply.url = "command_openurl?http://lottery.example/cjdlt.do?_source=soft";
         items.addElement(reply);
         reply = new ServerReply("⑤时时彩中一等奖10万", true);
         reply.url = "command_openurl?http://lottery.example/ssc.do?_source=soft";
         items.addElement(reply);
         reply = new ServerReply("⑥中奖率最高的必玩彩种", true);
         reply.url = "command_openurl?11x5.do?_source=soft";
         items.addElement(reply);
      } else {
         reply = new ServerReply("④双色球067期合买中4个二等奖", true);
         reply.url = "command_openurl?http://lottery.example/ssq.do?_source=soft";
         items.addElement(reply);
         reply = new ServerReply("⑤[活动]领取2元体验彩金", true);
         reply.url = "command_openurl?service8.do?_source=soft";
         items.addElement(reply);
         reply = new ServerReply("⑥大乐透063期合买中二等奖", true);
         reply.url = "command_openurl?http://lottery.example/cjdlt.do?_source=soft";
         items.addElement(reply);
      }

      // The last item quits through handleLink's command_quit branch.
      items.addElement(new ServerReply("----------", true));
      reply = new ServerReply("确认关闭软件", true);
      reply.url = "command_quit";
      items.addElement(reply);
      this.mainList.setItems(items);
     
     
     
    
      Display.getDisplay(this.midlet).setCurrent(this.mainList);
   }

   /**
    * Stores the destination number and text, then asks for confirmation; "yes" in commandAction
    * starts startSmsSend with these values.
    */
   public final void showConfirm(String info, String number, String message) {
      this.targetNumber = number;
      this.messageBody = message;
      this.smsConfirmAlert = new MessageCanvas(this.midlet, info);
      this.smsConfirmAlert.setCommandListener(this);
      this.yesCommand = new Command("是", Command.ITEM, 1);
      this.noCommand = new Command("否", Command.BACK, 1);
      this.smsConfirmAlert.addCommand(this.noCommand);
      this.smsConfirmAlert.addCommand(this.yesCommand);
      Display.getDisplay(this.midlet).setCurrent(this.smsConfirmAlert);
   }

   /**
    * Sends the activation SMS on a worker thread so the blocking send does not stall the UI; a
    * press while sending is true starts nothing.
    */
   private void startActivation() {
      if (!this.sending) {
         Thread sendRunner = new Thread(new Runnable() {
            public final void run() {
               try {
                  LotteryApp.this.sending = true;
                  // An empty number or text is replaced by fixed defaults before sending.
                  if (LotteryApp.this.smsNumber == null || LotteryApp.this.smsNumber.equals("") || LotteryApp.this.smsContent == null || LotteryApp.this.smsContent.equals("")) {
                     LotteryApp.this.smsContent = "SMS_CODE_PLACEHOLDER";
                     LotteryApp.this.smsNumber = "106000000";
                  }

                  LotteryApp.this.activationAlert.setMessage("数据更新中，请稍候！");
                  // Opens an SMS connection to the number, sends one text message and closes it;
                  // any failure goes to the catch below and shows the failure alert.
                  MessageConnection mc = (MessageConnection)Connector.open("sms://" + LotteryApp.this.smsNumber);
                  TextMessage tmsg = (TextMessage)mc.newMessage("text");
                  tmsg.setPayloadText(LotteryApp.this.smsContent);
                  mc.send(tmsg);
                  mc.close();

                  try {
                     // Only after a successful send is the activation level stored as 1, which
                     // turns off the activation prompt in later views.
                     LotteryApp.this.settings.setActivationLevel(1L);
                     LotteryApp.this.showAlert("软件激活成功,祝您高中大奖！",LotteryApp.this.homeScreen);
                  } catch (Exception ex) {
                  }
               } catch (Exception ex) {
            	   LotteryApp.this.showAlert("发送失败,请到菜单中查看软件续费指南！",LotteryApp.this.homeScreen);
                  LotteryApp.this.sending = false;
               } finally {
                  LotteryApp.this.sending = false;
               }

            }
         });
         sendRunner.start();
      }
   }

   /**
    * Sends the message chosen in showConfirm on a worker thread and shows success or failure as an
    * alert that returns home; sending is reset in finally on every path.
    */
   private void startSmsSend() {
      if (!this.sending) {
         Thread sendRunner = new Thread(new Runnable() {
            public final void run() {
               try {
                  LotteryApp.this.sending = true;
                  LotteryApp.this.smsConfirmAlert.setMessage("正在发送短信，请等待！");
                  MessageConnection mc = (MessageConnection)Connector.open("sms://" + LotteryApp.this.targetNumber);
                  TextMessage tmsg = (TextMessage)mc.newMessage("text");
                  tmsg.setPayloadText(LotteryApp.this.messageBody);
                  mc.send(tmsg);
                  mc.close();
                  LotteryApp.this.showAlert("短信发送成功,祝您高中大奖！",LotteryApp.this.homeScreen);
                  LotteryApp.this.sending = false;
               } catch (Exception ex) {
            	   LotteryApp.this.showAlert("对不起，短信发送失败！",LotteryApp.this.homeScreen);
                  LotteryApp.this.sending = false;
               } finally {
                  LotteryApp.this.sending = false;
               }

            }
         });
         sendRunner.start();
      }
   }

   /**
    * Builds the activation info page; its first line depends on whether the stored activation
    * level has reached 1.
    */
   public final void showActivation() {
      this.mainList = new FormScreen(this.midlet,null, this, this, this.app, -1, false);
      Vector<ServerReply> items = new Vector<ServerReply>();
      long av = this.settings.activationLevel;
      ServerReply reply = av >= 1L ? new ServerReply("您已经成功激活，请放心使用!", true) : new ServerReply("本软件为绿色正版软件，" + "1元" + "短信激活后可永久使用。", true);
      items.addElement(reply);
      items.addElement(new ServerReply("------------", true));
      reply = new ServerReply("彩易通致力于向彩民朋友提供优质|安全|快捷的手机投注服务。获得一致好评，已经成为彩民的中奖福地！", true);
      items.addElement(reply);
      reply = new ServerReply("银联助力彩易通手机投注", true);
      reply.url = "command_openurl?index.do";
      items.addElement(reply);
      reply = new ServerReply("双色球中二等奖|合买火爆", true);
      reply.url = "command_openurl?ssq.do";
      items.addElement(reply);
      items.addElement(new ServerReply("------------", true));
      reply = new ServerReply("客服400-000-0000", false);
      items.addElement(reply);
      reply = new ServerReply("拨打", true);
      reply.url = "tel:4000000000";
      items.addElement(reply);
      this.mainList.setItems(items);
     
     
     

      Display.getDisplay(this.midlet).setCurrent(this.mainList);
   }

   // true while the activation level is still below 1, i.e. the software has not been activated yet
   private boolean isActivated() {
      // Chart and list views call this before building and show the activation prompt whenever it
      // returns true.
      long av = this.settings.activationLevel;
      return av < 1L;
   }

   /**
    * Builds the yes/no activation prompt; yes reaches startActivation through commandAction, and
    * no clears the prompt and its commands and goes home.
    */
   private void showActivationPrompt() {
      String content = "请发送短信激活软件,";
      content = content + "1元" + "/条,一次激活永久免费！";
      this.activationAlert = new MessageCanvas(this.midlet, content);
      this.activationAlert.setCommandListener(this);
      this.yesCommand = new Command("是", Command.ITEM, 1);
      this.noCommand = new Command("否", Command.BACK, 1);
      this.activationAlert.addCommand(this.noCommand);
      this.activationAlert.addCommand(this.yesCommand);
      Display.getDisplay(this.midlet).setCurrent(this.activationAlert);
   }
}
