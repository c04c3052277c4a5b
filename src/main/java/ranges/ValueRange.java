/*
 * Describes a range by lower bound, upper bound and sort order, with null-tolerant equality and
 * hashing so that lists of ranges compare by content.
 */
package ranges;

import bounds.Bound;
import bounds.SortOrder;

final class ValueRange {

	private final SortOrder order;
	private final Bound lower;
	private final Bound upper;
	private final boolean inclusive;
	
	ValueRange(Bound lowerBound, Bound upperBound, SortOrder valueOrder, boolean returnsCombined) {
		order = valueOrder;
		lower = lowerBound;
		upper = upperBound;
		inclusive = returnsCombined;
	}

	/**
	 * Null-safe equals: two nulls are equal, and a null is never equal to a non-null.
	 */
	private static boolean equalsNullable(Object a, Object b) {
		if (a == null) {
			return b == null;
		} else {
			return a.equals(b);
		}
	}

	private static int hashNullable(Object a) {
		if (a == null) {
			return 0;
		} else {
			return a.hashCode();
		}
	}
	
	SortOrder getOrder() {
		return order;
	}

	Bound getLower() {
		return lower;
	}

	Bound getUpper() {
		return upper;
	}
	
	/**
	 * Two ranges are equal if their lower bounds, upper bounds and orders are
	 * equal; the inclusive flag is not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ValueRange)) {
			return false;
		}
		ValueRange val = (ValueRange)obj;
		return equalsNullable(lower, val.lower) 
				&& equalsNullable(upper, val.upper)
				&& equalsNullable(order, val.order);
	}
	
	/**
	 * Open-ended means there is no upper bound; a null lower bound does not count.
	 */
	public boolean isOpenEnded() {
		return upper == null;
	}

	@Override
	public int hashCode() {
		// XOR of the three hashes, with a null part adding 0. It leaves out the inclusive flag,
		// the same way equals does.
		return hashNullable(lower) ^ hashNullable(upper) ^ hashNullable(order);
	}

	@Override
	public String toString() {
		return "[ " + lower + " , " + upper + " : " + (order == null ? "null" : order.getValue()) + " ]";
	}

}
