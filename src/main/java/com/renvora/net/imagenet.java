package com.renvora.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image over HTTP (GET) and decodes it; used for the news pictures.
 */
public class imagenet {

	public imagenet() {
	}

	/**
	 * Returns the decoded image at the url, or null when it cannot be fetched or decoded.
	 */
	public Bitmap getImageFormServer(String urllink) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urllink);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				byte[] datas = StreamUtil.readStream(inStream);
				inStream.close();
				bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
			}
		} catch (Exception e) {

		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}
}
