package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Helpers of the community UI: text wrapping, hit tests, clip saving, drawing, standard rows and
 * the store of message ids seen as new.
 */
public final class ClipState {
    /** Record store holding the ids of messages received as new, one id a record. */
    private static final String READ_STORE = "readmsg";

    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;

    // ---- text ----

    /** Splits text into lines no wider than width, also breaking at '\n'. */
    public static String[] wrapText(String text, Font font, int width) {
        return OnlineScreen.breakLines(text, font, width);
    }

    public static String[] wrapText(String text, int width, Font font) {
        return wrapText(text, font, width);
    }

    /** Shortens a "yyyy-MM-dd HH:mm" date to "MM-dd HH:mm". */
    public static String formatDate(String date) {
        return date != null && date.length() > 5 ? date.substring(5) : date;
    }

    /** True when the text holds control characters, which a message may not carry. */
    public static boolean hasSpecialChars(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < ' ') {
                return true;
            }
        }
        return false;
    }

    /** UTF-8 %-encoding: every byte other than A-Z a-z 0-9 - _ . * becomes %XX. */
    public static String encodeText(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9'
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                sb.append((char) b);
            } else {
                sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return sb.toString();
    }

    public static void log(String text) {
        System.out.println(text);
    }

    // ---- hit tests ----

    public static boolean inRect(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    public static boolean contains(int px, int py, int x, int y, int w, int h) {
        return inRect(px, py, x, y, w, h);
    }

    public static boolean hitTest(int px, int py, int x, int y, int w, int h) {
        return inRect(px, py, x, y, w, h);
    }

    public static boolean isInside(int px, int py, int x, int y, int w, int h) {
        return inRect(px, py, x, y, w, h);
    }

    // ---- drawing ----

    /** Keeps g's clip; one slot, so restore must follow save. */
    public static void save(Graphics g) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
    }

    public static void restore(Graphics g) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /** A w x h image shading from colour c1 at the top to c2 at the bottom. */
    public static Image createGradient(int c1, int c2, int w, int h) {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        for (int i = 0; i < h; i++) {
            int r = mix(c1 >> 16, c2 >> 16, i, h);
            int gr = mix(c1 >> 8, c2 >> 8, i, h);
            int b = mix(c1, c2, i, h);
            g.setColor(r, gr, b);
            g.drawLine(0, i, w, i);
        }
        return image;
    }

    private static int mix(int a, int b, int i, int n) {
        a &= 0xff;
        b &= 0xff;
        return a + (b - a) * i / n;
    }

    /** A border thickness pixels wide inside the rectangle. */
    public static void drawFrame(Graphics g, int color, int thickness, int x, int y, int w, int h) {
        g.setColor(color);
        for (int i = 0; i < thickness; i++) {
            g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
        }
    }

    /** Nearest-neighbour resize; null stays null. */
    public static Image scaleImage(Image src, int w, int h) {
        if (src == null) {
            return null;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        int[] in = new int[sw * sh];
        src.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                out[j * w + i] = in[(j * sh / h) * sw + i * sw / w];
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }

    // ---- standard rows ----

    private static ListMenu rowMenu(TextAreaItem item, int width, byte indent) {
        item.width = width;
        ListMenu menu = new ListMenu();
        menu.indent = indent;
        menu.paddingX = 2;
        menu.paddingY = 2;
        menu.font = Theme.smallFont;
        item.attachTextArea(menu);
        return menu;
    }

    /** A placeholder row (kind 2) for an empty page. */
    public static Component createEmptyHint(int width, byte indent, String text) {
        TextAreaItem item = new TextAreaItem();
        item.kind = 2;
        ListMenu menu = rowMenu(item, width, indent);
        menu.addLine(text);
        item.attachTextArea(menu);
        return item;
    }

    public static Component createEmptyHint(int width, byte indent) {
        return createEmptyHint(width, indent, "暂无内容");
    }

    public static Component emptyItem(int width, byte indent) {
        return createEmptyHint(width, indent);
    }

    public static Component createEmptyItem(int width, byte indent) {
        return createEmptyHint(width, indent);
    }

    /**
     * Appends the pager row (kind 1) to the list: 上一页 when a page comes before pageNo, 下一页
     * when one comes after it. Nothing is added for a single page.
     */
    public static void layoutList(Container list, int dim, int pageCount, int pageNo) {
        if (pageNo <= 1 && pageNo >= pageCount) {
            return;
        }
        TextAreaItem item = new TextAreaItem();
        item.kind = 1;
        ListMenu menu = rowMenu(item, list.width, (byte) (dim / 40));
        menu.addSpacer("");
        if (pageNo > 1) {
            menu.addButton("上一页", 0x59a9de);
            menu.selectables.addElement(menu.items.lastElement());
        }
        if (pageNo < pageCount) {
            menu.addButton("下一页", 0x59a9de);
            menu.selectables.addElement(menu.items.lastElement());
        }
        item.attachTextArea(menu);
        list.add(item);
        item.attachTextArea(menu);
    }

    public static void layoutPage(Container list, int dim, int pageCount, int pageNo) {
        layoutList(list, dim, pageCount, pageNo);
    }

    public static void addPager(Container list, int dim, int pageCount, int pageNo) {
        layoutList(list, dim, pageCount, pageNo);
    }

    /** Wraps text to the menu's font and adds every line in the colour. */
    public static void fillText(ListMenu menu, String text, int width, int color) {
        menu.addLines(wrapText(text, menu.font != null ? menu.font : menu.itemFont, width - menu.indent), color);
    }

    public static void setWrappedText(ListMenu menu, String text, int width, int color) {
        fillText(menu, text, width, color);
    }

    // ---- platform ----

    /** Opens base + path with the platform (browser or installer). */
    public static void openUrl(String base, String path) {
        try {
            GameManager.midlet.platformRequest(base + path);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ---- ids of messages received as new ----

    /** The stored ids: message id to record id. */
    public static Hashtable loadReadIds() {
        Hashtable ids = new Hashtable();
        try {
            RecordStore rs = RecordStore.openRecordStore(READ_STORE, true);
            RecordEnumeration e = rs.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                int id = e.nextRecordId();
                ids.put(new String(rs.getRecord(id), "UTF-8"), new Integer(id));
            }
            e.destroy();
            rs.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ids;
    }

    /** Stores the id unless it is stored already. */
    public static void markRead(String msgId) {
        if (loadReadIds().containsKey(msgId)) {
            return;
        }
        try {
            RecordStore rs = RecordStore.openRecordStore(READ_STORE, true);
            byte[] data = msgId.getBytes("UTF-8");
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void removeReadEntry(int recordId) {
        try {
            RecordStore rs = RecordStore.openRecordStore(READ_STORE, true);
            rs.deleteRecord(recordId);
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}
