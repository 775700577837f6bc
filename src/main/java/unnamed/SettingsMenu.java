/*
 * Shows one list row per choice record from GameManager.getChoices, each with two buttons of which
 * only one can be selected. Choosing it stores the opposite value through GameManager.setChoice,
 * shows the loading screen and starts a LoadThread with this menu. reloadItems and rebuildList let
 * that reload fetch the records again and rebuild the rows.
 */
package unnamed;

import java.util.Vector;

public final class SettingsMenu
extends BaseScreen {
    /**
     * Field initialisers run after the superclass constructor, so this captures the offsetY it
     * set. The list height is then trimmed by it: height 200 and offsetY 30 give 195.
     */
    private int initialOffsetY = this.offsetY;
    /**
     * The scrolling list holding one TextAreaItem per choice.
     */
    public Container view;
    /**
     * Reassigned for each row, so after buildList it holds the last row's panel.
     */
    private ListMenu panel;
    private Vector items;
    private ChoiceRecord selected = null;

    public SettingsMenu() {
        this.title = "\u4e2a\u4eba\u8bbe\u7f6e";
        this.type = 2;
        this.items = GameManager.getChoices();
        this.buildList();
        this.addView(this.view);
        this.view.visible = true;
        this.view.refresh();
    }

    private void buildList() {
        this.view = new ListContainer();
        this.view.setScreenWidth(this.screenWidth);
        this.view.scrollable = true;
        // The list height adds 25 and subtracts the offset captured at construction.
        this.view.setBounds(this.offsetX, this.offsetY, this.width, this.height + 25 - this.initialOffsetY);
        int index = 0;
        while (index < this.items.size()) {
            ChoiceRecord choice = (ChoiceRecord)this.items.elementAt(index);
            TextAreaItem item = new TextAreaItem();
            item.width = this.view.width;
            item.y = this.offsetY;
            item.font = Theme.smallFont;
            this.panel = new ListMenu();
            this.panel.indent = 2;
            this.panel.paddingX = (byte)(this.screenWidth / 60);
            this.panel.paddingY = 2;
            this.panel.font = Theme.smallFont;
            this.panel.wrap = false;
            this.panel.visible = false;
            this.panel.setMode(0);
            // Text wraps to the item width minus the indent, the panel padding and both item
            // paddings.
            ClipState.setWrappedText(this.panel, choice.label, item.width - this.panel.indent - this.panel.paddingX - item.rightPadding - item.leftPadding, 0);
            Component allowButton = new Component(5876190, "\u5141\u8bb8", Theme.smallFont);
            allowButton.x = this.panel.indent;
            this.panel.add(allowButton);
            Component denyButton = new Component(5876190, "\u62d2\u7edd", Theme.smallFont);
            // addBeside places denyButton after allowButton, and the 20 is then added to its x as
            // an extra gap.
            this.panel.addBeside(denyButton);
            denyButton.x += 20;
            // only the button for the other choice stays selectable; the current one is greyed out
            if (choice.value.equals("1")) {
                this.panel.selectables.addElement(denyButton);
                allowButton.color = 11382189;
            } else if (choice.value.equals("0")) {
                this.panel.selectables.addElement(allowButton);
                denyButton.color = 11382189;
            }
            item.setTextArea(this.panel);
            this.view.addItem(item);
            ++index;
        }
    }

    /**
     * Shows the loading screen before the thread starts.
     */
    private void reloadAndRestart() {
        GameManager.showLoading();
        new LoadThread(this).start();
    }

    public final void update() {
        super.update();
        if (this.view.visible) {
            this.view.update();
        }
    }

    public final void onEvent(Object source, int code) {
        if (source == this.view) {
            TextAreaItem item = (TextAreaItem)this.view.getSelectedItem();
            this.selected = (ChoiceRecord)this.items.elementAt(this.view.selectedIndex);
            // No selectable button is highlighted, so nothing is stored.
            if (item.textArea.selectedIndex == -1) {
                return;
            }
            Component button = (Component)item.textArea.selectables.elementAt(item.textArea.selectedIndex);
            // The action is chosen by the button's text, so the strings here must match those set
            // in buildList.
            if ("\u5141\u8bb8".equals(button.text)) {
                GameManager.setChoice(this.selected.id, "1");
                this.reloadAndRestart();
            } else if ("\u62d2\u7edd".equals(button.text)) {
                GameManager.setChoice(this.selected.id, "0");
                this.reloadAndRestart();
            }
        }
    }

    /** Back goes to the feeds. */
    public final void onResume() {
        GameManager.canvas.nextScreen = 0;
    }

    /**
     * Resets the scroll of GameManager.mainPanel, not this menu's list.
     */
    public final void resetScroll() {
        GameManager.mainPanel.scrollOffset = 0;
    }

    public static final void reloadItems(SettingsMenu menu) {
        menu.items = GameManager.getChoices();
    }

    /**
     * Builds rows from the current items. Call reloadItems first to pick up stored changes.
     */
    public static final void rebuildList(SettingsMenu menu) {
        menu.buildList();
    }
}
