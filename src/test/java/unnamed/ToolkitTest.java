/*
 * Drives list containers, tab bars, menus, pager rows, text wrapping and the read-id store by
 * setting App's static key and pointer fields and calling update or the pointer handlers. Each
 * widget reports to a Recorder, whose log shows which inputs produced an action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The toolkit rules the community screens rest on. */
@RunWith(Emu.class)
public class ToolkitTest {
	/** Records the actions a widget reports. */
	static class Recorder extends BaseScreen {
		Vector sources = new Vector();
		/**
		 * -99 marks that no action has come yet, apart from the codes 0 and 1 the tests expect.
		 */
		int last = -99;

		public void onCommand(Object source, int action) {
			sources.addElement(source);
			last = action;
		}
	}

	@BeforeClass
	public static void device() {
		App.screenWidth = 240;
		App.screenHeight = 320;
		App.screen = Image.createImage(240, 320).getGraphics();
	}

	/**
	 * The key is seen by exactly one update and then cleared, so each call is one keypress.
	 */
	private static void press(Container c, int key) {
		App.keyCode = key;
		c.update();
		App.keyCode = 0;
	}

	/**
	 * Bounds are set after the rows are added, placing the view at y 50 with the given height.
	 */
	private static ListContainer rows(int n, int viewHeight) {
		ListContainer list = new ListContainer();
		list.setWidth(240);
		for (int i = 0; i < n; i++) {
			list.add(ClipState.createEmptyHint(240, (byte) 6, "row " + i));
		}
		list.setBounds(0, 50, 240, viewHeight);
		return list;
	}

