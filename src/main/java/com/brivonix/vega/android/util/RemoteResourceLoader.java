/*
 * Performs HTTP POST and GET calls and returns the response body as a stream that the caller must
 * close. Each instance keeps a per-host cookie map: readCookies fills it from responses, and
 * setCookies sends it with every later request to the same host. GET can keep a copy of a response
 * in the cache directory. It sends a HEAD request first and only downloads again when the server
 * reports a newer or unknown modification time. On I/O failure the error body is read to its end
 * before the exception is rethrown.
 */
package com.brivonix.vega.android.util;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for remote calls to servers. It implements both POST and GET requests.
 * There is support of limited cookies inside. The content can be cached for web-requests inside cache dir.<br>
 */
public class RemoteResourceLoader {

	static {
		// Set once per process, when the class loads, so connections to the same host can be
		// reused between calls.
		System.getProperties().setProperty("http.keepAlive", "true");
	}
	
	private static Logger logger = LoggerFactory.createLogger(RemoteResourceLoader.class);
	
	/**
	 * Read timeout in milliseconds, applied to the POST, HEAD and GET connections.
	 */
	protected static final int REQUEST_TIMEOUT = 20000;
	
	/**
	 * Host name, then cookie name, then value. A later cookie with the same name replaces the
	 * earlier one.
	 */
	private Map<String, Map<String, String>> hostCookies = new HashMap<String, Map<String, String>>();
	
	private File cacheDir;
	
	public RemoteResourceLoader(File cacheDir) {
		this.cacheDir = cacheDir;
	}
	
	/**
	 * Uses the application's cache directory, so the application instance must already exist.
	 */
	public RemoteResourceLoader() {
		this(VegaApplication.getInstance().getCacheDir());
	}

	/**
	 * The same as {@link #requestByPost(java.lang.String, RemoteResourceLoader.QueryContent)} with no query content
	 * @param strUrl service URL
	 */
	public InputStream requestByPost(String strUrl) throws Exception {
		return requestByPost(strUrl, null);
	}
	
	public InputStream requestByPost(String strUrl, QueryContent queryContent) throws Exception {
		long start = new Date().getTime();
		HttpURLConnection uc = null;
		try {
			logger.d("Start requesting data for [" + strUrl + "]");
			URL url = new URL(strUrl);
			uc = (HttpURLConnection) url.openConnection();
			uc.setReadTimeout(REQUEST_TIMEOUT);
			
			// Must run before getOutputStream, because request headers cannot be set once the
			// connection has been opened.
			setCookies(uc);

			uc.setDoOutput(true);

			logger.d("Retrieving output stream");
			DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
			
			logger.d("Sending requestByPost queryContent to the server");
			if (queryContent != null) {
				// writeBytes keeps only the low byte of each char, which fits the URL-encoded
				// ASCII produced by QueryContent.
				dos.writeBytes(queryContent.toRequestString());
			}
			
			dos.flush();
			dos.close();

			int respCode = uc.getResponseCode();
			// Any status of 400 or higher is reported as a VegaException, so redirects and 2xx
			// responses pass through.
			if (respCode >= 400) {
				throw new VegaException("Incorrect response code [" + respCode + "]" );
			}
			
			logger.d("Response statistic: code [" + uc.getResponseCode() + "]; message [" + uc.getResponseMessage() + "]; queryContent length [" + uc.getContentLength() + "]");
			
			debugHeader(uc);
			
			readCookies(uc);
			
			InputStream is = uc.getInputStream();
			
			// Integer division gives whole seconds, so 1999 ms is logged as 1.
			logger.d("Connection was established in [" + (new Date().getTime() - start) / 1000 + "] seconds");
			
			// The connection is not disconnected here, because the returned stream still reads
			// from it.
			return is;
		} catch (IOException ioe) {
			logger.d("Exception while requesting data by post: [" + ioe + "]");
			if (uc == null) {
				throw ioe;
			}
			InputStream es = uc.getErrorStream();
			if (es == null) {
				throw ioe;
			}
			//read the response body
			while (es.read() != -1);
			es.close();
			throw ioe;
		} catch (Exception e) {
			logger.d("Exception while requesting data by post: [" + e + "]");
			throw e;
		}
	}

