package com.welvefen.adlib_android;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

class RequestThread extends Thread {

    private static final String []strings;
	// Decodes the obfuscated string table.
	static {
		String[] table;
		String[] target = table = new String[26];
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
							key = 89;
							break;
						case 1:
							key = 26;
							break;
						case 2:
							key = 31;
							break;
						case 3:
							key = 95;
							break;
						default:
							key = 82;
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
	
	final AdMeta owner;
	
	RequestThread(AdMeta meta) {
		this.owner = meta;
	}
	
	@Override
	public void run() {
		int actionType = owner.actionType;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		HttpURLConnection conn = null;
		InputStream input = null;
		StringBuilder stringBuilder = null;
		
		try {
        	if (owner.listener != null) {
        		owner.listener.onNetworkActivityStart();
        	}
        	URL url = new URL(owner.url);
        	
        	if (AdRequester.networkType == 1
        			|| AdRequester.networkType == 2) {
        		conn = (HttpURLConnection) url.openConnection();
        		HttpURLConnection.setFollowRedirects(true);
        		conn.setConnectTimeout(5 * 1000);
        		conn.setReadTimeout(5 * 1000);
        	} else if (AdRequester.networkType == 3) {
        		conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
        				new InetSocketAddress(strings[25], 80)));
        		HttpURLConnection.setFollowRedirects(true);
        		conn.setConnectTimeout(5 * 1000);
        		conn.setReadTimeout(5 * 1000);
        	}
        	
        	conn.connect();
            Thread.sleep(600);
            input = conn.getInputStream();
            
            String reply = null;
            if (null != input) {
                int len = 0;
                byte[] buf = new byte[1024];
                while (-1 != (len = input.read(buf))) {
                    bs.write(buf, 0, len);
                }
                reply = new String(bs.toByteArray());
                AdLog.debug(strings[6] + reply);
                stringBuilder = new StringBuilder(reply);
            }
        	
        } catch (MalformedURLException e) {
			AdLog.error(strings[13] + owner.url);
        	
		} catch (IOException e) {
			AdLog.error(strings[18] + owner.url);
        } catch (InterruptedException e) {
			e.printStackTrace();
			AdLog.error(strings[10] + owner.url);
		} finally {
            try {
				if (bs != null) {
					bs.close();
				}
				if (input != null) {
					input.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
            } catch(Exception ex) {
                AdLog.error(strings[19] + stringBuilder);
            }
        }
		
		if (null != stringBuilder &&
				null != stringBuilder.toString() && !"".equals(stringBuilder.toString()))  {
			owner.intent = new Intent();
			
			switch (actionType) {
			case 1:
			case 2:
		    	try {
			    	owner.intent = new Intent(owner.context, AdActivity.class) ;
			    	owner.intent.setData(Uri.parse(owner.url));
			    	owner.intent.putExtra(strings[7], stringBuilder.toString());
			    	owner.intent.putExtra(strings[3], AdRequester.activityExtra);
		    	} catch (NullPointerException e) {
		    		AdLog.debug(strings[22]);
		    	}
				break;
			case 3:
				try {
					owner.intent.setAction(strings[4]);
					owner.intent.setData(Uri.parse(stringBuilder.toString()));
				} catch (NullPointerException e) {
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
		    		String bdLocalUrl = stringBuilder.toString().trim();
			        
			    	owner.intent.setAction(strings[4]);
			    	owner.intent.setData(Uri.parse(bdLocalUrl));
		    	} catch (NullPointerException e) {
		    		e.printStackTrace();
		    	}
				break;
			case 8:
		    	try {
		    		stringBuilder.insert(0, strings[24]);
	    		    String bdCallPhone = stringBuilder.toString();
					owner.intent.setAction(strings[2]);
			    	owner.intent.setData(Uri.parse(bdCallPhone));
		    	} catch (Exception e) {
		    		e.printStackTrace();
		        }
				break;
			case 9:
	    	    String bdCmd1 = null;
	    	    String bdCmd2 = null;
	    	    if (stringBuilder.toString().contains("")) {
	    	    	int pos = stringBuilder.toString().indexOf("");
	    	    	bdCmd1 = stringBuilder.toString().substring(0, pos);
	    	    	bdCmd2 = stringBuilder.toString().substring(pos+1);
	    	    } else  {
	    	    	bdCmd1 = stringBuilder.toString();
	    	    	bdCmd2 = strings[12];
	    	    }
    	    	try {
    	    		owner.intent.setAction(strings[4]);
    	    		owner.intent.setData(Uri.parse(strings[16] + bdCmd1 + "" + bdCmd2 + strings[20]));
    	    	} catch (Exception e) {
                    e.printStackTrace();
                }
				break;
			case 12:
		        String mailFrom = null;
		        String mailSubject = null;
    	    	if (stringBuilder.toString().contains("")) {
    	    	    int pos = stringBuilder.toString().indexOf("");
    	    	    mailFrom = stringBuilder.toString().substring(0, pos);
    	    	    mailSubject = stringBuilder.toString().substring(pos+1);
    	    	}
    	    	try {
    	        	AdLog.debug(strings[21] + mailFrom + strings[17] + mailSubject);
			    	owner.intent.setAction(strings[8]);
			    	owner.intent.setData(Uri.parse(strings[1] + mailFrom));
			    	owner.intent.putExtra(strings[0], mailSubject);
    	    	} catch (Exception e) {
                    e.printStackTrace();
                }
				break;
			case 13:
				try {
			    	owner.intent.setAction(strings[5]);
			        String bdAddress = null;
			        String bdContent = null;
			        String bdSubject = null;
		    	    if (stringBuilder.toString().contains("")) {
		    	    	String[] parts = AdMeta.splitThreeParts(stringBuilder.toString());
		    	    	bdAddress = parts[0];
		    	    	bdSubject = parts[1];
		    	    	bdContent = parts[2];
		    	    }
		    	    owner.intent.setDataAndType(Uri.parse(bdAddress), strings[14]);
  	    			String[] addresses = {bdAddress};
  	    			owner.intent.putExtra(strings[11], addresses);
  	    			owner.intent.putExtra(strings[15], bdContent);
  	    			owner.intent.putExtra(strings[23], bdSubject);
				} catch (Exception e) {
                    e.printStackTrace();
                }
				break;
			default:
				break;
			 }
			
			owner.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				owner.context.startActivity(owner.intent);
			} catch (Exception e) {
				e.printStackTrace();
				AdLog.error(strings[9] + stringBuilder);
			}
		}
		if (owner.listener != null) {
			owner.listener.onNetworkActivityEnd();
		}
	}
}
