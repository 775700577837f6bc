package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of components laid out in lines, with a selection, key and pointer handling and
 * vertical scrolling. Components are placed relative to the container's origin.
 */
public class Container extends Widget {
    /** All components in the order they were added. */
    public Vector items = new Vector();
    /** The focusable subset; when null every item can be selected. */
    public Vector selectables;
    public int selectedIndex = -1;
    /** Set while the container has the input focus. */
    public boolean visible;
    /** Scroll mode: highlighted rows with separators; otherwise a border on the focused row. */
    public boolean scrollable;
    public int x;
    public int y;
    public int width;
    public int contentHeight;
    public int viewHeight;
    public int scrollY;
    public int scrollTop;
    public int scrollBottom;
    public boolean scrollEnabled;
    public boolean scrollbarVisible;
    public boolean gridLayout;
    public int itemX;
    public Font itemFont;
    public Component activeItem;
    public int startX;
    public int right;
    public Component cursor;
    public boolean readAltKeys;
    /** Left inset of every line. */
    public byte indent;
    /** Gap between the items of a line. */
    public int paddingX;
    /** Top inset and gap between lines. */
    public int paddingY;
    /** Draws a frame around the box. */
    public boolean wrap;
    /** A tab bar moves on keys 2 and 5 and reports every change. */
    boolean tabs;

    private int lineX;
    private int lineY;
    private int lineHeight;

    private Vector choices() {
        return selectables != null ? selectables : items;
    }

    private Font textFont() {
        return font != null ? font : itemFont;
    }

    // ---- layout ----

    /** Adds the component at the start of a new line. */
    public void add(Component c) {
        if (items.size() > 0) {
            lineY += lineHeight + paddingY;
            lineHeight = 0;
            lineX = indent;
        }
        place(c);
    }

    /** Adds the component on the current line, or on a new one when it does not fit. */
    public void addInline(Component c) {
        if (items.size() > 0 && width > 0 && lineX + c.width > width) {
            add(c);
        } else {
            place(c);
        }
    }

    private void place(Component c) {
        if (items.size() == 0) {
            lineX = indent;
            lineY = paddingY;
            lineHeight = 0;
        }
        c.x = lineX;
        c.y = lineY;
        c.container = this;
        lineX += c.width + paddingX;
        if (c.height > lineHeight) {
            lineHeight = c.height;
        }
        contentHeight = lineY + lineHeight + paddingY;
        items.addElement(c);
        updateScroll();
    }

    public void addItem(Component c) {
        addInline(c);
    }

    public void addBeside(Component c) {
        addInline(c);
    }

    public void addSecondary(Component c) {
        addInline(c);
    }

    public void setAction(Component c) {
        addInline(c);
    }

    public Component addLabel(String text, int color) {
        Component c = new Component(color, text, textFont());
        add(c);
        return c;
    }

    public Component addText(String text, int color) {
        return addLabel(text, color);
    }

    public Component addLine(String text) {
        return addLabel(text, 0);
    }

    public void addColoredLine(String text, int color) {
        addLabel(text, color);
    }

    public void addLines(String[] lines, int color) {
        for (int i = 0; i < lines.length; i++) {
            addLabel(lines[i], color);
        }
    }

    public void addSpacer(String text) {
        addLabel(text, 0);
    }

    public void setText(String text) {
        addSpacer(text);
    }

    public Component appendText(String text, int color, Font f) {
        Component c = new Component(color, text, f);
        addInline(c);
        return c;
    }

    public Component appendText(String text, int color) {
        return appendText(text, color, textFont());
    }

    public Component appendTextAfter(String text, int color, Font f) {
        return appendText(text, color, f);
    }

    /** A link: coloured text on the current line; the caller adds it to the selectables. */
    public Component addButton(String text, int color) {
        return appendText(text, color);
    }

