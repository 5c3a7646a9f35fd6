/*
 * Downloads images over HTTP into folders under the app's files directory and skips images already
 * stored there. cacheImage looks for "<imgid>.jpg" in one of two folders picked by the boolean,
 * and only when that file is missing calls downloadImage. downloadImage creates the folder and
 * hands the URL, id and folder name to a background AsyncTask. The task runs downLoadImageFromUrl,
 * which streams the response into the file and, if the bytes decode as a bitmap, rewrites them as
 * PNG under the same ".jpg" name. Errors are printed and swallowed, so callers get no result or
 * failure signal.
 */
package org.cocos2dx.NautilusCricket2014;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtilities {

	Context mContext = null;

	public ImageUtilities(Context context) {

		mContext = context;
	}

	/**
	 * True selects "fbimages" and false selects "smallimages". The folder is created here because
	 * the background write opens a file inside it and would fail if the folder were absent.
	 */
	void downloadImage(String imgurl, String imgid, boolean type) {

		String folderName = null;
		if(type){
			folderName = "fbimages";
		}
		else{
			folderName = "smallimages";
		}
		File directory = new File(mContext.getFilesDir() + File.separator +folderName);
		// have the object build the directory, if needed.
		if (!directory.exists()) {
			Log.d("Check", "Directory Not exist");
			directory.mkdir();
			Log.d("Check","Directory Created");
		}

		ImageDownloader task = new ImageDownloader();
		task.execute(new String[] { imgurl, imgid, folderName });

	}

	/**
	 * For example, type true with imgid "42" checks filesDir/fbimages/42.jpg. Any existing file at
	 * that path counts as cached, so no download starts.
	 */
	void cacheImage(String imageUrl, String imgid, boolean type) {
		File file = null;
		if(type){
			file = new File(mContext.getFilesDir() + File.separator +"fbimages" + File.separator
				+ imgid + ".jpg");
		}
		else{
			file = new File(mContext.getFilesDir() + File.separator +"smallimages" + File.separator
					+ imgid + ".jpg");
		}

		if (!file.exists()) {
			
			Log.d("Check","Image Not Exist in cache");
			downloadImage(imageUrl, imgid, type);
		}
	}

	public void downLoadImageFromUrl(String imgurl, String imgid, String folderName) {

		long time = System.currentTimeMillis();
		try {
			URL imageUrl = new URL(imgurl);
			InputStream is = null;
			URLConnection iconn = imageUrl.openConnection();

			if (iconn instanceof HttpURLConnection) {
				HttpURLConnection con = (HttpURLConnection) iconn;
				con.setAllowUserInteraction(false);
				con.setInstanceFollowRedirects(true);
				con.setRequestMethod("GET");
				con.connect();
				int response = con.getResponseCode();
				// Only status 200 is accepted. Any other status throws, and the outer catch
				// handles it before any output file is opened.
				if (response == HttpURLConnection.HTTP_OK) {
					is = iconn.getInputStream();
				} else {
					throw new IOException("HTTP status " + response);
				}

				String filePath = mContext.getFilesDir() + File.separator
						+ folderName + File.separator + imgid+".jpg";

				// Buffering input stream
				BufferedInputStream br = new BufferedInputStream(is);
				// set the file name of image

				File file_out = new File(filePath);

				// write to file from stream.
				FileOutputStream fos = new FileOutputStream(file_out);

				// Copies the stream in 1 KB chunks until read returns -1 at the end of the stream.
				byte[] data = new byte[1024];

				int current = 0;

				while ((current = br.read(data)) != -1) {
					fos.write(data, 0, current);
				}

				Bitmap formatedImg = null;
				try {
					formatedImg = BitmapFactory.decodeFile(filePath);
				}catch(Exception e){
					
				}
				if (formatedImg != null) {
					// The PNG replaces the raw bytes rather than following them
					fos.close();
					// Reopening without append truncates the file. PNG is lossless, so the quality
					// value of 90 has no effect.
					fos = new FileOutputStream(file_out);
					formatedImg.compress(Bitmap.CompressFormat.PNG, 90,
							fos);
				}
				// Closing streams
				fos.close();
				is.close();
				br.close();
				con.disconnect();
				Bitmap image = null;
				try {
					image = BitmapFactory.decodeFile(filePath);
				} catch (Exception e) {
				}
				if (image != null) {
					Log.d("Check", "image is not null");
				}
			} else {
				throw new IOException("Not an HTTP Connection");
			}

			Log.d("Check",
					"ImageDowloaded, Time taken to download :: " + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parameters arrive as URL, id, folder in that order. The Void result means completion is
	 * never reported back.
	 */
	private class ImageDownloader extends AsyncTask<String, Integer, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// Downloading image
			System.out.println("check iamge :: " + params[0] + ", 1 = "
					+ params[1] + ", len = " + params.length);
			downLoadImageFromUrl(params[0], params[1], params[2]);
			return null;

		}
	}
}
