package unnamed;

/**
 * Background thread that deletes the message a Page shows, then rebuilds and shows the page.
 */
public final class SceneSwitcher extends Thread {

    private Page  page;

    public SceneSwitcher(Page page) {
        this.page = page;
    }

    public void run() {
        // Clears Page.pending first. Previous and current are removed before current is pushed
        // back, then visibility flips and onShow runs before the refresh.
        Page.pending = null;
        Page.deleteMessage(this.page);
        this.page.children.removeElement(this.page.previous);
        this.page.children.removeElement(this.page.current);
        Page.buildView(this.page);
        this.page.push(this.page.current);
        if (this.page.previous != null)
            this.page.previous.visible = false;
        this.page.current.visible = true;
        this.page.current.onShow();
        GameManager.hideLoading();
    }
}
