/*
 * Static HTTP and device helpers. The three request methods open an HttpURLConnection, read the
 * whole body through StreamUtil.readStream and decode it as UTF-8. On any failure they return an
 * "error:"-prefixed string instead of throwing, so callers must check that prefix. Each request
 * disconnects in finally. isNetworkAvailable scans every network ConnectivityManager reports, and
 * RadomProduceing builds random hex strings.
 */
package com.renvora.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class HttpConnection {
	public static String GetConnectionResult(String urllink) {
		HttpURLConnection conn = null;
		// An exception leaves this default error text because the catch is empty; a non-200 status
		// swaps in a different error text.
		String result = "error:访问后台资源出错！";
		try {
			URL url = new URL(urllink);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Charset", "UTF-8");
			// getResponseCode sends the request; only 200 counts as success, so for example 201 or
			// 404 returns the error text.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				byte[] datas = StreamUtil.readStream(inStream);
				inStream.close();
				result = new String(datas, "UTF-8");
			} else {
				result = "error:无法获取后台资源！";
			}
		} catch (Exception e) {

		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	@SuppressLint("NewApi")
	public static String GetConnectionPostResult(String urllink, String Content) {
		HttpURLConnection conn = null;
		String result = "error:访问后台资源出错！";
		try {
			URL url = new URL(urllink);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Pragma", "no-cache");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Content-Type", "text/xml");
			OutputStreamWriter wr = new OutputStreamWriter(
					conn.getOutputStream(), "UTF-8");
			wr.write(Content);
			wr.flush();
			conn.getResponseCode();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				byte[] datas = StreamUtil.readStream(inStream);
				inStream.close();
				result = new String(datas, "UTF-8");
			} else {
				result = "error:无法获取后台资源！";
			}
		} catch (Exception e) {

		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	/**
	 * Same GET as GetConnectionResult but with a 5-second read timeout instead of 10.
	 */
	public static String GetConnectionResult3g(String urllink) {
		HttpURLConnection conn = null;
		String result = "error:访问后台资源出错！";
		try {
			URL url = new URL(urllink);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Charset", "UTF-8");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				byte[] datas = StreamUtil.readStream(inStream);
				inStream.close();
				result = new String(datas, "UTF-8");
			} else {
				result = "error:无法获取后台资源！";
			}
		} catch (Exception e) {

		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}	
	
/**
 * True as soon as any reported network is CONNECTED; a missing service or a null array gives
 * false.
 */
public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo[] info = connect.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
  /**
   * Returns nInt characters, each drawn uniformly from 0-9 and A-F, so nInt 4 may give "3F0A";
   * zero or a negative count gives an empty string.
   */
  public  static String RadomProduceing(int nInt)
  {
	   String strResult="";
	   String[] ConstChar = new String[] {"0",
											"1",
										 	"2",
										 	"3",
										 "4",
										 "5",
										 "6",
										 "7",
										 "8",
										 "9",
										 "A",
										 "B",
										 "C",
										 "D",
										 "E",
										 "F"
		            };
	   Random random = new Random();
	   for (int i = 0; i < nInt; i++) {
		   int nIndex=random.nextInt(ConstChar.length);
		   strResult+=ConstChar[nIndex];
	    }

	  return strResult;
  }

	
}
