/*
 * A scrollable list whose rows may hold an inner menu, either FocusItem.list or
 * TextAreaItem.textArea. update hides the current row's menu, lets Container move the selection,
 * and then shows the new current row's menu and sends LEFT and RIGHT to it. As a result, only the
 * focused row's menu is visible. onShow and onPause clear the inner selection of the current row.
 * paintItem highlights the current row and draws a separator under every row except the last.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ListContainer extends Container {

    /** Rows are painted with this font set, as Graphics takes no null font here. */
    public ListContainer() {
        font = Theme.smallFont;
    }

    /**
     * 更新方法
     * 功能：
     * 1. 处理带内部列表的列表项的显示和选择
     * 2. 在当前项内部列表中按键移动选择
     * 3. 其他情况按键切换当前项
     */
    public void update() {
        Component component = getCurrent();

        // The row's class is checked both before and after super.update, because the selection may
        // move to a row of a different class.
        if (component instanceof FocusItem) {
            FocusItem item = (FocusItem) getCurrent();
            if (item != null) {
                item.list.visible = false;
                // A negative inner selection is reset to the first entry, so a row never becomes
                // current with nothing chosen inside it.
                if (item.list.selectedIndex < 0) {
                    item.list.selectFirst();
                }
            }

            super.update();

            component = getCurrent();
            if (component instanceof FocusItem) {
                item = (FocusItem) component;
                if (item != null) {
                    item.list.visible = true;
                    if (App.keyCode == Canvas.LEFT) {
                        // LEFT and RIGHT step the inner selection by one entry, and refresh is
                        // then called so the change takes effect.
                        --item.list.selectedIndex;
                        item.list.refresh();
                    } else if (App.keyCode == Canvas.RIGHT) {
                        ++item.list.selectedIndex;
                        item.list.refresh();
                    }
                }
            }
        } else if (component instanceof TextAreaItem) {
            TextAreaItem item = (TextAreaItem) getCurrent();
            if (item != null) {
                item.textArea.visible = false;
                if (item.textArea.selectedIndex < 0) {
                    item.textArea.selectFirst();
                }
            }

            super.update();

            component = getCurrent();
            if (component instanceof TextAreaItem) {
                item = (TextAreaItem) component;
                if (item != null) {
                    item.textArea.visible = true;
                    if (App.keyCode == Canvas.LEFT) {
                        --item.textArea.selectedIndex;
                        item.textArea.refresh();
                    } else if (App.keyCode == Canvas.RIGHT) {
                        ++item.textArea.selectedIndex;
                        item.textArea.refresh();
                    }
                }
            }
        } else {
            // For rows without an inner menu, key 6 selects the next row and key 1 the previous
            // one; other keys go to the container.
            if (App.keyCode == Canvas.DOWN) {
                select(selectedIndex + 1);
            } else if (App.keyCode == Canvas.UP) {
                select(selectedIndex - 1);
            } else {
                super.update();
            }
        }
    }

    /**
     * 显示回调
     */
    public void onShow() {
        unfocusCurrent();
        super.onShow();
    }

    /**
     * 暂停回调
     */
    public void onPause() {
        unfocusCurrent();
        super.onPause();
    }

    /**
     * 取消当前项内部列表的选择
     */
    private void unfocusCurrent() {
        Component component = getCurrent();
        if (component == null) {
            return;
        }

        if (component instanceof TextAreaItem) {
            TextAreaItem textAreaItem = (TextAreaItem) component;
            // select(-1) clears the inner choice. update selects the first entry again the next
            // time this row takes part in navigation.
            textAreaItem.textArea.select(-1);
        } else if (component instanceof FocusItem) {
            FocusItem focusItem = (FocusItem) component;
            focusItem.list.select(-1);
        }
    }

    /**
     * 绘制列表项
     * 功能：
     * 1. 处理滚动模式下的绘制
     * 2. 区分聚焦项和普通项的绘制
     * 3. 在非最后一项下方绘制分隔线
     */
    public void paintItem(Component item, Graphics g) {
        g.setFont(font);

        if (scrollable) {
            if (getCurrent() == item) {
                item.paintHighlighted(g);
            } else {
                item.paintContent(g);
            }

            // The row's position is found by searching for the same object. A row that is not
            // found gets index -1, counts as not last, and so gets a separator. For example, with
            // 3 rows, painting the third gives index 2, which equals 3 - 1, so no line is drawn.
            boolean isLastItem;
            if (items.size() == 0) {
                isLastItem = false;
            } else {
                isLastItem = false;
                int index = -1;
                for (int i = 0; i < items.size(); ++i) {
                    if (item == items.elementAt(i)) {
                        index = i;
                        break;
                    }
                }

                isLastItem = (index == items.size() - 1);
            }

            if (!isLastItem) {
                int oldColor = g.getColor();
                g.setColor(12703200);
                // The line runs from startX to right along the row's bottom edge. The previous
                // colour is restored afterwards, so later painting is unaffected.
                g.drawLine(startX, item.y + item.height, right, item.y
                        + item.height);
                g.setColor(oldColor);
            }
        } else {
            // Lists that are not scrollable use bordered or plain painting and draw no separators.
            if (getCurrent() == item) {
                item.paintBordered(g);
            } else {
                item.paintPlain(g);
            }
        }
    }
}
