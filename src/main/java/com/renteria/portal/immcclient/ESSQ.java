/*
 * MIDlet entry point that builds the lottery API object on construction and the screen manager on
 * the first startApp. It routes every alert-style message through the screen manager's showAlert.
 * When the platform pauses the MIDlet, pauseApp saves the current screen, and the next startApp
 * puts it back instead of rebuilding the home screen. Methods that touch screenManager need
 * startApp to have run first; only getUserId guards against it being null.
 */
package com.renteria.portal.immcclient;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.LotteryApi;
import unnamed.LotteryApp;
import unnamed.ServerReply;

/**
 * ESSQIC手机客户端主程序,程序入口
 */
public class ESSQ extends MIDlet {

    /**
     * Set by the constructor so other code can reach the running MIDlet statically.
     */
    public static ESSQ instance;

    public LotteryApp screenManager;
    public LotteryApi api;
    private Displayable pausedScreen;

    public ESSQ() {
        instance = this;
        api = new LotteryApi(this);
    }

    public void startApp() {
        if(pausedScreen == null) {// it's a first time here.
            screenManager = new LotteryApp(this, this);
            screenManager.showHome();
        } else {
            Display.getDisplay(this).setCurrent(pausedScreen);
            // Cleared after restoring, so a later start does not reuse the saved screen.
            pausedScreen = null;
        }
    }

    public void pauseApp() {
        pausedScreen = Display.getDisplay(this).getCurrent();
    }

    public void destroyApp(boolean unconditional) {
    }

    public final void showScreen(String message, Displayable back) {
        screenManager.showAlert(message, back);
    }

    public final void redirectScreen(String message, Displayable back) {
        showScreen(message, back);
    }

    public final void showOnCurrent(String message) {
        showScreen(message, Display.getDisplay(this).getCurrent());
    }

    public final void refreshCurrent(String message) {
        showScreen(message, Display.getDisplay(this).getCurrent());
    }

    public final int getAppCode() {
        return 140;
    }

    public final int getUserId() {
        // Returns 0 before startApp has created the screen manager.
        return screenManager == null ? 0 : screenManager.userId;
    }

    public final LotteryApi getApi() {
        return api;
    }

    public final void exitApp() {
        destroyApp(false);
        notifyDestroyed();
    }

    public final void showRequest(ServerReply reply, Displayable back) {
        screenManager.handleLink(reply);
    }

    public final void restartScreens() {
        screenManager.showHome();
    }

    public final LotteryApp getScreenManager() {
        return screenManager;
    }
}
