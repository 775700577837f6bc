/*
 * Sorts NameKey objects by primaryKey and, when those compare equal, by secondaryKey, using each
 * key's own compareTo.
 */
package unnamed;

public final class EntryComparator implements Comparator {
	public final int compare(Object a, Object b) {
		NameKey first = (NameKey) a;
		NameKey second = (NameKey) b;

		int result = first.primaryKey
				.compareTo(second.primaryKey);

		if (result == 0) {
			return first.secondaryKey
					.compareTo(second.secondaryKey);
		}

		return result;
	}
}
