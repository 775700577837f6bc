/*
 * Static entry points that forward each call unchanged to GameManager, so callers outside the
 * package can bind the MIDlet, register the game, load and submit string data, and query or pause
 * the running state through one class. Only two methods add anything of their own: loadStrings
 * always passes "0" as the second argument to fetchStrings, and hasBuffer reports whether
 * GameManager.buffer is non-null.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GameApi
{
    public static final void bindMidletWith(MIDlet midlet, Object listener)
    {
    	GameManager.bindWithListener(midlet, listener);
    }

    public static final void bindMidlet(MIDlet midlet)
    {
    	GameManager.bind(midlet);
    }

    public static final void register(int gameId, String appId, String appSecret)
    {
        GameManager.register(gameId, appId, appSecret);
    }

    public static final String[] loadStrings(int score)
    {
        return GameManager.fetchStrings(score,"0");
    }

    public static final String[] loadStringsById(int score)
    {
        return GameManager.fetchStringsById(score);
    }



    public static final boolean isRunning()
    {
        return GameManager.checkRunning();
    }

    public static final void pause()
    {
        GameManager.pauseGame();
    }

    public static final void flush()
    {
    	GameManager.flushData();
    }

    public static final void recordStrings(int score, String battle, String levelId)
    {
        GameManager.submitStrings(score,battle,levelId);
    }
    
    public static final void recordPair(int left, int right)
    {
        GameManager.submitPair(left,right);
    }
    
    public static final boolean hasBuffer()
    {
        if( GameManager.buffer != null )
            return true;
        return false;
    }
    
}