	@Test
	public void wrapKeepsLinesInsideTheWidthAndBreaksAtNewlines() {
		Font f = Theme.smallFont;
		String text = "第一行的文字比较长，需要折成好几行来显示\n第二段";
		int width = f.stringWidth("第一行的文字");
		// Six characters' width forces the long first line into several pieces, each checked to
		// fit; the newline ends a line, so the last piece is the second paragraph and joining
		// loses only that newline. The overload with width and font swapped must agree on the
		// count.
		String[] lines = ClipState.wrapText(text, f, width);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], f.stringWidth(lines[i]) <= width);
			joined.append(lines[i]);
		}
		assertTrue(lines.length >= 4);
		assertEquals("第二段", lines[lines.length - 1]);
		assertEquals(text.substring(0, text.indexOf('\n')) + "第二段", joined.toString());
		assertEquals(lines.length, ClipState.wrapText(text, width, f).length);
	}

	/**
	 * Joins the texts of the last row's menu entries; that row must be kind 1, and an empty list
	 * yields an empty string.
	 */
	private static String links(Container list) {
		if (list.items.size() == 0) {
			return "";
		}
		Component row = (Component) list.items.lastElement();
		assertEquals(1, row.kind);
		ListMenu menu = ((TextAreaItem) row).textArea;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < menu.selectables.size(); i++) {
			sb.append(((Component) menu.selectables.elementAt(i)).text).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void pagerRowOffersOnlyThePagesThatExist() {
		// Each pair is total pages and current page: page 1 of 3 offers only the next link, page 3
		// only the previous, and one or zero pages offer none.
		int[][] cases = { { 3, 1 }, { 3, 2 }, { 3, 3 }, { 1, 1 }, { 0, 1 } };
		String[] expected = { "下一页", "上一页 下一页", "上一页", "", "" };
		for (int i = 0; i < cases.length; i++) {
			ListContainer list = new ListContainer();
			list.setWidth(240);
			ClipState.layoutList(list, 240, cases[i][0], cases[i][1]);
			assertEquals(expected[i], links(list));
		}
	}

	@Test
	public void keysMoveTheRowSelectionAndFireTheListener() {
		Recorder screen = new Recorder();
		ListContainer list = rows(3, 40);
		list.listener = screen;
		// The first press selects row 0 from no selection; further presses stop at the last row,
		// which must then lie inside the 40-pixel view with its inner menu shown. Moving up hides
		// it, and key 8 reports action 1.
		press(list, 6);
		assertEquals(0, list.selectedIndex);
		press(list, 6);
		press(list, 6);
		press(list, 6);
		assertEquals(2, list.selectedIndex);
		Component row = list.getCurrent();
		assertTrue(row.y + row.height <= list.scrollY + list.viewHeight);
		assertTrue(((TextAreaItem) row).textArea.visible);
		press(list, 1);
		assertEquals(1, list.selectedIndex);
		assertFalse(((TextAreaItem) row).textArea.visible);
		press(list, 8);
		assertSame(list, screen.sources.lastElement());
		assertEquals(1, screen.last);
	}

	@Test
	public void rowsWithoutAnInnerMenuAnswerTheConfirmKey() {
		Recorder screen = new Recorder();
		ListContainer list = new ListContainer();
		list.setWidth(240);
		list.add(new Component(0, "row", Theme.smallFont));
		list.listener = screen;
		// A plain kind 0 row has no inner menu, yet key 8 still reaches the listener.
		press(list, 6);
		press(list, 8);
		assertSame(list, screen.sources.lastElement());
	}

	@Test
	public void tabBarSwitchesOnLeftAndRightOnly() {
		Recorder screen = new Recorder();
		Container bar = screen.createTabMenu("甲", "乙", 0, 30, 240, 25, 6);
		assertSame(bar, screen.children.lastElement());
		// Keys 6 and 8 neither switch nor report; 5 moves to the second tab and reports once, a
		// second 5 adds nothing, and 2 returns and reports action 0.
		press(bar, 6);
		press(bar, 8);
		assertEquals(0, bar.selectedIndex);
		assertEquals(0, screen.sources.size());
		press(bar, 5);
		assertEquals(1, bar.selectedIndex);
		assertSame(bar, screen.sources.lastElement());
		press(bar, 5);
		assertEquals(1, screen.sources.size());
		press(bar, 2);
		assertEquals(0, screen.last);
	}

	@Test
	public void firstTapSelectsAndSecondTapConfirms() {
		Recorder screen = new Recorder();
		ListContainer list = rows(3, 200);
		screen.add(list);
		Component row = (Component) list.items.elementAt(1);
		App.pointerX = 20;
		App.pointerY = list.y + row.y + 2;
		// Aimed two pixels into row 1 in screen coordinates: the first tap only selects, the same
		// tap again reports action 1.
		screen.pointerPressed();
		assertEquals(1, list.selectedIndex);
		assertEquals(0, screen.sources.size());
		screen.pointerPressed();
		assertSame(list, screen.sources.lastElement());
		assertEquals(1, screen.last);
		// Five pixels past the 200-pixel view hits no row, so nothing more is reported.
		App.pointerY = list.y + 199 + 5;
		screen.pointerPressed();
		assertEquals(1, screen.sources.size());
	}

	@Test
	public void queuedTapHitsALowerRowOfAScrolledMenu() {
		ListMenu menu = new ListMenu();
		menu.setWidth(240);
		for (int i = 0; i < 6; i++) {
			menu.selectables.addElement(menu.addLine("line " + i));
		}
		Component row = (Component) menu.selectables.elementAt(5);
		// Three lines high; selecting 5 then 4 leaves the view scrolled down.
		menu.setBounds(0, 50, 240, row.height * 3);
		menu.select(5);
		menu.select(4);
		assertTrue(menu.scrollY > 0);
		App.pointerX = 20;
		App.pendingPointerY = menu.y + row.y - menu.scrollY + row.height / 2;
		menu.handlePointerPress();
		assertEquals(5, menu.selectedIndex);
	}

	@Test
	public void readIdStoreKeepsEachIdOnce() throws Exception {
		try {
			RecordStore.deleteRecordStore("readmsg");
		} catch (Exception e) {
		}
		ClipState.markRead("m1");
		ClipState.markRead("m2");
		// The duplicate m1 adds no entry; the Integer stored per id is what removeReadEntry takes,
		// and it drops only m1.
		ClipState.markRead("m1");
		Hashtable ids = ClipState.loadReadIds();
		assertEquals(2, ids.size());
		ClipState.removeReadEntry(((Integer) ids.get("m1")).intValue());
		ids = ClipState.loadReadIds();
		assertNull(ids.get("m1"));
		assertTrue(ids.containsKey("m2"));
	}
}
