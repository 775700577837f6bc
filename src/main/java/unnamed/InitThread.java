package unnamed;

/**
 * Worker thread that initializes the session if needed and then opens {@link AboutPage};
 * without a session it only hides the loading state.
 */
public final class InitThread extends Thread {

        private GameManager owner;

        public InitThread(GameManager manager) {
                owner = manager;
        }

        /**
         * Performs the initialization and switches to the next page on success.
         */
        public final void run() {
                // An existing session is reused; initialization runs only when there is none.
                if (GameManager.session == null) {
                        GameManager.initSession();
                }
                // The session is checked again because initialization may leave it null. On
                // success the page is switched without hiding loading here.
                if (GameManager.session != null) {
                        owner.currentPage = new AboutPage();
                } else {
                        GameManager.hideLoading();
                }
        }
}
