/*
 * Loads images for list positions on background threads and delivers each result to an
 * OnImageLoadListener on the main looper. Drawables are cached by URL in a synchronized map, and
 * downloads are also saved to files named by FileServices.getImageFileName. lock() pauses new
 * workers, which wait on a shared monitor until unlock() notifies them. restore() turns loading
 * and the first-load pass back on. setLoadLimit narrows which positions load once the first pass
 * is over, and posted callbacks drop their result if loading has been turned off by the time they
 * run.
 */
package com.brivorix.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SyncImageLoader {
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread and not on the worker.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	private static final int  BUFFER_IO_SIZE = 8000;
	public interface OnImageLoadListener {
		public void onImageLoad(Integer position, Object obj, Drawable drawable);
		public void onError(Integer position, Object obj);
	}

	/**
	 * Synchronized map, read and written from worker threads; keyed by image URL.
	 */
	private Map<String, Drawable> imageCache;
	/**
	 * Monitor that paused workers wait on and that unlock() notifies.
	 */
	private Object lock = new Object();
	private boolean mAllowLoad = true;
	/**
	 * While true, every request loads whatever its position; lock() clears it and only restore()
	 * sets it again.
	 */
	private boolean firstLoad = true;
	/**
	 * Inclusive range of positions that load after the first pass, 0 to 20 by default.
	 */
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 20;

	public SyncImageLoader() {
		imageCache = Collections.synchronizedMap(new HashMap<String, Drawable>());
	}
	
	/**
	 * Replaces any cached entry for the URL, so a later loadImage for it is served from memory
	 * without a download.
	 */
	public void updateHeadImage(String imageUrl,Bitmap bitmap)
	{
		Drawable drawable=new BitmapDrawable(bitmap);
		if(drawable!=null){
			imageCache.put(imageUrl, drawable);
		}
	}
	
	/**
	 * The cast assumes the cached entry is a BitmapDrawable; a null entry is removed so the URL
	 * stops counting as cached, and an absent URL gives null.
	 */
	public Bitmap getHeadImage(String imageUrl)
	{
		if(imageCache.containsKey(imageUrl))
		{
			BitmapDrawable drawable=(BitmapDrawable) imageCache.get(imageUrl);
			if(drawable!=null){
				return drawable.getBitmap();
			}else{
				imageCache.remove(imageUrl);
				return null;
			}
		}
		return null;
	}

	/**
	 * A reversed range such as (30, 10) is ignored and the old limits stay; equal values limit
	 * loading to one position.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	/**
	 * Clearing firstLoad as well means that after unlock() only positions inside the load limits
	 * are fetched.
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void loadImage(final Integer position, final Object holder,
			final String imageUrl, final OnImageLoadListener listener,final String author) {

		// One thread per request; results are posted to the main looper, so the thread ends after
		// loading.
		new Thread(new Runnable() {
			public void run() {
				// The flag is checked under the lock, so an unlock() in between is not missed. A wait
				// can end early through interruption; the flags are checked again below, so a woken
				// worker still may skip the load.
				synchronized (lock) {
					if (!mAllowLoad) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				// During the first pass a position loads even outside the limits.
				if (mAllowLoad && firstLoad) {
					loadImage(imageUrl, position, holder, listener,author);
				}

				// Limits are inclusive: with 5 to 15, position 15 loads and 16 does not; this
				// check is separate from the first-load one above.
				if (mAllowLoad && position <= mStopLoadLimit
						&& position >= mStartLoadLimit) {
					loadImage(imageUrl, position, holder, listener,author);
				}
			}
		}).start();
	}

	private void   loadImage(final String imageUrl, final Integer position,
			final Object holder, final OnImageLoadListener listener,final String author) {

		// A cache hit posts the stored drawable; a null entry falls through to a fresh load.
		if (imageCache.containsKey(imageUrl)) {
			System.out.println("drawable");
			final Drawable  drawable=imageCache.get(imageUrl);
			if (drawable != null) {
			    handler.post(new Runnable() {
					@Override
					public void run() {
						if (mAllowLoad) {
							listener.onImageLoad(position, holder, drawable);
						}
					}
				});
				return;
			}
		}

		try {
			// A null result is still posted, so the listener may receive a null drawable.
			final Drawable  drawable=loadImageFromUrl(imageUrl,author);
			if(drawable!=null){
				imageCache.put(imageUrl, drawable);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mAllowLoad) {
						listener.onImageLoad(position, holder, drawable);
					}
				}
			});
		} catch (IOException e) {
			// Any IOException from the network or a file read or write is reported through onError
			// on the main thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.onError(position, holder);
					}
				}
			});
			e.printStackTrace();
		}

	}

	/**
	 * Uses the file for this user and URL if it exists; otherwise the URL content is written to
	 * that file and then decoded. Throws IOException on network or file failures.
	 */
	public Drawable  loadImageFromUrl(String url,String username) throws IOException {
		String fileUrl=FileServices.getImageFileName(username, url);
		
		File  file=new File(fileUrl);
		Drawable drawable;
		
		if(!file.exists()){
			URL address = new URL(url);     
			InputStream content = (InputStream) address.getContent();
			DataInputStream in = new DataInputStream(content);

			FileOutputStream out = new FileOutputStream(file);
			 byte[] buffer = new byte[1024];
			 int byteread = 0;
			//读取图片字节数组并写入文件; a failed read removes the partial file
			try {
			        while ((byteread = in.read(buffer)) != -1) {
			            out.write(buffer, 0, byteread);
		        }
			} catch (IOException e) {
				out.close();
				in.close();
				file.delete();
				throw e;
			}
			
			// The bitmap is decoded from a second request to the same URL, buffered fully in
			// memory, not from the file just written.
			BufferedInputStream bis=new BufferedInputStream(address.openStream(), BUFFER_IO_SIZE);     
		    ByteArrayOutputStream baos=new ByteArrayOutputStream();
		    BufferedOutputStream bos = new BufferedOutputStream(baos,BUFFER_IO_SIZE);     
		        copy(bis,bos);     
		        bos.flush();     
		    Bitmap bitmap=BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
		    drawable=new BitmapDrawable(bitmap);
		    
		    out.close();
			in.close();
			content.close();
			bos.close();
			bis.close();
			baos.close();
			
		}else{
			FileInputStream fis = new FileInputStream(file);
			try {
				drawable = Drawable.createFromStream(fis, "src");
			} finally {
				fis.close();
			}
			
		}
		
		
			return drawable;
	}

	/**
	 * Copies 256-byte chunks until end of stream; neither stream is closed here.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {     
	        byte[] b = new byte[256];     
	        while (true) {     
	            int read = in.read(b);     
	            if (read < 0) {     
	                break;     
	            }     
	            out.write(b, 0, read);     
	        }     
	   }     
}
