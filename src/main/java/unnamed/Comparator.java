/*
 * A two-argument ordering callback over plain objects, returning an int.
 */
package unnamed;

public interface Comparator {
    int compare(Object a, Object b);
}
