package com.ac.reader.util;

import java.util.Collection;

/**
 * Joins the items of a collection into one text.
 */
public class CollectionHelper {

	private Collection<?> collection;

	public CollectionHelper(Collection<?> collection) {
		this.collection = collection;
	}

	/** The items' texts with the separator between them; null and blank items are skipped. */
	public String join(String separator) {
		StringBuilder sb = new StringBuilder();
		if (collection == null) {
			return "";
		}
		for (Object item : collection) {
			if (item == null || CommonUtils.isBlank(item.toString())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(item);
		}
		return sb.toString();
	}
}
