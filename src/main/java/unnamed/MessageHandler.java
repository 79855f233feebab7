package unnamed;

import java.io.DataInputStream;

public interface MessageHandler
{
    /**
     * Implementations may throw any exception, which passes to the code delivering the message.
     */
    public void onMessage(int type,String phoneNumber,String msgContent,int cryptval,DataInputStream dis)throws Exception;
}