	/**
	 * @param strUrl service URL
	 */
	public InputStream requestByGet(String strUrl) throws IOException, VegaException {
		return requestByGet(strUrl, false);
	}	

	/**
	 * The same as {@link #requestByGet(String,QueryContent,boolean)} with empty query content
	 * @param strUrl service URL
	 * @param useCache if is set to TRUE content will be cached inside the cache folder
	 */
	public InputStream requestByGet(String strUrl, boolean useCache) throws IOException, VegaException {
		return requestByGet(strUrl, null, useCache);
	}	
	
	public InputStream requestByGet(String strUrl, QueryContent queryContent, boolean useCache) throws IOException, VegaException {
		long start = new Date().getTime();
		HttpURLConnection uc = null;
		try {
			if (queryContent != null) {
				// Appends the pairs after the URL, adding "&" when it already has a query that
				// does not end in a separator.
				String query = queryContent.toUrlRequestString();
				if (strUrl.indexOf('?') == -1) {
					strUrl += '?';  
				} else if (!query.isEmpty() && !strUrl.endsWith("?") && !strUrl.endsWith("&")) {
					strUrl += '&';
				}
				strUrl += query;
			}
			// The whole URL, query included, is encoded into one file name, so each distinct query
			// is cached separately.
			File cacheFile = new File(cacheDir, URLEncoder.encode(strUrl));
			
			boolean cacheOutdated;
			if (cacheFile.exists() && useCache) {
				URL url = new URL(strUrl);
				uc = (HttpURLConnection) url.openConnection();
				
				uc.setRequestMethod("HEAD");
				uc.setReadTimeout(REQUEST_TIMEOUT);
				
				setCookies(uc);
				
				// getLastModified returns 0 when the header is missing, which counts as outdated
				// below.
				long lastModified = uc.getLastModified();
				if (uc.getResponseCode() >= 400) {
					// An error status drops the cached copy and forces a fresh download.
					lastModified = 0;
					cacheFile.delete();
				}
				uc.disconnect();
				
				// The cache stays fresh only if the server time is known and not later than the
				// file's time. A server time of 1000 against a file time of 2000 keeps the cache.
				cacheOutdated = lastModified == 0 || lastModified > cacheFile.lastModified();
				logger.d("Cache outdated? " + cacheOutdated);
			} else if (!useCache) {
				// With caching off, the network is always used and the cache file is neither read
				// nor written.
				cacheOutdated = true;
				logger.d("Cache disabled");
			} else {
				cacheOutdated = true;
				logger.d("Cache not found");
			}
			
			InputStream is;
			if (cacheOutdated) {
				logger.d("Start requesting data for [" + strUrl + "]");
				URL url = new URL(strUrl);
	
				uc = (HttpURLConnection) url.openConnection();
				uc.setReadTimeout(REQUEST_TIMEOUT);
				
				setCookies(uc);
	
				int respCode = uc.getResponseCode();
				if (respCode >= 400) {
					throw new VegaException("Incorrect response code [" + respCode + "]" );
				}
				
				logger.d("Response statistic: code [" + uc.getResponseCode() + "]; message [" + uc.getResponseMessage() + "]; queryContent length [" + uc.getContentLength() + "]");
				debugHeader(uc);
				
				readCookies(uc);
				
				is = uc.getInputStream();
				if (useCache) {
					// The download stream is combined with the cache file, so the cached copy
					// comes from this same read.
					InputStream tee = new TeeInputStream(is, cacheFile);
					is = tee;
				}
				
				logger.d("Connection was established in [" + (new Date().getTime() - start) / 1000 + "] seconds");
			} else {
				// No network connection is opened on this path beyond the HEAD check already done.
				logger.d("Cache is fresh enough");
				is = new FileInputStream(cacheFile);
			}
			return is;
		} catch (IOException ioe) {
			logger.d("Exception while requesting data by get: [" + ioe + "]");
			if (uc == null) {
				throw ioe;
			}
			InputStream es = uc.getErrorStream();
			if (es == null) {
				throw ioe;
			}
			//read the response body
			while (es.read() != -1);
			es.close();
			throw ioe;
		} catch (RuntimeException e) {
			logger.d("Exception while requesting data by get: [" + e + "]");
			throw e;
		}
	}
	
