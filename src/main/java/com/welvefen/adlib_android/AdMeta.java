package com.welvefen.adlib_android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

final class AdMeta {

	private JSONObject response;
	private static final String separator = "";
	protected static int mode;
	protected int width;
	protected String slotId;
	protected String sessionId;
	protected String content = null;
	protected String url = null;
	protected String clickUrl = null;
	protected int actionType;
	private String referrer;
	Intent intent;
	Context context;
	private String extra = null;
	private static final String []strings;
	
	// Decodes the obfuscated string table.
	static{
		String[] table;
		String[] target = table = new String[42];
		int index = 0;
		String input = "";
		int state = -1;
		decode:
		while (true) {
			char[] chars = input.toCharArray();
			int length = chars.length;
			int pos = 0;
			int flag;
			if (length <= 1) {
				flag = 0;
			} else {
				flag = 1;
			}
			while (true) {
				if (flag == 0) {
					char[] chars1 = chars;
					int k = pos;
					while (true) {
						char ch = chars[k];
						int key;
						switch (pos % 5) {
						case 0:
							key = 52;
							break;
						case 1:
							key = 20;
							break;
						case 2:
							key = 36;
							break;
						case 3:
							key = 66;
							break;
						default:
							key = 51;
							break;
						}
						chars[k] = (char) (ch ^ key);
						pos++;
						if (length != 0) {
							break;
						}
						chars = chars1;
						k = length;
					}
					chars = chars1;
					flag = 1;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (state) {
					case 0:
						target[index] = value;
						input = "";
						target = table;
						state = 1;
						index = 2;
						continue decode;
					case 1:
						target[index] = value;
						input = "";
						target = table;
						state = 2;
						index = 3;
						continue decode;
					case 2:
						target[index] = value;
						input = "";
						target = table;
						state = 3;
						index = 4;
						continue decode;
					case 3:
						target[index] = value;
						input = "";
						target = table;
						state = 4;
						index = 5;
						continue decode;
					case 4:
						target[index] = value;
						input = "";
						target = table;
						state = 5;
						index = 6;
						continue decode;
					case 5:
						target[index] = value;
						input = "";
						target = table;
						state = 6;
						index = 7;
						continue decode;
					case 6:
						target[index] = value;
						input = "";
						target = table;
						state = 7;
						index = 8;
						continue decode;
					case 7:
						target[index] = value;
						input = "";
						target = table;
						state = 8;
						index = 9;
						continue decode;
					case 8:
						target[index] = value;
						input = "";
						target = table;
						state = 9;
						index = 10;
						continue decode;
					case 9:
						target[index] = value;
						input = "";
						target = table;
						state = 10;
						index = 11;
						continue decode;
					case 10:
						target[index] = value;
						input = "";
						target = table;
						state = 11;
						index = 12;
						continue decode;
					case 11:
						target[index] = value;
						input = "";
						target = table;
						state = 12;
						index = 13;
						continue decode;
					case 12:
						target[index] = value;
						input = "";
						target = table;
						state = 13;
						index = 14;
						continue decode;
					case 13:
						target[index] = value;
						input = "";
						target = table;
						state = 14;
						index = 15;
						continue decode;
					case 14:
						target[index] = value;
						input = "";
						target = table;
						state = 15;
						index = 16;
						continue decode;
					case 15:
						target[index] = value;
						input = "";
						target = table;
						state = 16;
						index = 17;
						continue decode;
					case 16:
						target[index] = value;
						input = "";
						target = table;
						state = 17;
						index = 18;
						continue decode;
					case 17:
						target[index] = value;
						input = "";
						target = table;
						state = 18;
						index = 19;
						continue decode;
					case 18:
						target[index] = value;
						input = "";
						target = table;
						state = 19;
						index = 20;
						continue decode;
					case 19:
						target[index] = value;
						input = "";
						target = table;
						state = 20;
						index = 21;
						continue decode;
					case 20:
						target[index] = value;
						input = "";
						target = table;
						state = 21;
						index = 22;
						continue decode;
					case 21:
						target[index] = value;
						input = "";
						target = table;
						state = 22;
						index = 23;
						continue decode;
					case 22:
						target[index] = value;
						input = "";
						target = table;
						state = 23;
						index = 24;
						continue decode;
					case 23:
						target[index] = value;
						input = "";
						target = table;
						state = 24;
						index = 25;
						continue decode;
					case 24:
						target[index] = value;
						input = "";
						target = table;
						state = 25;
						index = 26;
						continue decode;
					case 25:
						target[index] = value;
						input = "";
						target = table;
						state = 26;
						index = 27;
						continue decode;
					case 26:
						target[index] = value;
						input = "";
						target = table;
						state = 27;
						index = 28;
						continue decode;
					case 27:
						target[index] = value;
						input = "";
						target = table;
						state = 28;
						index = 29;
						continue decode;
					case 28:
						target[index] = value;
						input = "";
						target = table;
						state = 29;
						index = 30;
						continue decode;
					case 29:
						target[index] = value;
						input = "";
						target = table;
						state = 30;
						index = 31;
						continue decode;
					case 30:
						target[index] = value;
						input = "";
						target = table;
						state = 31;
						index = 32;
						continue decode;
					case 31:
						target[index] = value;
						input = "";
						target = table;
						state = 32;
						index = 33;
						continue decode;
					case 32:
						target[index] = value;
						input = "";
						target = table;
						state = 33;
						index = 34;
						continue decode;
					case 33:
						target[index] = value;
						input = "";
						target = table;
						state = 34;
						index = 35;
						continue decode;
					case 34:
						target[index] = value;
						input = "";
						target = table;
						state = 35;
						index = 36;
						continue decode;
					case 35:
						target[index] = value;
						input = "";
						target = table;
						state = 36;
						index = 37;
						continue decode;
					case 36:
						target[index] = value;
						input = "";
						target = table;
						state = 37;
						index = 38;
						continue decode;
					case 37:
						target[index] = value;
						input = "";
						target = table;
						state = 38;
						index = 39;
						continue decode;
					case 38:
						target[index] = value;
						input = "";
						target = table;
						state = 39;
						index = 40;
						continue decode;
					case 39:
						target[index] = value;
						input = "";
						target = table;
						state = 40;
						index = 41;
						continue decode;
					case 40:
						target[index] = value;
						strings = table;
						break decode;
					default:
						target[index] = value;
						input = "";
						target = table;
						state = 0;
						index = 1;
						continue decode;
					}

				}
				flag = 0;
			}

		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context applicationContext) {
		this.context = applicationContext;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int adMode) {
		mode = adMode;
	}

	NetworkListener listener;

	protected static interface NetworkListener {
		public void onNetworkActivityStart();

		public void onNetworkActivityEnd();
		
		public void onNetworkError();

		public void onAddScan(Context context, String title, String from,
				String key, String display, String winkey, String staywinkey,
				String noclickwinkey);

	};

	public AdMeta() { 
	}
	
	public AdMeta(Context context){
		this.context = context;
	}

	public String getSlotId() {
		return slotId;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	protected void setContent(String content) {
		this.content = content;
	}
	protected void setReferrer(String referrer){
		this.referrer = referrer;
	}
	protected String getReferrer(){
		return referrer;
	}

	public String getContent() {
		return content;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	public long getCurrentTime(){
		return System.currentTimeMillis();
	}

	private void handleResponse(long time) {
		int actionType = this.actionType;
		String actionUrl = null;

		response = new JSONObject();
		// 请求广告
		if (mode == 0) {
			actionUrl = strings[26];
		} else {
			if (listener != null) {
				listener.onNetworkActivityStart();
			}
			response = AdRequester.fetchAd(context, url);
			if (response == null) {
				if (listener != null) {
					listener.onNetworkActivityEnd();
				}
				if (listener != null) {
					listener.onNetworkError();
				}
				AdLog.debug(strings[22]);
				return;
			}
			if (0 == response.length()) {
				AdLog.debug(strings[29] + url);
			} else {
				AdLog.debug(strings[20] + response.toString());
			}
			if (response.has(strings[25])) {
				if (listener != null) {
					listener.onNetworkActivityEnd();
				}
				return;
			}
			if (response != null) {
				try {
					AdCache.getInstance(context, null).putAd(this, (response.has(strings[8])) ? response.getString(strings[8])
									: "");
					actionUrl = response.getString(strings[27]);
					try {
						actionUrl = URLDecoder.decode(actionUrl, strings[23]);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					response.put(strings[6], getExtra());
					response.put(strings[10], Integer.valueOf(getMode())
							.toString());
					response.put(strings[35], this.getSessionId());
					response.put(strings[17], this.getSlotId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if ((null == actionUrl) || "".equals(actionUrl)) {
			if (listener != null) {
				listener.onNetworkActivityEnd();
			}
			return;
		}

		intent = new Intent();

		switch (actionType) {
		case 1:
		case 2:
			try {
				response.remove(strings[27]);
				intent = new Intent(context, AdActivity.class);
				intent.setData(Uri.parse(this.url));
				intent.putExtra(strings[40], actionUrl);
				intent.putExtra(strings[24], AdRequester.activityExtra);
				intent.putExtra(strings[33], response.toString());

				AdLog.debug(strings[14] + response.toString());
			} catch (NullPointerException e) {
				AdLog.debug(strings[39]);
			}
			break;
		case 3:
			try {
				//网页信息
				//默认网页抬头
				String bdTitle = null;
				if(response.has(strings[28])){
					bdTitle = response.getString(strings[28]);
					try {
						bdTitle = URLDecoder.decode(bdTitle, strings[23]);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(bdTitle == null || bdTitle.trim().length() == 0){
					bdTitle = strings[32];
				}
				response.put(strings[10], Integer.valueOf(getMode()).toString());
				response.remove(strings[27]);
				response.remove(strings[28]);
				if (time == -1) {
					time = System.currentTimeMillis();
				}

				AdLog.debug(strings[13] + System.currentTimeMillis() / 1000);

				String winkey = AdRequester.buildRecordKey(context, 2, response,
						false);
				String staywinkey = AdRequester.buildRecordKey(context, 3,
						response, false);
				String noclickwinkey = AdRequester.buildRecordKey(context, 0,
						new HashMap<String, String>(), false);
				if (listener != null) {
					listener.onAddScan(context, actionUrl, Long.valueOf(time)
							.toString(), bdTitle,
							response.toString(), winkey, staywinkey, noclickwinkey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 10:
		case 11:
			try {
				String bdLocalUrl = actionUrl.trim();
				intent.setAction(strings[38]);
				intent.setData(Uri.parse(bdLocalUrl));

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case 8:
			try {
				actionUrl = strings[5] + actionUrl;
				intent.setAction(strings[21]);
				intent.setData(Uri.parse(actionUrl));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 9:
			String bdCmd1 = null;
			String bdCmd2 = null;
			if (actionUrl.contains(separator)) {
				int pos = actionUrl.indexOf(separator);
				bdCmd1 = actionUrl.substring(0, pos);
				bdCmd2 = actionUrl.substring(pos + 1);
			} else {
				bdCmd1 = actionUrl;
				bdCmd2 = strings[11];
			}
			try {
				intent.setAction(strings[38]);
				intent.setData(Uri.parse(strings[30] + bdCmd1
						+ separator + bdCmd2 + strings[31]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 12:
			String mailFrom = null;
			String mailSubject = null;
			if (actionUrl.contains(separator)) {
				int pos = actionUrl.indexOf(separator);
				mailFrom = actionUrl.substring(0, pos);
				mailSubject = actionUrl.substring(pos + 1);
			}
			try {
				AdLog.debug(strings[19] + mailFrom + strings[15]
						+ mailSubject);
				intent.setAction(strings[9]);
				intent.setData(Uri.parse(strings[7] + mailFrom));
				intent.putExtra(strings[36], mailSubject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 13:
			try {
				intent.setAction(strings[4]);
				String bdAddress = null;
				String[] parts = null;
				String subject = null;
				String content = null;
				if (actionUrl.contains(separator)) {
					parts = splitThreeParts(actionUrl);
					bdAddress = parts[0];
					subject = parts[1];
					content = parts[2];
				}
				intent.setDataAndType(Uri.parse(bdAddress), strings[12]);
				String[] addresses = { bdAddress };
				intent.putExtra(strings[18], addresses);
				intent.putExtra(strings[37], subject);
				intent.putExtra(strings[34], content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		if (actionType != 3) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				AdLog.error(strings[16]
						+ actionUrl);
			}
		}
		if (listener != null) {
			listener.onNetworkActivityEnd();
		}
	}

	public void startRequest(final long time) {
		if (url != null && !"".equals(url)) {
			if (AdRequester.isDirectMode()) {
				new RequestThread(this).start();
			} else {
				if (this.actionType != 3 || NetworkUtil.isConnected()) {
					new Thread() {
						@Override
						public void run() {
							handleResponse(time);
						}
					}.start();
				} else {
					Toast.makeText(context, strings[41],
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// Request Ad
	public void requestAd() {
		this.startRequest(-1);
	}

	static String[] splitThreeParts(String s) {
		String parts[] = new String[3];
		int first = s.indexOf(separator);
		parts[0] = s.substring(0, first);
		s = s.substring(first + 1);
		first = s.indexOf(separator);
		parts[1] = s.substring(0, first);
		parts[2] = s.substring(first + 1);
		return parts;
	}

	public NetworkListener getListener() {
		return listener;
	}

	public void setListener(NetworkListener listener) {
		this.listener = listener;
	}

	@Override
	public String toString() {
		return this.getContent();
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof AdMeta) {
			AdMeta ad = (AdMeta) o;
			ret = this.toString().equals(ad.toString());
		}
		return ret;
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	protected synchronized byte[] downloadBytes(Context ctx, String url, boolean useCache) {
		System.out.println(strings[2] + System.currentTimeMillis());
		AdCache cache = AdCache.getInstance(context,null);
		byte[] result = null;
		if (cache.contains(url)) {
			result = cache.getBytes(url);
			
			return result;
		}
		
		if (url == null || url.length() == 0) {
			return result;
		}
		
		URL uri;
		try {
			uri = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		
		HttpURLConnection conn = null;
		InputStream rawin = null;
		try {
			conn = (HttpURLConnection) uri.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.setUseCaches(useCache);
			
			//获取内容
			conn.setDoInput(true);
			rawin = conn.getInputStream();
			
			int contentLength = conn.getContentLength();
			if (contentLength == -1) { // no length given, as in a chunked reply: read to the end
				contentLength = Integer.MAX_VALUE;
			}
			
			byte buffer[] = new byte[512];
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int readBytes = 0;
			int totalReadBytes = 0;
			
			while (totalReadBytes < contentLength
					&& 0 < (readBytes = rawin.read(buffer, 0,
							Math.min(buffer.length, contentLength - totalReadBytes)))) {
				data.write(buffer, 0, readBytes);
				totalReadBytes += readBytes;
			}
			
			result = data.toByteArray();
			cache.putBytes(url, result);
		} catch (IOException e) {
			AdLog.warn(strings[0] + url);
			return null;
		} catch (Error err) {
			System.out.println(strings[1]);
		} finally {
			if (rawin != null) {
				try {
					rawin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		System.out.println(strings[3] + System.currentTimeMillis());
		return result;
	}
}
