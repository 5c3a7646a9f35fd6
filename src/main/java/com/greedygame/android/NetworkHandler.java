package com.greedygame.android;

import android.content.Context;
import android.content.res.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetworkHandler {

	private Context context;

	/**
	 * Public constructor to get the context that is used for sending extra
	 * header info (like model, device id, os, location, etc.) to all the host
	 * servers.
	 * 
	 * @param ctx
	 */
	public NetworkHandler(Context ctx) {
		context = ctx;
	}

	/**
	 * Checks whether the current device is Tablet or not.
	 * 
	 * @return whether the device is Tablet or not
	 */
	private boolean isTablet() {
		// Masks out only the screen-size bits, so both LARGE and XLARGE layouts count as a tablet.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Adds the extra header info (like model, device id, os, location, etc.) to
	 * the supplied request.
	 * 
	 * @param request
	 *            the request to make the header addition to.
	 */
	private void setGreedyHeader(HttpRequestBase request) {
		// Setting the headers
		request.addHeader("DEVICE_UNIQUE_ID", GreedyGlobals.getDeviceID());
		request.addHeader("DEVICE_OS", GreedyGlobals.getDeviceOS());
		request.addHeader("DEVICE_NAME", GreedyGlobals.getDeviceName());
		request.addHeader("DEVICE_MODEL", GreedyGlobals.getDeviceModel());
		request.addHeader("DEVICE_LOCATION", GreedyGlobals.getLocation());
		request.addHeader("SDK_VERSION", GreedyGlobals.getVersion());

		if (isTablet()) {
			request.addHeader("DEVICE_TYPE", "Tablet");
		} else {
			request.addHeader("DEVICE_TYPE", "Handheld");
		}

		// The header list is only walked and logged when debug mode is on.
		if (Utilities.isDebug()) {
			Header[] headers = request.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				Utilities.LogD("header " + headers[i].getName() + " = "	+ headers[i].getValue());
			}
		}
	}

	/**
	 * Method to make the HTTP GET request to specified server at the given path
	 * (with required extra header info).
	 * 
	 * @param url
	 *            the url of the path where the request is to be made.
	 * @return the response for the HTTP GET request.
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public HttpResponse get(String url) throws ClientProtocolException,
			IOException, URISyntaxException {

		HttpGet request = new HttpGet();
		// A malformed url throws URISyntaxException here, before any headers are set or network
		// work starts.
		URI website = new URI(url);
		request.setURI(website);

		setGreedyHeader(request);

		// A new client is built on every call, so connections are not shared between requests.
		HttpClient httpclient = new DefaultHttpClient();
		return httpclient.execute(request);
	}

	/**
	 * Method to make the HTTP POST request to specified server at the given
	 * path (with required extra header info).
	 * 
	 * @param url
	 *            the url of the path where the request is to be made.
	 * @param entity
	 *            the form parameters to be sent, or null for none.
	 * @return the response for the HTTP POST request.
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public HttpResponse post(String url, List<NameValuePair> entity)
			throws ClientProtocolException, IOException, URISyntaxException {

		HttpPost request = new HttpPost();
		URI website = new URI(url);
		request.setURI(website);

		setGreedyHeader(request);

		// With a null list the POST is sent with no body.
		if (entity != null) {
			request.setEntity(new UrlEncodedFormEntity(entity));
		}

		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(request);

		StatusLine line = response.getStatusLine();
		int statusCode = line.getStatusCode();
		// Buffered so that the caller can still read the body after it is logged here.
		response.setEntity(new BufferedHttpEntity(response.getEntity()));
		String responseString = EntityUtils.toString(response.getEntity(),
				HTTP.UTF_8);
		Utilities.LogD("Response from  " + responseString);
		Utilities.LogD("" + statusCode);

		return response;
	}

	/**
	 * Download a file from a particular URL, and save it to a file with full
	 * path outPath. fileDownloadInterface is notified about the progress of
	 * the download.
	 * @param url - the location to download the file from
	 * @param outPath - the location where the file is to be stored
	 * @param fileDownloadInterface - a monitoring interface 
	 * @throws IOException - I/O exception
	 * @throws FileCorruptException - downloaded length differs from the expected length
	 */
	public void download(String url, String outPath,
								FileDownloadInterface fileDownloadInterface)
								throws IOException, FileCorruptException {
		URL website;
		InputStream inStream = null;
		OutputStream outStream = null;
		HttpURLConnection connection = null;
			
		int acceptedFileLength, status_code;
		long total_downloaded = 0;
			
		try {
		    website = new URL(url);
			connection = (HttpURLConnection) website.openConnection();
			// HttpURLConnection does not follow redirects that switch protocol, such as http to
			// https, even with this set.
			connection.setInstanceFollowRedirects(true);
			connection.connect();
							        
			status_code = connection.getResponseCode();
			Utilities.LogD(String.format("Response %d from %s", status_code, url));
							
			// 204 means the file is unchanged. Nothing is written and any existing file at outPath
			// is left as it is. Progress 1.0 still lets the listener finish.
			if(status_code == HttpURLConnection.HTTP_NO_CONTENT) {
			    Utilities.LogD("File doesn't change no need to download.");
			    connection.disconnect();
				if (fileDownloadInterface != null) {
					fileDownloadInterface.progress(1.0f);
				}
				return;
			} else if (status_code >= HttpURLConnection.HTTP_BAD_REQUEST) {
				Utilities.LogD("Error greater than 400.");
				if (fileDownloadInterface != null) {
					fileDownloadInterface.progress(1.0f);
				}
				connection.disconnect();
				return;
			}
			
			// Getting the expected file length as per the Web server
			acceptedFileLength = connection.getContentLength();
				
			// Opening up a file stream
			inStream = connection.getInputStream();
			// read may fill less than the buffer, so only the first count bytes are written.
			byte b[] = new byte[4096];
			int count;
				
			File file = new File(outPath);
			outStream = new FileOutputStream(file);
			Utilities.LogD(String.format("Saving to [%s] of length %d", outPath, acceptedFileLength));
			while ((count = inStream.read(b)) != -1) {
			    total_downloaded += count;
				// getContentLength returns -1 when the server sends no length, so progress is
				// reported only for a positive length.
				if (acceptedFileLength > 0 && fileDownloadInterface != null) {
					// This is a fraction from 0 to 1, not a percent. For example, 1024 of 4096
					// bytes gives 0.25.
					fileDownloadInterface.progress((total_downloaded * 1.0f / acceptedFileLength));
				}
				// writing to file
				outStream.write(b, 0, count);
			}

			Utilities.LogD(String.format("File has been downloaded with acceptedFileLength = %d, total_downloaded = %d", acceptedFileLength, total_downloaded));

			// If the downloaded file length is not equal to the anticipated size then delete it as it might be corrupted.
			// Without a length from the server (-1) there is nothing to compare.
			if (acceptedFileLength >= 0 && acceptedFileLength != total_downloaded) {
			    // The partial file is deleted before throwing, so no truncated file stays at
			    // outPath. A failed delete only skips the log, and the exception is still thrown.
			    FileCorruptException ie = new FileCorruptException("acceptedFileLength and total_downloaded mismatched!. Might be corrupt.");
			    Utilities.LogE("acceptedFileLength and total_downloaded mismatched!. Might be corrupt.", ie);
                outStream.flush();
				if (file.delete())
	    			Utilities.LogD("File has been deleted successfully.");
	    		throw ie;
			}
		} catch (IOException ie) {
			throw ie;
		} finally {
			try {
				if(outStream != null) {
					outStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException ie) {
				throw ie;
			}
			// Runs on every exit, including the early returns that have already disconnected.
			if(connection != null) {
			    connection.disconnect();
			}
		}
	}

	/**
	 * Public interface that is implemented to let the developer know about the
	 * progress made by the download.
	 */
	public interface FileDownloadInterface {
		// Updating the status of the download progress (if at all) through this
		// call.
		public void progress(float percentCompleted);
	}
}