	/**
	 * Read cookies from the result server call of response
	 * @param uc HTTP connection
	 */
	public void readCookies(HttpURLConnection uc) {
		String host = uc.getURL().getHost();
		Map<String, String> cookies = hostCookies.get(host);
		if (cookies == null) {
			cookies = new HashMap<String, String>();
			hostCookies.put(host, cookies);
		}
		logger.d("Reading cookies for host [" + host + "]");
		// Starts at index 1, because index 0 holds the status line, which has no key. The loop
		// ends at the first missing key.
		int i = 0;
		String key;
		do {
			i++;
			key = uc.getHeaderFieldKey(i);
			String value = uc.getHeaderField(i);

			// For "sid=abc; Path=/", the name is "sid" and the value is "abc". Text after the
			// first ";" is dropped, and a header with no "=" between non-empty parts is skipped.
			if (key != null && key.equalsIgnoreCase("SET-COOKIE") && value != null && value.matches(".+=.+")) {
				int eqPos = value.indexOf("=");
				String cName = value.substring(0, eqPos);
				String cValue;
				int scPos = value.indexOf(';');
				if (scPos != -1) {
					cValue = value.substring(eqPos + 1, scPos);
				} else {
					cValue = value.substring(eqPos + 1);
				}
				logger.d("Cookie received [" + cName + "]");
				cookies.put(cName, cValue);
			}
		} while (key != null);
	}

	/**
	 * Set cookies previously received from the given host
	 * @param uc HTTP connection
	 */
	public void setCookies(HttpURLConnection uc) {
		String host = uc.getURL().getHost();
		Map<String, String> cookies = hostCookies.get(host);
		if (cookies != null) {
			// Builds "a=1;b=2" for two stored cookies, in the map's iteration order. An empty map
			// for the host sends no Cookie header.
			String cString = "";
			Set<String> cNames = cookies.keySet();
			for (String cName : cNames) {
				cString += ";" + cName + "=" + cookies.get(cName);
			}
			if (cString.length() > 0) {
				logger.d("Setting (host/cookies) [" + host + "/" + cNames + "]");
				cString = cString.substring(1);
				uc.setRequestProperty("Cookie", cString);
			}
		}
	}

	private void debugHeader(HttpURLConnection uc) {
		if (logger.isDebugEnabled()) {
			logger.d("Header data:");
			String key, value;
			int i = 0;
			do {
				// Starts at 0 so the status line is logged, and stops when both key and value are
				// missing.
				key = uc.getHeaderFieldKey(i);
				value = uc.getHeaderField(i);
				if (key == null && value == null) {
					break;
				}
				i++;
				// Set-Cookie values are masked so cookie contents never reach the log.
				logger.d("Header Key: [" + key + "], Value [" + ("Set-Cookie".equalsIgnoreCase(key) ? "***" : value) + "]");
			} while (key != null || value != null);
		}
	}

	/**
	 * Collects URL-encoded name=value pairs in insertion order for a POST body or a GET query
	 * string.
	 */
	public static class QueryContent {
		
		protected String encoding = null;
		protected LinkedList<String> pairs = new LinkedList<String>();
		
		public QueryContent(String encoding) {
			this.encoding = encoding;
		}
		
		/**
		 * Names and values are trimmed before encoding. An unknown encoding name throws from
		 * URLEncoder.
		 */
		public void setPair(String name, String value) throws Exception {
			pairs.add(URLEncoder.encode(name.trim(), encoding) + '=' + URLEncoder.encode(value.trim(), encoding));
		}
		
		public String toRequestString() {
			String res = "";
			// Removes the pairs as it joins them, so a second call returns "" and a content object
			// serves one request only.
			while (!pairs.isEmpty()) {
				res += '&' + pairs.remove();
			}
			return res.isEmpty() ? res : res.substring(1);
		}
		
		public String toUrlRequestString() {
			// URLEncoder turns spaces into "+" and a literal plus into "%2B", so this rewrites
			// only spaces: "a b" becomes "a%20b".
			return toRequestString().replaceAll("\\+", "%20");
		}
	
	}

}
