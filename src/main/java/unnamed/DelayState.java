package unnamed;

public final class DelayState extends MessageDialog
{

    public DelayState(LevelSelectScreen screen)
    {
    }

    public final void onConfirm()
    {
        // Result 1 opens the challenges page (navigation id 3); any other result blocks this thread for 600
        // ms.
        if ( result == 1 )
            GameManager.canvas.nextScreen = 3;
        else
        {
            try
            {
                Thread.sleep( 600L );
            }
            catch ( InterruptedException e )
            {
                e.printStackTrace();
            }
        }
     
    }
    
   
}
