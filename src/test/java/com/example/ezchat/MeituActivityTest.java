package com.example.ezchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MeituActivityTest extends Harness {

	/** True when the screen shows 10 images, each the 5 x 7 bitmap that the server gave. */
	private static boolean downloaded(LinearLayout body) {
		// Any child still without a drawable, or with a bitmap not 5 pixels wide, means downloads
		// are still under way, so the check fails early.
		for (int i = 0; i < body.getChildCount(); i++) {
			BitmapDrawable image = (BitmapDrawable) ((ImageView) body.getChildAt(i)).getDrawable();
			if (image == null || image.getBitmap().getWidth() != 5) {
				return false;
			}
		}
		// The count is tested last, so the body must hold exactly ten finished images; nine or
		// eleven do not pass.
		return body.getChildCount() == 10;
	}

	@Test
	public void showsTenDownloadedImagesAndRefreshes() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG is encoded once and served for every path; its width of 5 is what downloaded()
		// looks for.
		ImageIO.write(new BufferedImage(5, 7, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system pick a free port, which is read back below through getAddress()
		// to build each row's URL.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream out = exchange.getResponseBody()) {
				png.writeTo(out);
			}
		});
		images.start();
		// Twelve rows, ids 0 to 11, are saved, more than the ten images the test expects to see.
		for (int id = 0; id < 12; id++) {
			save("image_ezchat", "id", id, "imageurl",
					"http://127.0.0.1:" + images.getAddress().getPort() + "/" + id + ".png");
		}
		Activity screen = Robolectric.buildActivity(MeituActivity.class).setup().get();
		LinearLayout body = screen.findViewById(R.id.body_meitu);
		waitFor(() -> downloaded(body));
		// This first view is kept so that after the refresh the test can check the body was
		// rebuilt and not reused.
		ImageView old = (ImageView) body.getChildAt(0);

		screen.findViewById(R.id.ib_huanyihuan_meitu).performClick();
		waitFor(() -> downloaded(body));
		assertNotSame(old, body.getChildAt(0));
		// The image server belongs to this test, not to the harness, so the test stops it itself.
		images.stop(0);
	}

	@Test
	public void failedOrUnmatchedQueriesShowNoImageButAllowRefresh() {
		Activity screen = Robolectric.buildActivity(MeituActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("无法更新数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.body_meitu)).getChildCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ib_huanyihuan_meitu).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.pb_loading_meitu).getVisibility());

		// This one row's URL is expected to give no image; after refresh the body must still be
		// empty and the button usable.
		save("image_ezchat", "id", 5, "imageurl", "http://127.0.0.1:9/5.png");
		screen.findViewById(R.id.ib_huanyihuan_meitu).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.body_meitu)).getChildCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ib_huanyihuan_meitu).getVisibility());
	}

	@Test
	public void backOpensChat() {
		// open() taps the button, asserts that the screen finishes, and returns the class it
		// started.
		assertEquals(TulingActivity.class.getName(), open(MeituActivity.class, R.id.ib_back_meitu));
	}
}
