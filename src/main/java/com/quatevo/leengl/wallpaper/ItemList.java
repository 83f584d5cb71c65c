/*
 * Keeps the wallpaper's scenes in a list. Scenes can be found by exact name (the first match, or
 * null), filtered by a name substring, checked for readiness, and sorted in place by depth through
 * one shared ItemComparator.
 */
package com.quatevo.leengl.wallpaper;

import java.util.ArrayList;
import java.util.Collections;

public class ItemList extends ArrayList<Scene> {

	private ItemComparator comparator = new ItemComparator(this);

	public Scene findByName(String name) {
		for (Object r : this) {
			if (((Scene) r).getName().equals(name))
				return (Scene) r;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public boolean allReady() {
		for (Object r : this) {
			Scene scene = (Scene) r;
			// Disabled scenes are skipped, so an empty list, or one whose scenes are all disabled,
			// counts as ready.
			if (scene.isEnabled() && !scene.isFinished())
				return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public ArrayList filterByName(String name) {
		ArrayList res = new ArrayList();
		for (Object r : this) {
			Scene scene = (Scene) r;
			if (scene.getName().contains(name))
				res.add(scene);
		}
		return res;
	}

	@SuppressWarnings("unchecked")
	public void sortItems() {
		Collections.sort(this, comparator);
	}

}
