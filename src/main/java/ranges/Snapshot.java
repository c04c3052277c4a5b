/*
 * Records a copy of a range list together with a version number and a ready flag. Equality and
 * hashing use the ranges and the flag but not the version.
 */
package ranges;

import java.util.ArrayList;
import java.util.List;

final class Snapshot {
	
	private final List<ValueRange> items;
	private final int version;
	private final boolean ready;
	
	Snapshot(List<ValueRange> value, int valueVersion, boolean valueReady) {
		// Shallow copy, so later changes to the caller's list do not show here; getItems still
		// hands out this copy itself.
		items = new ArrayList<ValueRange>(value);
		version = valueVersion;
		ready = valueReady;
	}
	
	List<ValueRange> getItems() {
		return items;
	}
	
	int getVersion() {
		return version;
	}
	
	/**
	 * Compares only the ranges and ignores both ready and version.
	 */
	boolean matchesItems(List<ValueRange> checkAgainst) {
		return items.equals(checkAgainst);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (! (obj instanceof Snapshot)) {
			return false;
		}
		Snapshot other = (Snapshot)obj;
		return items.equals(other.getItems()) && (ready == other.ready);
	}

	@Override
	public int hashCode() {
		return items.hashCode() ^ Boolean.valueOf(ready).hashCode();
	}
	
	@Override
	public String toString() {
		return "{ " + items + " }";
	}
}
