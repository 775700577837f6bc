package unnamed;

public final class NameKey implements Comparator {

    public NameKey() {
    }

    /**
     * Orders by primaryKey, then secondaryKey. Both arguments must be NameKey with non-null keys.
     */
    public final int compare(Object obj, Object obj1) {
        int i = ((NameKey)obj).primaryKey.compareTo(((NameKey)obj1).primaryKey);
        if(i == 0)
            return ((NameKey)obj).secondaryKey.compareTo(((NameKey)obj1).secondaryKey);
        else
            return i;
    }

    public String primaryKey;
    public String secondaryKey;

}
