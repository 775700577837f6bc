package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base class for interactive UI components.
 * Provides a font, keypad-to-action mapping and dispatch of actions to a listener.
 */
public class Widget {
	/** Enabled flag. */
        public boolean enabled = true;

        /** Font applied by {@link #draw(Graphics)} when set. */
        public Font font;

        /**
         * While true, dispatches flagged as repeats are dropped.
         */
        private boolean dropRepeats = true;

        /** First action id. */
        public int firstAction = 1;

        /** Second action id. */
        public int secondAction = 2;

        /** Action id fired for key 99 and by {@link #onBackKey()}. */
        public int cancelAction = -2;

        /** Action id fired for key 98 and by {@link #onBackKey()}. */
        public int exitAction = -3;

        /** Action id fired for key 8. */
        private int defaultAction = -2;

        /** When false, {@link #handleKey()} reads {@code App.altKeyCode} instead of {@code App.keyCode}. */
        public boolean active = true;

        /** Callback sink notified when an action fires. */
        public ResultListener listener;

	/**
	 * Draws the widget; the base applies the widget font to the provided graphics context when
	 * set and draws nothing. Subclasses override it to paint.
	 *
	 * @param g graphics context used for drawing
	 */
        public void draw(Graphics g) {
                if (font != null) {
                        g.setFont(font);
                }
        }

	/**
	 * Runs the default key handling.
	 */
        public void activate() {
                handleKey();
        }

	/**
	 * Callback executed when the widget is hidden. Subclasses override it.
	 */
        public void onHide() {
        }

	/**
	 * Dispatches the cancel or the exit action depending on the {@link Theme} state.
	 */
        public void onBackKey() {
                // Sound takes priority: with both sound and vibration on, only the cancel action
                // fires. With neither on, nothing is dispatched.
                if (Theme.isSoundOn()) {
                        dispatch(false, cancelAction);
                } else if (Theme.isVibrationOn()) {
                        dispatch(false, exitAction);
                }
        }

	/**
	 * Sends an action to the registered listener.
	 *
	 * @param repeat when true and {@link #dropRepeats} is true, the call is discarded
	 * @param action action id to deliver to {@link #listener}; {@code -1} is never delivered
	 */
        public void dispatch(boolean repeat, int action) {
                // A call flagged as a repeat is delivered only while dropRepeats is false; a
                // non-repeat call always goes through. Action -1 is never delivered, and
                // resetActions relies on that to silence actions.
                if ((!dropRepeats || !repeat) && listener != null && action != -1) {
                        listener.onAction(this, action);
                }
        }

        /**
         * Maps keypad buttons 8, 98 and 99 to the default, exit and cancel actions.
         */
        public final void handleKey() {
                int key = App.keyCode;
                // An inactive widget answers the alternate key code, so two widgets can react to
                // different key sources in the same frame.
                if (!active) {
                        key = App.altKeyCode;
                }
                switch (key) {
                case Canvas.FIRE:
                        dispatch(false, defaultAction);
                        break;

                case 98:
                        dispatch(false, exitAction);
                        break;

                case 99:
                        dispatch(false, cancelAction);
                        break;

                // Any other key dispatches nothing.
                default:
                        return;
                }
        }

        /**
         * Sets the first, second, exit and cancel action ids to {@code -1}.
         */
        public final void resetActions() {
                // The value -1 is the one dispatch never delivers, so after this keys 98 and 99
                // and onBackKey send nothing. defaultAction is left as is, so key 8 still fires.
                secondAction = -1;
                firstAction = -1;
                exitAction = -1;
                cancelAction = -1;
        }

	/**
	 * Returns whether the widget is currently locked. Subclasses may override it.
	 *
	 * @return lock state of the component
	 */
        public boolean isLocked() {
                // The base widget is never locked.
                return false;
        }
}
