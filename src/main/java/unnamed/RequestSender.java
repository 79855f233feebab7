package unnamed;

/**
 * Sends one request body on a thread of its own; the reply goes to the handler.
 */
public final class RequestSender {
    /**
     * The network mode of every request: 1 is cmwap through the gateway, 2 is cmnet.
     */
    public static int networkMode;

    public final void send(byte[] body, int expectedSize, ProgressScreen progress, MessageHandler handler, String path) {
        new HttpRequestTask(handler, body, progress, networkMode, expectedSize, path).start();
    }
}
