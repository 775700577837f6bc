package unnamed;

public final class EntryComparator implements Comparator {
	public final int compare(Object object1, Object object2) {
		NameKey arabicNumerals1 = (NameKey) object1;
		NameKey arabicNumerals2 = (NameKey) object2;

		// Entries are ordered by primaryKey, with ties broken by secondaryKey. Both keys are
		// compared with compareTo and must not be null.
		int result = arabicNumerals1.primaryKey
				.compareTo(arabicNumerals2.primaryKey);

		if (result == 0) {
			return arabicNumerals1.secondaryKey
					.compareTo(arabicNumerals2.secondaryKey);
		}

		return result;
	}
}
