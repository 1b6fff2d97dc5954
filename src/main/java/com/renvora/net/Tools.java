package com.renvora.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.renvora.activity.NoteActivity;
import com.renvora.data.Const;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens and services: toasts, broadcasts, the password digest,
 * dates, the image folder on external storage, JPEG compression and the multipart uploads of
 * pre-handling items and e-archive photos.
 */
public final class Tools {

	/** Folder under external storage that holds the captured and compressed photos. */
	private static final String IMAGE_DIR = "nguoshui/images";

	private static final String BOUNDARY = "----nguoshuiFormBoundary7MA4YWxk";
	private static final String LINE_END = "\r\n";

	private Tools() {
	}

	public static void ShowToast(Context context, String strMsg) {
		Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends an in-app broadcast with the given action and extras.
	 */
	public static void SendBroadCast(Context context, String strAction, Bundle extras) {
		Intent intent = new Intent(strAction);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Opens the page in the app's web screen (NoteActivity).
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(context, NoteActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("urltype", "");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Hex MD5 digest (32 lowercase characters) of the UTF-8 bytes of the text.
	 */
	public static String MD5(String strText) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(strText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Current date and time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrDateStr() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return format.format(new Date());
	}

	/**
	 * Current date and time down to the millisecond, usable as a file name.
	 */
	public static String getFileCurrDateStr() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
		return format.format(new Date());
	}

	/**
	 * Returns a new bitmap with the source drawn inside rounded corners; the source is left as it
	 * is.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Creates the app's image folder on external storage.
	 */
	public static void createSDCardDir() {
		getImageDir();
	}

	/**
	 * The file of that name in the image folder, or null when the folder cannot be had.
	 */
	public static File getImageFileByName(String strName) {
		File dir = getImageDir();
		if (dir == null) {
			return null;
		}
		return new File(dir, strName);
	}

	/**
	 * Saves the bitmap as a JPEG in the image folder and returns the file name (not the path),
	 * or null when it could not be saved.
	 */
	public static String createImageFile(Bitmap bitmap) {
		String strName = getFileCurrDateStr() + ".jpg";
		File file = getImageFileByName(strName);
		if (file == null) {
			return null;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			return null;
		}
		return strName;
	}

	/**
	 * Writes a pre-handling photo: at most 1024 pixels on the longer side, about 150 KB.
	 */
	public static void compressBmpToFile(Bitmap bitmap, File file) {
		compressToFile(bitmap, file, 1024, 150);
	}

	/**
	 * Writes an e-archive photo; documents must stay legible, so it keeps more pixels (1600 on
	 * the longer side) and allows about 400 KB.
	 */
	public static void compressDZBmpToFile(Bitmap bitmap, File file) {
		compressToFile(bitmap, file, 1600, 400);
	}

	/**
	 * Uploads one pre-handling item (multipart/form-data POST): the application id, the item id,
	 * the item's text, an optional name and an optional photo. True when the server answered 200.
	 */
	public static boolean UpLoadRes(String url, String strApplicationId, String strItemId,
			String strItemValue, String strName, File file) {
		String[][] fields = {
				{ "uid", Const.strUserID },
				{ "appid", strApplicationId },
				{ "app_itemid", strItemId },
				{ "app_content", strItemValue },
				{ "name", strName } };
		return postMultipart(url, fields, file);
	}

	/**
	 * Uploads one e-archive photo (multipart/form-data POST) with its application id and archive
	 * category. True when the server answered 200.
	 */
	public static boolean UpLoaDzDangdRes(String url, String strApplicationId, String strCatalogId,
			String strCatalogName, String strRemark, File file) {
		String[][] fields = {
				{ "uid", Const.strUserID },
				{ "appid", strApplicationId },
				{ "catalog_id", strCatalogId },
				{ "catalog_name", strCatalogName },
				{ "remark", strRemark } };
		return postMultipart(url, fields, file);
	}

	private static File getImageDir() {
		File root = Environment.getExternalStorageDirectory();
		if (root == null) {
			return null;
		}
		File dir = new File(root, IMAGE_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/**
	 * Scales the bitmap down to maxSide and lowers the JPEG quality until the file is about
	 * maxKb; the caller's bitmap is not recycled.
	 */
	private static void compressToFile(Bitmap bitmap, File file, int maxSide, int maxKb) {
		if (bitmap == null || file == null) {
			return;
		}
		Bitmap scaled = bitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longer = Math.max(width, height);
		if (longer > maxSide) {
			float scale = (float) maxSide / longer;
			scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
					Math.max(1, Math.round(height * scale)), true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > maxKb && quality > 30) {
			quality -= 10;
			baos.reset();
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		if (scaled != bitmap) {
			scaled.recycle();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(baos.toByteArray());
			out.flush();
			out.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Posts the non-null text fields and, when it exists, the file as part "file" (image/jpeg).
	 */
	private static boolean postMultipart(String urllink, String[][] fields, File file) {
		HttpURLConnection conn = null;
		boolean bRet = false;
		try {
			URL url = new URL(urllink);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (String[] field : fields) {
				if (field[1] == null) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(BOUNDARY).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(field[0]).append("\"")
						.append(LINE_END);
				sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
				sb.append(LINE_END);
				sb.append(field[1]).append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
			}
			if (file != null && file.exists()) {
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(BOUNDARY).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
						.append(file.getName()).append("\"").append(LINE_END);
				sb.append("Content-Type: image/jpeg").append(LINE_END);
				sb.append(LINE_END);
				out.write(sb.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write(LINE_END.getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				StreamUtil.readStream(inStream);
				inStream.close();
				bRet = true;
			}
		} catch (Exception e) {

		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bRet;
	}
}
