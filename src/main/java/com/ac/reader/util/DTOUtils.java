package com.ac.reader.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers for DTO lists.
 */
public class DTOUtils {

	/**
	 * The value of one property (read through its getter, e.g. "tagName" -> getTagName()) of
	 * every DTO in the list, in order. A null list gives an empty list.
	 */
	public static List<Object> getAttrValueFromDTOList(List<?> dtoList, String attrName) throws Exception {
		List<Object> result = new ArrayList<Object>();
		if (dtoList == null) {
			return result;
		}
		String getter = "get" + attrName.substring(0, 1).toUpperCase(DateUtils.SYSTEM_LOCALE) + attrName.substring(1);
		for (Object dto : dtoList) {
			if (dto != null) {
				Method method = dto.getClass().getMethod(getter);
				result.add(method.invoke(dto));
			}
		}
		return result;
	}
}
