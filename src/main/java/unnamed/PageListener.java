package unnamed;

/**
 * FormScreen's listener: pushPage puts a loaded page's URL on LotteryApp's back stack.
 * LotteryPickerCanvas ignores pushPage and forwards onStateChanged.
 */
public interface PageListener {
   public void pushPage(String url);

   public void onStateChanged(CommandCanvas canvas, boolean state);
}
