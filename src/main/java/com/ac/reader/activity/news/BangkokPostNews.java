/*
 * Overrides listItem to build exactly one row: the body comes from
 * RSSUtils.getBangkokPostContent(url), and header, image and date come from the inherited fields;
 * the row list is replaced on each call.
 */
package com.ac.reader.activity.news;

import com.ac.reader.util.RSSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BangkokPostNews extends ThairathNews {
	
	@Override
	public void listItem(String url ) throws Exception{
		
		Map<String, String> item = new HashMap<String, String>();
		item.put("header",mTitle);
		item.put("image", mImage);
		item.put("body",RSSUtils.getBangkokPostContent(url));
    	item.put("createTime",mPubDate);
    	
    	mItemList = new ArrayList<Map<String, String>>();
    	mItemList.add(item);
  }
}
