/*
 * Manages one static Apache HttpClient shared by every caller, with cookies kept in a persistent
 * store tied to the Android context. getHttpGet rebuilds that client before each request through
 * initHttpClient. initHttpClient closes the previous client and, when asked and no cookies are
 * stored yet, logs in by form post so later requests reuse the session cookie. Callers must read
 * the returned response before closeHttpClient runs, since shutdown releases the connection behind
 * it. clearCookie empties the stored cookies, which makes the next login-enabled request sign in
 * again.
 */
package com.ac.reader.parser;

import android.content.Context;

import com.ac.reader.util.CommonUtils;
import com.loopj.android.http.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class CafeHttpUtils {
	
	/**
	 * Replaced on every initHttpClient call; only the latest instance is reachable here.
	 */
	private static DefaultHttpClient httpClient;
	
	public static void initHttpClient(Context context,boolean isLogin) throws Exception {
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setParameter("http.protocol.version",HttpVersion.HTTP_1_1); 
		httpParameters.setParameter("http.protocol.content-charset","tis-620");
		httpParameters.setParameter("http.protocol.cookie-policy",CookiePolicy.BROWSER_COMPATIBILITY);
		// Shuts down the previous client before the field is overwritten, so its connections are
		// released rather than left open.
		closeHttpClient();
		httpClient = new DefaultHttpClient(httpParameters);
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);      
		httpClient.setCookieStore(myCookieStore);
		// Login is tried only when the store holds no cookies; any stored cookie skips it.
		if(httpClient.getCookieStore().getCookies().isEmpty()){
			if(isLogin == true){
				CommonUtils.debug("O:initHttpClient:forceLogin: ");
				String ptUser = CommonUtils.getPantipUserPreference(context);
				String ptPasswd = CommonUtils.getPantipPasswdPreference(context);
				String ptType = CommonUtils.getPantipMemberTypePreference(context);
				CommonUtils.debug(ptType+"/"+ptUser+"/"+null);
				
				HttpPost httpPostLogin = null;
				// Member type "M" posts nickname and password to the members page; any other type
				// posts email and password to the ticket page. Both forms are encoded in tis-620
				// to match the client charset.
				if(ptType.equals("M")){
					httpPostLogin = new HttpPost(CommonUtils.getServerUrl("https://www.pantip.com/members/index.php"));
	            	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		        	nameValuePairs.add(new BasicNameValuePair("Nickname",ptUser));
		            nameValuePairs.add(new BasicNameValuePair("Password",ptPasswd));
		            nameValuePairs.add(new BasicNameValuePair("step","1"));
		            httpPostLogin.setEntity(new UrlEncodedFormEntity(nameValuePairs, "tis-620"));
		            httpPostLogin.addHeader("Referer", "http://www.pantip.com/members/index.php");
				}else{
					httpPostLogin = new HttpPost(CommonUtils.getServerUrl("https://www.pantip.com/ticket/"));
		        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		        	nameValuePairs.add(new BasicNameValuePair("email",ptUser));
		            nameValuePairs.add(new BasicNameValuePair("passwd",ptPasswd));
		            nameValuePairs.add(new BasicNameValuePair("step","login"));
		            httpPostLogin.setEntity(new UrlEncodedFormEntity(nameValuePairs, "tis-620"));
		            httpPostLogin.addHeader("Referer", "http://www.pantip.com/members/index.php");
				}
				
				HttpResponse responseLogin = httpClient.execute(httpPostLogin);
		        CommonUtils.debug("response:statuscode: "+responseLogin.getStatusLine().getStatusCode());
		        // Success is judged only by whether at least one cookie was set; the status code
		        // is just logged.
		        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		        if (cookies.isEmpty()) {
					throw new Exception("User/Password ไม่ถูกต้อง, กรุณาตรวจสอบที่ Setting/Pantip-Member");
				}
			    printCookie(cookies);
			}
		}
		   
	}
	/**
	 * Releases connections but keeps the static reference; the next initHttpClient replaces it.
	 */
	public static void closeHttpClient() throws Exception{
 	   if(httpClient != null){
 		   httpClient.getConnectionManager().shutdown();
 	   }
 	   
    }
	/**
	 * Builds a fresh store over the same context storage and clears it, so the next initHttpClient
	 * with isLogin true logs in again.
	 */
	public static void clearCookie(Context context) throws Exception{
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context); 
		myCookieStore.clear();
	}
	public static void printCookie(List<Cookie> cookies) throws Exception{
		for (Cookie cookie : cookies) {
			   CommonUtils.debug("O:cookie:"+cookie.getName());
		}   
	}
	/**
	 * Each call builds a new client and, with isLogin true, may log in first; the URL passes
	 * through CommonUtils.getServerUrl before use.
	 */
	public static HttpResponse getHttpGet(Context context, String url,boolean isLogin) throws Exception{
 	   initHttpClient(context,isLogin);
 	   HttpGet httpGet = new HttpGet(CommonUtils.getServerUrl(url)); 
 	   return httpClient.execute(httpGet);
    }
	
}
