package com.fennenor.nguoshui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import com.renvora.data.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): starts the server stand-in, launches the launcher activity as Android
 * would, lets it settle, prints the screen now shown with its visible texts and writes its
 * picture to target/start.png. Run by a person; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppDriver.begin();
		GlobalData.SetSharedData(RuntimeEnvironment.getApplication(), "isfirstrun", null); // a fresh install
		Activity shown = AppDriver.follow(Robolectric.buildActivity(splashactivity.class).setup().get(), 3000);
		System.out.println("Screen shown: " + shown.getClass().getName());
		for (String text : AppDriver.visibleTexts(shown)) System.out.println("  " + text);
		View root = shown.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}
}
