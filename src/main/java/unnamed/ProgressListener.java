package unnamed;

public interface ProgressListener
{
    /**
     * Receives a completion percentage. This interface enforces no range on it.
     */
    public void onProgress(int percent);
}
