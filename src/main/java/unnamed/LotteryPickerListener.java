package unnamed;

/**
 * Implemented by LotteryPickerCanvas, which ignores showMessage and forwards onStateChanged.
 */
public interface LotteryPickerListener {
   public void showMessage(String message);

   public void onStateChanged(CommandCanvas canvas, boolean state);
}
