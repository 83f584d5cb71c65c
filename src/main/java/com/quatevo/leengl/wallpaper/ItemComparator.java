package com.quatevo.leengl.wallpaper;

import java.util.Comparator;

class ItemComparator implements Comparator {

	ItemComparator(ItemList list) {
	}

	/**
	 * Sorts ascending by depth, so the deepest scene is drawn first; null entries sort after every scene.
	 */
	public int compareItems(Scene i1, Scene i2) {
		if (i1 == null && i2 == null)
			return 0;
		else if (i1 != null && i2 == null)
			return -1;
		else if (i1 == null && i2 != null)
			return 1;
		else
			return Float.valueOf(i1.getDepth()).compareTo(Float.valueOf(i2.getDepth()));
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareItems((Scene) obj1, (Scene) obj2);
	}

}
