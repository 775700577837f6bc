package unnamed;

public final class CleanupThread extends Thread {

    private GameHost owner;

    public CleanupThread(GameHost owner) {
        this.owner = owner;
    }

    /**
     * Clears the static activeCleanup first, then releases the host, drops and closes its task,
     * and notifies it before releasing GameManager.
     */
    public final void run() {
        GameHost.activeCleanup = null;
        GameHost.releaseHost(this.owner);

        this.owner.threads.removeElement(this.owner.task);

        GameHost.clearLoader(this.owner);
        if (this.owner.loader != null) {
            this.owner.loader.busy = false;
        }

        this.owner.task.busy = true;

        this.owner.task.close();

        this.owner.onTaskFinished(this.owner.task);

        GameManager.release();
    }
}
