package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A page or overlay of the community UI: a panel between the title bar and the soft-key bar
 * that listens to its own widgets.
 */
public class BaseScreen extends LayoutPanel implements ResultListener {
    public String title;
    /** Screen style: 1 player header, 2 title bar. */
    public int type;
    /** Soft-key labels, left and right. */
    public String[] softKeys = new String[] { "菜单", "上一级" };
    public int screenWidth = App.screenWidth;
    public int screenHeight = App.screenHeight;

    public BaseScreen() {
        applyLayout((byte) 5);
    }

    // ---- children ----

    public void add(Widget w) {
        children.addElement(w);
        w.listener = this;
    }

    public void addComponent(Widget w) {
        add(w);
    }

    public void addWidget(Widget w) {
        add(w);
    }

    public void addContainer(Widget w) {
        add(w);
    }

    public void addView(Widget w) {
        add(w);
    }

    public void setMenu(Widget w) {
        add(w);
    }

    public void setLayout(byte preset) {
        applyLayout(preset);
    }

    public void setFrameType(byte preset) {
        applyLayout(preset);
    }

    public void setFrameStyle(byte preset) {
        applyLayout(preset);
    }

    /**
     * Builds a bar of two tabs at (x, y), adds it to the screen and returns it with the focus.
     * Keys 2 and 5 switch the tab and report the new index to this screen.
     */
    public Container createTabMenu(String tab0, String tab1, int x, int y, int w, int h, int gap) {
        Container bar = new Container();
        bar.tabs = true;
        bar.paddingX = gap;
        bar.setBounds(x, y, w, h);
        Font f = font != null ? font : Theme.plainFont;
        Button b = new Button(tab0, f, (w - gap) / 2);
        b.height = h;
        b.align = 1;
        bar.add(b);
        b = new Button(tab1, f, (w - gap) / 2);
        b.height = h;
        b.align = 1;
        bar.addInline(b);
        bar.select(0);
        bar.visible = true;
        add(bar);
        return bar;
    }

    public Container createTab(String tab0, String tab1, int x, int y, int w, int h, int gap) {
        return createTabMenu(tab0, tab1, x, y, w, h, gap);
    }

    public Container createTabBar(String tab0, String tab1, int x, int y, int w, int h, int gap) {
        return createTabMenu(tab0, tab1, x, y, w, h, gap);
    }

    // ---- per-frame input ----

    /** Per-frame input: the widget keys, then the screens' own hooks. */
    public void update() {
        activate();
        onUpdate();
        handleKeys();
    }

    public void onUpdate() {
    }

    public void handleKeys() {
    }

    // ---- listener ----

    /** Passes a child's action on to the screen's handler, whatever its name. */
    public void onAction(Object source, int action) {
        onCommand(source, action);
        onPressed(source, action);
        onEvent(source, action);
        onSelect(source, action);
    }

    public void onCommand(Object source, int action) {
    }

    public void onPressed(Object source, int action) {
    }

    public void onEvent(Object source, int action) {
    }

    public void onSelect(Object source, int action) {
    }

    /** Text entered in the text box goes to the input box selected in a child container. */
    public void onInput(InputDialog dialog, int mode) {
        for (int i = 0; i < children.size(); i++) {
            Object w = children.elementAt(i);
            if (w instanceof Container && ((Container) w).getCurrent() instanceof TextInputBox) {
                ((Container) w).getCurrent().text = dialog.getTextBox().getString();
            }
        }
    }

    // ---- painting ----

    public void paint(Graphics g) {
        draw(g);
        paintOverlay(g);
    }

    public void paintOverlay(Graphics g) {
    }

    /** Clears the panel, then runs the frame painters of the screens. */
    public void paintBackground(Graphics g) {
        g.setClip(offsetX, offsetY, width, height);
        g.setColor(0xffffff);
        g.fillRect(offsetX, offsetY, width, height);
        paintFrame(g);
        paintBox(g);
        paintBackdrop(g);
    }

    public void paintFrame(Graphics g) {
    }

    public void paintBox(Graphics g) {
    }

    public void paintBackdrop(Graphics g) {
    }

    /** The 25-pixel title bar and soft-key bar of a page. */
    public void paintBars(Graphics g) {
        int w = App.screenWidth;
        int h = App.screenHeight;
        g.setClip(0, 0, w, h);
        g.setFont(Theme.smallFont);
        g.setColor(0x3296d4);
        g.fillRect(0, 0, w, 25);
        g.fillRect(0, h - 25, w, 25);
        g.setColor(0x59a9de);
        g.drawLine(0, 24, w, 24);
        g.drawLine(0, h - 25, w, h - 25);
        g.setColor(0xffffff);
        int ty = (25 - Theme.smallFont.getHeight()) >> 1;
        if (title != null) {
            g.drawString(title, w >> 1, ty, Graphics.TOP | Graphics.HCENTER);
        }
        if (softKeys != null) {
            g.drawString(softKeys[0], 10, h - 25 + ty, Graphics.TOP | Graphics.LEFT);
            g.drawString(softKeys[1], w - 10, h - 25 + ty, Graphics.TOP | Graphics.RIGHT);
        }
    }

    // ---- pointer and other hooks ----

    /** Passes the press to the children under the pointer. */
    public void pointerPressed() {
        onPointerPressed();
        for (int i = 0; i < children.size(); i++) {
            Object w = children.elementAt(i);
            if (w instanceof Container) {
                ((Container) w).pointerPressed();
            } else if (w instanceof Component && ((Component) w).contains(App.pointerX, App.pointerY)) {
                ((Component) w).pointerPressed();
            }
        }
    }

    public void pointerReleased() {
        for (int i = 0; i < children.size(); i++) {
            Object w = children.elementAt(i);
            if (w instanceof Container) {
                ((Container) w).pointerReleased();
            } else if (w instanceof Component && ((Component) w).contains(App.pointerX, App.pointerY)) {
                ((Component) w).pointerReleased();
            }
        }
    }

    public void onPointerPressed() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onShow() {
    }

    public void onPause() {
    }

    /** Back navigation: each page names the screen to return to. */
    public void onResume() {
        onTabChange();
        onLeave();
        applySelection();
    }

    public void onTabChange() {
    }

    public void onLeave() {
    }

    public void applySelection() {
    }

}
