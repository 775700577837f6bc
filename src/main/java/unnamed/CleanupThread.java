package unnamed;

public final class CleanupThread extends Thread {

    private GameHost owner;

    public CleanupThread(GameHost owner) {
        this.owner = owner;
    }

    /**
     * Clears the static activeCleanup first, then reloads the host, rebuilds and focuses its task,
     * and hands it back before hiding the loading indicator.
     */
    public final void run() {
        GameHost.activeCleanup = null;
        GameHost.releaseHost(this.owner);

        this.owner.children.removeElement(this.owner.task);

        GameHost.clearLoader(this.owner);

        this.owner.task.visible = true;

        this.owner.task.onFocus();

        this.owner.onTaskFinished(this.owner.task);

        GameManager.hideLoading();
    }
}
