/*
 * Scrapes topic pages line by line, reading HTML comment markers that tag each message. getTopic
 * fetches through the shared CafeHttpUtils client and returns one map per message: index 0 for the
 * topic and later indexes for comments, plus form ids on map 0. getTopicPDA does similar work over
 * a plain connection and a simpler page layout. getTopicGift reads a companion text file into gift
 * names per key. removeHtmlTag and matchHtmlTag turn marked-up fragments into plain text and image
 * URLs for the page parsers.
 */
package com.ac.reader.parser;

import android.content.Context;
import android.text.Html;

import com.ac.reader.util.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class CafeParserUtils {
	
	public static List<Map<String, String>> getTopic(Context context,String url) throws Exception {
		if(CommonUtils.isBlank(url)){
			throw new Exception("Can't find Url");
		}
		// Used to turn relative image paths found under MsgFile markers into full URLs.
		String prefixUrl = CommonUtils.getPrefixUrl(url);
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// i is the message being filled: 0 for the topic until a comment marker moves it on.
		// counter is the comment count read from the page.
		int i=0;
		int counter = 0;
		boolean isCounter = false;
		
		// Fetched without login; the shared client is shut down in the finally block once the body
		// has been read.
		HttpResponse httpResponse = CafeHttpUtils.getHttpGet(context,url,false);
		HttpEntity entity = httpResponse.getEntity();
		if (entity == null) {
			return result;
		}
		InputStream isr = entity.getContent(); 
	    BufferedReader in = new BufferedReader(new InputStreamReader(isr,"WINDOWS-874"), 8192);
	    try {
	    String line = in.readLine();
	    while (line != null) {
	    	// A failure on one line, such as a marker seen before the counter has sized the list,
	    	// is logged and the scan goes on to the next line.
	    	try {
		    	// The first counter marker sizes the list: Counter=3 gives 4 empty maps, index 0
		    	// for the topic and 1 to 3 for comments. Later counter lines are ignored.
		    	if(isCounter == false && line.contains("<!--Counter=")){
		    		counter = Integer.valueOf(line.substring(line.indexOf("<!--Counter=")+"<!--Counter=".length(),line.indexOf("-->")));
		    		for (int u = 0; u < counter+1; u++) {
		    			result.add(new HashMap<String, String>());					
					}
		    		isCounter = true;
		    		line = in.readLine();
	    		  	continue;
		    	}
		    	if(i == 0 && line.contains("<!--VoteBody-->")){
		    		// Text after the marker means the page has a poll, and the whole line and page
		    		// URL are kept for it; a line that ends with the marker is skipped.
		    		if(!line.endsWith("<!--VoteBody-->")){
		    			CommonUtils.debug("O:getTopic:isPoll: Y");
			    		result.get(i).put("isPoll", "Y");
			    		result.get(i).put("pollBody", line);
			    		result.get(i).put("pollUrl", url);
		    		}	
		    		line = in.readLine();
		    		continue;
		    	}
		    	if(i == 0 && line.contains("<!--Topic-->")){
		    		String v = line.replaceAll("<!--Topic-->", "");
		    		result.get(i).put("header", v);
		    		line = in.readLine();
		    		continue;
		    	}
		    	if(i == 0 && line.contains("<!--TopicParent")){
		    		// Keeps the text from just after href= through the end of .html.
		    		int s = line.indexOf("href=") + "href=".length();
		    		int e = line.indexOf(".html") + ".html".length();
		    		result.get(i).put("parent", line.substring(s,e));
		    		line = in.readLine();
		    		continue;
		    	}
				// These checks only match markers numbered with the current i, so a comment's
				// author, time and image are read only after its body marker has moved i to it.
				if(line.contains("<!--MsgIDBody="+i+"-->")){
					String v = line.replaceAll("<!--MsgIDBody="+i+"-->", "");
					result.get(i).put("body", v);
    				line = in.readLine();
    			    continue;
		    	}
		    	if(line.contains("<!--MsgFrom="+i+"-->")){
		    		String v = line.replace("<!--MsgFrom="+i+"-->", "");
		    		// Everything from the first " <a" on is dropped before tags are stripped,
		    		// leaving only the name text.
		    		int index = v.indexOf(" <a");
    				if (index != -1) {
    					v = v.substring(0, index);
    				}
    				result.get(i).put("owner", removeHtmlTag(v));
    				line = in.readLine();
    			    continue;
		    	}
		    	if(line.contains("<!--MsgTime="+i+"-->")){
		    		String v = line.replace("<!--MsgTime="+i+"-->", "").trim();
    				result.get(i).put("createTime", removeHtmlTag(v));
    				line = in.readLine();
    			    continue;
		    	}
		    	if(line.contains("<!--MsgFile="+i+"-->")){
		    		String v = line.replace("<!--MsgFile="+i+"-->", "");
		    		v = matchHtmlTag(v);
		    		if(v != null && v.length() > 0){	    					
						if(v.startsWith("http://")){   							
    						result.get(i).put("image", removeHtmlTag(v)); //Direct Url for image
						}else{    						
    						result.get(i).put("image", removeHtmlTag(prefixUrl+v));
						}
		    		}
	    			line = in.readLine();	
	    			continue;
		    	}
	    	     
			    // A body marker for another message switches i to it. The number is taken from the
			    // marker's length to the first -->, so the marker must start the line:
			    // <!--MsgIDBody=5-->text sets i to 5, the header to the fixed prefix plus 5, and
			    // the body to text. A number above counter throws and is logged.
			    if(line.contains("<!--MsgIDBody=") && !line.contains("<!--MsgIDBody=0-->")){
			    	String t = line.substring("<!--MsgIDBody=".length(),line.indexOf("-->"));
			    	CommonUtils.log("O|counter|"+t);
			    	i = Integer.valueOf(t);
			    	result.get(i).put("header", removeHtmlTag("ความคิดเห็นที่ "+i));
			    	String body = line.replaceAll("<!--MsgIDBody="+i+"-->", "");
					result.get(i).put("body", body);
    				
	 			   line = in.readLine();
			       continue;
		     	}
			    // Once the last comment is reached, hidden form fields go into map 0; the +1 skips
			    // the opening quote, so value="abc" yields abc.
			    if(i >= counter){
			        if(line.contains("<input type=\"hidden\" name=\"group\"")){
			    		int s = line.indexOf("value=") + "value=".length() + 1;
		    			int e = line.indexOf("\"",s);
		    			result.get(0).put("group", line.substring(s,e));
		    			// group marks the page as cafe and level1 marks it tech; whichever comes
		    			// later wins.
		    			result.get(0).put("type", "cafe");
		    			line = in.readLine();
		    			continue;
			    	}
			    	if(line.contains("<input type=\"hidden\" name=\"subgroup\"")){
			    		int s = line.indexOf("value=") + "value=".length() + 1;
		    			int e = line.indexOf("\"",s);
		    			result.get(0).put("subgroup", line.substring(s,e));
		    			line = in.readLine();
		    			continue;
			    	}
			    	// The ID field ends the scan, so fields placed after it on the page are never
			    	// read.
			    	if(line.contains("<input type=\"hidden\" name=\"ID\"")){
			    		int s = line.indexOf("value=") + "value=".length() + 1;
		    			int e = line.indexOf("\"",s);
		    			result.get(0).put("ID", line.substring(s,e));
		    			CommonUtils.debug(result.get(0).get("ID"));
		    			CommonUtils.debug(result.get(0).get("group"));
			    		CommonUtils.debug(result.get(0).get("subgroup"));
			    		CommonUtils.debug(result.get(0).get("level1"));
			    		CommonUtils.debug(result.get(0).get("level2"));
			    		CommonUtils.debug(result.get(0).get("level3"));
			    		CommonUtils.debug("parentTopic: "+result.get(0).get("parent"));
			    		break;
			    	}
				    if(line.contains("<input type=\"hidden\" name=\"level1\"")){
				    	int s = line.indexOf("value=") + "value=".length() + 1;
		    			int e = line.indexOf("\"",s);
		    			result.get(0).put("level1", line.substring(s,e));
		    			result.get(0).put("type", "tech");
		    		    line = in.readLine();
		    		    continue;
				    }
				    if(line.contains("<input type=\"hidden\" name=\"level2\"")){
				    	int s = line.indexOf("value=") + "value=".length() + 1;
		    			int e = line.indexOf("\"",s);
		    			result.get(0).put("level2", line.substring(s,e));
		    			line = in.readLine();
		    			continue;
				    }
				    if(line.contains("<input type=\"hidden\" name=\"level3\"")){
				    	int s = line.indexOf("value=") + "value=".length() + 1;
		    			int e = line.indexOf("\"",s);
		    			result.get(0).put("level3", line.substring(s,e));
		    			line = in.readLine();
		    			continue;
				    }
			    }

	    	}catch(Exception ex){
	    		CommonUtils.error(ex);
	    	}
		    // Reached by lines that match no marker and by lines whose handling threw.
		    line = in.readLine();
	    }
	    } finally {
		// Runs even when reading fails, and ends by shutting down the shared client built for this
		// fetch.
		in.close();
	    isr.close();
	    entity.consumeContent();
		CafeHttpUtils.closeHttpClient();
	    }
		return result;
	}
	
	/**
	 * Returns null for readtopic.php pages and whenever fetching or parsing fails, because the
	 * catch only logs. An empty map means no line held a link.
	 */
	public static Map<String, List<String>> getTopicGift(Context context,String url) throws Exception{
		HttpURLConnection uc = null;
		InputStream is = null;
        BufferedReader in = null;
        String line;
        if(CommonUtils.isBlank(url)){
			throw new Exception("Can't find Url");
		}
        if(url.contains("/readtopic.php")){
			return null;
		}
        Map<String, List<String>> map = null;
        try {
        	// The path is made absolute with the site host, and each .html in it becomes .txt to
        	// reach the gift file.
        	url = "http://www.pantip.com"+url;
        	map = new HashMap<String, List<String>>();
        	uc = CommonUtils.getHttpConnection(url.replace(".html", ".txt"));
        	is = uc.getInputStream();
            in = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8192);         
            while ((line = in.readLine()) != null) {
            	if(!line.contains("<a")){
            		continue;
            	}
            	// The key is the text before the first <a, and the gift is the text between the
            	// first "> and the last <. For a line A <a href="x">Rose</a>, the key is A and the
            	// gift is Rose.
            	String key = line.substring(0,line.indexOf("<a")).trim();
            	int s = line.indexOf("\">");
                int e = line.lastIndexOf("<");
				if(s != -1 && e != -1){
					s += "\">".length();
        			String giftName = line.substring(s,e);
        			// Gifts for a repeated key are added to the same list in file order.
        			List<String> tmp = map.get(key);
            		if(tmp == null){
            			tmp = new ArrayList<String>();
            		}
            		tmp.add(giftName);
            		CommonUtils.debug("giftName:"+giftName);
            		map.put(key, tmp);
        		}            	
            }
            return map;
        } catch (Exception e) {
            CommonUtils.error(e);
        }finally{
        	// Cleanup errors are logged, not thrown, so they never replace the method's result.
        	try {
        		if(in != null){
 					in.close();
 				}	 
				if(is != null){
					is.close();
				}	
				if(uc != null) {
					uc.disconnect();
				}
			} catch (Exception e2) {
				CommonUtils.error(e2);
			}
        }
       return null;
	}
	
	/**
	 * Unlike getTopic, failures are rethrown. The topic map is always first, followed by one map
	 * per comment in page order.
	 */
	public static List<Map<String, String>> getTopicPDA(String url) throws Exception{
		HttpURLConnection uc = null;
		InputStream is = null;
        BufferedReader in = null;
        String line;
        url = "http://www.pantip.com"+url;
        String str[] = url.split("/");
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < str.length - 1; j++) {
        	sb.append(str[j]);
			sb.append("/");
		}
        try {
			uc = CommonUtils.getHttpConnection(url);
        	is = uc.getInputStream();
            in = new BufferedReader(new InputStreamReader(is,"WINDOWS-874"), 8192);
            line = in.readLine();  
			boolean isFound = false;
			List<String> bodyLines = new ArrayList<String>();
			// Keeps lines from the first containing <body up to, but not including, the first
			// containing </body>.
			while (line != null) {
				if(line.contains("</body>")){
					break;
				} 
		    	if(isFound == false && line.contains("<body")){
		    		isFound = true;
		    	}
			    if(isFound == true){
			    	bodyLines.add(line);
			    }
		    	line = in.readLine();     		    	
		    }
        
		    Map<String, String> topic = new HashMap<String, String>();
			int s = 0;
			// comments are searched from the line holding the topic time, or from the start if it is missing
			int start = 0;
			
			// First pass fills the topic map and stops at the topic time line.
			for (int i = 0; i < bodyLines.size(); i++) {
				String t = bodyLines.get(i);
				if(t.contains("<!--Topic-->")){
					s = t.indexOf("<!--Topic-->");
					String q = t.substring(s+"<!--Topic-->".length());
					topic.put("header", removeHtmlTag(q));
				}	
				if(t.contains("<!--MsgIDBody=0-->")){
					s = t.indexOf("<!--MsgIDBody=0-->");
					String q = t.substring(s+"<!--MsgIDBody=0-->".length());
					topic.put("body", removeHtmlTag(q));
				}
				if(t.contains("<!--MsgFrom=0-->")){
					
					// With a link present, the owner is the text between the first --> and " <a";
					// without one, the whole line is stripped of tags.
					int index = t.indexOf(" <a");
					if (index != -1) {
						s = t.indexOf("-->");
						int e = t.indexOf(" <a");
						String q = t.substring(s+"-->".length(),e);
						topic.put("owner", removeHtmlTag(q));
					}else{
						topic.put("owner", removeHtmlTag(t));
					}	
				}
				if(t.contains("<!--MsgTime=0-->")){
					// Drops the marker together with the [ before it.
					String q = t.replace("[<!--MsgTime=0-->", "").trim();
					topic.put("createTime", removeHtmlTag(q));
					start = i;
					break;
				}	
			}
			List<Map<String,String>> result = new ArrayList<Map<String,String>>();
			result.add(topic);
            for (int i = start; i < bodyLines.size(); i++) {
            	String t = bodyLines.get(i);
				// Second pass: each body marker not numbered 0 starts a comment map, numbered by
				// the text between the marker and the first -->.
				if(t.contains("<!--MsgIDBody=") && !t.contains("<!--MsgIDBody=0")){
					s = t.indexOf("<!--MsgIDBody=");
					int e = t.indexOf("-->");
					int v = Integer.valueOf(t.substring(s+"<!--MsgIDBody=".length(),e));
					Map<String, String> mapComment = new HashMap<String, String>();
					mapComment.put("header", removeHtmlTag("ความคิดเห็นที่ "+v));
					mapComment.put("body", removeHtmlTag(t.substring(t.indexOf("-->")+"-->".length())));
					
					// Author and time come from the first later line tagged with the same number;
					// if none is found, that key stays unset. The +3 skips -->, so
					// <!--MsgTime=5-->12:00 gives 12:00.
					for (int j = i; j < bodyLines.size(); j++) {
						String commentFrom = bodyLines.get(j);
						if(commentFrom.contains("<!--MsgFrom="+v+"-->")){
							String creator = bodyLines.get(j);
							int index = creator.indexOf(" <a");
							if(index != -1){
								int indexC = creator.indexOf("-->");
								creator = creator.substring(indexC+3, index);
							}
							mapComment.put("owner", removeHtmlTag(creator));
							break;
						}
					}
					for (int j = i; j < bodyLines.size(); j++) {
						String commentTime = bodyLines.get(j);
						if(commentTime.contains("<!--MsgTime="+v+"-->")){
							int indexC = commentTime.indexOf("-->");
							String time = commentTime.substring(indexC+3);
							mapComment.put("createTime", removeHtmlTag(time));
							break;
						}
					}
					result.add(mapComment);
				 }
			}
			// Closed here and again in finally; uc is nulled so finally does not disconnect it a
			// second time.
			in.close();	   
            is.close();	   
            uc.disconnect();
            uc = null;
			return result;
		} catch (Exception e) {
        	throw e;
        } finally {
        	if(in != null){
        		in.close();
        	}
        	if(is != null){
        		is.close();
        	}
        	if(uc != null){
        		uc.disconnect();
        	}
        }
        
	}
	
	/**
	 * Blank input gives an empty string rather than null; otherwise Html.fromHtml drops tags and
	 * decodes entities such as &amp;.
	 */
	public static String removeHtmlTag(String value){
		if(CommonUtils.isBlank(value)){
			return "";
		}
		return Html.fromHtml(value).toString();
	}
	/**
	 * Single quotes become double so both quote styles match one pattern. If several src
	 * attributes appear, the last wins, and with none the result is null. For <img src='a.jpg'>
	 * the result is a.jpg.
	 */
	public static String matchHtmlTag(String html) throws Exception {
		if(html == null || html.length() == 0){
			return null;
		}
		String imgUrl = null;
		html = html.replace("\'", "\"");
		Pattern p = Pattern.compile("src=\\\"(.*?)\\\"", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(html);
		while (m.find()) {
			imgUrl = html.substring(m.start(), m.end());
			imgUrl = imgUrl.replace("src=", "");
			imgUrl = imgUrl.replace("\"", "");
		}
		return imgUrl;
	}
	
}
