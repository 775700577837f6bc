/*
 * Builds the screen for one page id on a background thread while the loading indicator is shown,
 * then hands it to GameManager.setScreen.
 */
package unnamed;

public final class PageLoadThread extends Thread 
{	
    private GameManager host;

    private byte pageId;

    public PageLoadThread(GameManager host, byte nextPage) 
    {
        this.host = host;
        this.pageId = nextPage;
        GameManager.showLoading();
        // Starts itself only after both fields are set and the loading indicator is shown, so
        // callers just construct it.
        super.start();
    }

    public final void run() 
    {
        try 
        {
            // An id with no case, such as 4 or 9, leaves the current screen unchanged and still
            // hides the loading indicator.
            switch (pageId) {
            case 0:
                GameManager.setScreen(new IntroPage());
                break;
            case 1:
                GameManager.setScreen(new HelpPage());
                break;
            case 2:
                GameManager.setScreen(new GamePage());
                break;
            case 3:
                GameManager.setScreen(new SettingsPage());
                break;
            case 5:
                GameManager.setScreen(new MessageScreen());
                break;
            case 6:
                GameManager.setScreen(new AboutPage());
                break;
            case 7:
                GameManager.setScreen(new SettingsMenu());
                break;
            case 8:
                GameManager.setScreen(new Page());
                break;
            case 11:
                GameManager.setScreen(new FriendListScreen());
                break;
            case 12:
                GameManager.setScreen(new BattleStatusScreen());
                break;
            case 32:
                GameManager.setScreen(new LevelSelectScreen());
                break;
            case 53:
                GameManager.setScreen(new DynamicsScreen());
                break;
            case 111:
                GameManager.setScreen(new LevelPage());
                break;
            case 112:
                GameManager.setScreen(new GameHost());
                break;
        	}
        } 
        catch (Exception e) 
        {
        	// An exception while building or setting the screen shows a retry tip instead of
        	// ending the thread, so the hide below still runs.
        	GameManager.showTip("页面加载失败,请重试");
        	e.printStackTrace();
        }
        GameManager.hideLoading();
    }
}
