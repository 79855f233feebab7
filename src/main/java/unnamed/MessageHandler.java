/*
 * Callback that receives a status, message texts, a reply type and a data stream.
 */
package unnamed;

import java.io.DataInputStream;

public interface MessageHandler
{
    public void onMessage(int status,String message,String text,int replyType,DataInputStream in)throws Exception;
}
