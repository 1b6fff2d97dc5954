/*
 * Resolves the photo named in the launching intent, decodes it scaled down to about screen size,
 * shows it or a toast on failure, and frees the bitmap when the screen is destroyed.
 */
package com.renvora.yubanli;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvora.net.Tools;
import com.fennenor.nguoshui.R;

import java.io.File;

/**
 * 查看照片: shows one local photo full screen. ImageListActivity passes it as extra "imagefile",
 * the photo's file name in the app's image folder (a full path is taken as it is).
 */
public class imageviewactivity extends Activity
{
	private ImageView myImageView;
	private Bitmap myBitmap;

	@Override
	public void onCreate(Bundle myBundle)
	{
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉头
		setContentView(R.layout.imageviewlayout);

		myImageView = (ImageView) findViewById(R.id.lookimageview);

		String strFile = getIntent().getStringExtra("imagefile");
		File imageFile = null;
		if (strFile != null)
		{
			imageFile = new File(strFile);
			// 列表里保存的是照片文件名，在照片目录下
			if (!imageFile.isAbsolute())
				imageFile = Tools.getImageFileByName(strFile);
		}

		if (imageFile != null && imageFile.exists())
			myBitmap = decodeImage(imageFile);

		if (myBitmap != null)
			myImageView.setImageBitmap(myBitmap);
		else
			Toast.makeText(this, "无法打开照片", Toast.LENGTH_LONG).show();
	}

	// 按屏幕大小缩小读入，避免大照片占满内存
	private Bitmap decodeImage(File imageFile)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are loaded.
		BitmapFactory.decodeFile(imageFile.getPath(), options);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int nMax = Math.max(dm.widthPixels, dm.heightPixels);
		int nSample = 1;
		// Doubles the sample while halving still leaves the longer side at least screen size: a
		// 4000-pixel photo on a 1920-pixel screen stops at 2, decoding 2000 pixels.
		while (nMax > 0 && Math.max(options.outWidth, options.outHeight) / (nSample * 2) >= nMax)
			nSample *= 2;

		// Fresh options, so this decode loads pixels rather than only bounds.
		options = new BitmapFactory.Options();
		options.inSampleSize = nSample;
		return BitmapFactory.decodeFile(imageFile.getPath(), options);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The view lets go of the bitmap before it is recycled, so it never draws a recycled one.
		myImageView.setImageBitmap(null);
		if (myBitmap != null)
		{
			myBitmap.recycle();
			myBitmap = null;
		}
	}
}
