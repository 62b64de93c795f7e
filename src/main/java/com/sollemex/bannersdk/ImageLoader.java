/*
 * Shows a remote image in an ImageView from three sources in turn: the in-memory map in
 * DisplayAds, a file in the cache folder, then an HTTP download. DisplayImage runs on the UI
 * thread, notes the URL each view last asked for and, on a memory miss, queues the work on a pool
 * shared by every loader. The worker reads or downloads the bitmap and posts back to the main
 * thread, which stores it in memory and sets it only if the view still wants that URL.
 */
package com.sollemex.bannersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private final String TAG = this.getClass().getSimpleName();
	
	// One pool for every loader
	private static ExecutorService executorService = Executors.newFixedThreadPool(3);
	
	private File cacheDir;
	private Handler handler;
	
	// Last url asked for each image view (UI thread only)
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
	
	public ImageLoader(Context context){
		handler = new Handler(context.getMainLooper());
		cacheDir = new File(Consts.CATCH_DIR);
		Consts.createDir(cacheDir);
	}
	
	/**
	 * Show image from memory catch, file catch or download
	 * @param url
	 * @param imageView
	 */
	public void DisplayImage(String url, ImageView imageView){
		// Recorded before the lookup so the newest request wins: an older load for this view will
		// find a different URL here and leave the view alone.
		imageViews.put(imageView, url);
		Bitmap bitmap = DisplayAds.hCashImage.get(url);
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}else{
			executorService.submit(new PhotoLoader(url, imageView));
		}
	}
	
	/**
	 * Get bitmap from file catch or download it (background thread)
	 * @param url
	 * @return
	 */
	private Bitmap getBitmap(String url){
		// The file name is the URL's String.hashCode in decimal, so a hash of -12345 gives a file
		// named "-12345".
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if(file.exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if(bitmap != null){
				Consts.Log(TAG, "GET IMAGE FORM FILE: "+url);
				return bitmap;
			}
		}
		
		try {
			Consts.Log(TAG, "DOWNLOAD IMAGE: "+url);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
			conn.setReadTimeout(Consts.READ_TIME_OUT);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while((len = is.read(buffer)) != -1){
				bos.write(buffer, 0, len);
			}
			is.close();
			conn.disconnect();
			byte[] data = bos.toByteArray();
			
			// Save file catch
			try {
				FileOutputStream os = new FileOutputStream(file);
				os.write(data);
				os.close();
			} catch (Exception ex) {
				Consts.Log(TAG, "SAVE IMAGE CATCH ERROR: "+ex.toString());
			}
			
			// Decoded from the downloaded bytes, not the file, so a failed cache write still
			// yields the image; null when the bytes are not an image.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception ex) {
			Consts.Log(TAG, "DOWNLOAD IMAGE ERROR: "+ex.toString());
			return null;
		}
	}
	
	class PhotoLoader implements Runnable {
		String url;
		ImageView imageView;
		
		PhotoLoader(String url, ImageView imageView){
			this.url = url;
			this.imageView = imageView;
		}
		
		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(url);
			if(bitmap == null){
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Stored before the URL check, so a bitmap no view still wants is kept for
					// later DisplayImage calls.
					DisplayAds.hCashImage.put(url, bitmap);
					// Image view asked for other url in the mean time
					if(url.equals(imageViews.get(imageView))){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
