package com.superbearman6.imagecachetatics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Replacement for the superbearman6 image cache library: downloads and decodes images, and keeps
 * them in memory, the least recently used going first once their bytes pass the maximum.
 */
public class ImageCacheManager {

	private static ImageCacheManager service;

	private final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private long maxMemory = Long.MAX_VALUE;
	private long usedMemory = 0;

	/** The one cache of the process; this replacement keeps every image in memory. */
	public static synchronized ImageCacheManager getImageCacheService(Context context, int mode, String tag) {
		if (service == null) {
			service = new ImageCacheManager();
		}
		return service;
	}

	public synchronized void setMax_Memory(long bytes) {
		maxMemory = bytes;
		trim();
	}

	/** The cached bitmap of the URL, or the one downloaded; null when the bytes are no image. */
	public synchronized Bitmap downlaodImage(URL url) throws IOException {
		Bitmap bitmap = cache.get(url.toString());
		if (bitmap != null) {
			return bitmap;
		}
		InputStream in = url.openStream();
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bitmap != null) {
			cache.put(url.toString(), bitmap);
			usedMemory += bitmap.getByteCount();
			trim();
		}
		return bitmap;
	}

	private void trim() {
		Iterator<Bitmap> eldest = cache.values().iterator();
		while (usedMemory > maxMemory && eldest.hasNext()) {
			usedMemory -= eldest.next().getByteCount();
			eldest.remove();
		}
	}
}
