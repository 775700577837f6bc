package unnamed;

/**
 * Receives the actions of widgets and the results of input dialogs.
 */
public interface ResultListener {
    void onAction(Object source, int action);

    void onInput(InputDialog dialog, int mode);
}