    public Component appendLink(String text, int color) {
        return addButton(text, color);
    }

    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        setWidth(w);
        setViewHeight(h);
    }

    /** The separators of scroll mode run across the whole width. */
    public void setWidth(int w) {
        width = w;
        right = w;
    }

    public void setItemWidth(int w) {
        setWidth(w);
    }

    public void setScreenWidth(int w) {
        setWidth(w);
    }

    public void setViewHeight(int h) {
        viewHeight = h;
        updateScroll();
    }

    /** Mode 0 lays out items as a flow of lines, the only mode there is. */
    public void setMode(int mode) {
    }

    private void updateScroll() {
        scrollTop = 0;
        scrollBottom = Math.max(0, contentHeight - viewHeight);
        scrollEnabled = scrollBottom > 0;
        if (scrollY > scrollBottom) {
            scrollY = scrollBottom;
        }
    }

    // ---- selection ----

    public Component getCurrent() {
        Vector v = choices();
        if (selectedIndex < 0 || selectedIndex >= v.size()) {
            return null;
        }
        return (Component) v.elementAt(selectedIndex);
    }

    public Component getSelected() {
        return getCurrent();
    }

    public Component getSelectedItem() {
        return getCurrent();
    }

    public Component getFocused() {
        return getCurrent();
    }

    /** Selects index i (-1 clears), clamped to the last entry, and scrolls it into view. */
    public void select(int i) {
        int n = choices().size();
        if (i >= n) {
            i = n - 1;
        }
        selectedIndex = i < -1 ? -1 : i;
        Component c = getCurrent();
        if (c != null && viewHeight > 0) {
            if (c.y < scrollY) {
                scrollY = c.y;
            } else if (c.y + c.height > scrollY + viewHeight) {
                scrollY = Math.min(c.y + c.height - viewHeight, scrollBottom);
            }
        }
    }

    public void setSelectedIndex(int i) {
        select(i);
    }

    public void setFocusIndex(int i) {
        select(i);
    }

    public void selectFirst() {
        select(0);
    }

    public void show() {
        selectFirst();
    }

    public void clearFocus() {
        select(-1);
    }

    public void reset() {
        clearFocus();
    }

    /** Puts a selection that was changed directly back into range. */
    public void normalizeSelection() {
        int i = selectedIndex;
        select(i < 0 ? 0 : i);
    }

    public void refresh() {
        normalizeSelection();
    }

    public void onShow() {
        selectFirst();
    }

    public void onFocus() {
        onShow();
    }

    public void onPause() {
        clearFocus();
    }

    /** Removes the selected entry; the entries below move up into its place. */
    public void removeSelected() {
        Component c = getCurrent();
        if (c == null) {
            return;
        }
        int index = items.indexOf(c);
        int shift = c.height + paddingY;
        items.removeElement(c);
        if (selectables != null) {
            selectables.removeElement(c);
        }
        for (int i = index; i < items.size(); i++) {
            ((Component) items.elementAt(i)).y -= shift;
        }
        if (items.size() > 0) {
            lineY -= shift;
            contentHeight -= shift;
        } else {
            contentHeight = 0;
        }
        updateScroll();
        select(selectedIndex);
    }

    public void rebuild() {
        removeSelected();
    }

    // ---- keys and pointer ----

    /**
     * Keys 1 and 6 move the selection (a tab bar uses 2 and 5 and reports the change); key 8
     * reports the selected index to the listener when there is a selection.
     */
    public void update() {
        int key = App.keyCode;
        if (tabs) {
            if (key == Canvas.LEFT || key == Canvas.RIGHT) {
                int old = selectedIndex;
                select(key == Canvas.LEFT ? Math.max(0, old - 1) : old + 1);
                if (old != selectedIndex) {
                    notifySelectionChanged();
                }
            }
        } else if (key == Canvas.UP) {
            if (selectedIndex > 0) {
                select(selectedIndex - 1);
            }
        } else if (key == Canvas.DOWN) {
            select(selectedIndex + 1);
        } else if (key == Canvas.FIRE && getCurrent() != null) {
            confirmSelection(false);
        }
    }

    /** A tab bar reports a new selection at once; other containers wait for a confirmation. */
    public void notifySelectionChanged() {
        if (tabs && listener != null) {
            listener.onAction(this, selectedIndex);
        }
    }

    public void confirmSelection(boolean pointer) {
        if (listener != null) {
            listener.onAction(this, selectedIndex);
        }
    }

    public void pointerPressed() {
        handlePointerPress();
    }

    /**
     * Selects the entry under the pointer and passes the press on to it; a press on the entry
     * that is already selected confirms it.
     */
    public void handlePointerPress() {
        int localX = App.pointerX - App.screen.getTranslateX() - x;
        int viewY = App.pointerY - App.screen.getTranslateY() - y;
        if (!ClipState.inRect(localX, viewY, 0, 0, width, visibleHeight())) {
            return;
        }
        int localY = viewY + scrollY;
        Vector v = choices();
        for (int i = 0; i < v.size(); i++) {
            Component c = (Component) v.elementAt(i);
            if (c.contains(localX, localY)) {
                boolean changed = selectedIndex != i;
                select(i);
                int ty = y - scrollY;
                App.screen.translate(x, ty);
                c.pointerPressed();
                App.screen.translate(-x, -ty);
                if (changed) {
                    notifySelectionChanged();
                } else {
                    confirmSelection(true);
                }
                return;
            }
        }
    }

    public void pointerReleased() {
        Component c = getCurrent();
        if (c != null) {
            int ty = y - scrollY;
            App.screen.translate(x, ty);
            c.pointerReleased();
            App.screen.translate(-x, -ty);
        }
    }

    // ---- painting ----

    private int visibleHeight() {
        return viewHeight > 0 ? viewHeight : contentHeight;
    }

    public void draw(Graphics g) {
        super.draw(g);
        paint(g);
    }

    /** Paints the entries clipped to the box and shifted by the scroll offset. */
    public void paint(Graphics g) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        int h = visibleHeight();
        g.clipRect(x, y, width, h);
        if (wrap) {
            g.setColor(0xc1d5e0);
            g.drawRect(x, y, width - 1, h - 1);
        }
        int ty = y - scrollY;
        g.translate(x, ty);
        for (int i = 0; i < items.size(); i++) {
            paintItem((Component) items.elementAt(i), g);
        }
        g.translate(-x, -ty);
        g.setClip(cx, cy, cw, ch);
    }

    public void paintItem(Component item, Graphics g) {
        if (visible && item == getCurrent()) {
            item.paintBordered(g);
        } else {
            item.paintPlain(g);
        }
    }
}
