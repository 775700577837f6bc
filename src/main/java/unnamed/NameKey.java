/*
 * Orders NameKey objects by primaryKey, then by secondaryKey when those match; null keys or other
 * object types throw.
 */
package unnamed;

public final class NameKey implements Comparator {

    public NameKey() {
    }

    public final int compare(Object a, Object b) {
        int result = ((NameKey)a).primaryKey.compareTo(((NameKey)b).primaryKey);
        if(result == 0)
            return ((NameKey)a).secondaryKey.compareTo(((NameKey)b).secondaryKey);
        else
            return result;
    }

    public String primaryKey;
    public String secondaryKey;

}
