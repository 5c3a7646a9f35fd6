/*
 * Drives an ad-theme update cycle for a host activity. The constructor stores the listener, checks
 * permissions and reads the stored current theme. init sends an INIT request on a background task,
 * whose response fills the shared values in GreedyGlobals, and the listener then gets an INIT
 * event carrying -1, 0 or 1, or -2 at once if a download is running. download then fetches every
 * unit of that theme on a second background task, reports progress to the listener and an optional
 * notification, and on success stores the new theme as current. Static dt, isDownloading and
 * gameId are shared by all agent instances.
 */
package com.greedygame.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@TargetApi(9)
public class GreedyGameAgent implements GreedyGameInterface {
	/**
	 * Latest download task. It is replaced on each download call and is static, so cancelDownload
	 * on any agent reaches it.
	 */
	private static DownloadTask dt = null;
	/**
	 * Theme read from the database at construction and never refreshed afterwards. It is compared
	 * with the server theme to pick the INIT result, and its folder is removed after a successful
	 * download.
	 */
	private  String _cachedTheme = null;
	private  DatabaseHandler dataHandler;
	/**
	 * Set only in the request branch of init, so download relies on such an init having run first.
	 */
	private  String [] units = null;
	private  Activity _launcherActivity;
	boolean bound = false;
	GG_ListenerInterface _ggListner = null;
	private boolean hasPermission = false;
	private NotificationCompat.Builder _notiBuilder;
	private NotificationManager _notificationManager;
	private int _notiId = 1;    
	/**
	 * Written from the download task's callbacks and background thread and read by init on the UI
	 * thread, hence volatile. It is true from _download until onPostExecute or onCancelled.
	 */
	public  static volatile boolean isDownloading = false;
	private  boolean isDownloadByPath = false;
	/**
	 * Overall percentage from 0 to 100, written by DownloadListener and set to 100 on success;
	 * getProgress returns it.
	 */
	private  float _totalProgress = 0;
	boolean _showProgress = true;
	/**
	 * Set by init and read by DownloadTask to build each delivery request.
	 */
	static String gameId = null;

	public GreedyGameAgent(Activity currentActivity, GG_ListenerInterface ggListner) {
		_launcherActivity = currentActivity;
		_ggListner = ggListner;
		// START is reported before any setup, so the listener hears it even when permissions are
		// missing.
		_ggListner.doJob(GreedyEvent.START, "starting");
		
		// GreedyGlobals needs the context before checkRequiredPermission and its path helpers can
		// run.
		GreedyGlobals.setContext(_launcherActivity);
		hasPermission = GreedyGlobals.checkRequiredPermission();
		if(!hasPermission){
			Toast.makeText(_launcherActivity, "Greedy : Required permission is not added", Toast.LENGTH_LONG).show();
		}
		
		dataHandler = new DatabaseHandler(_launcherActivity);
		_cachedTheme = dataHandler.getCurrentTheme();
	}
	
	/**
	 * Checks run in order. A running download answers -2 at once. Missing game id or units, then
	 * missing permissions, stop with only a log and send no INIT event. Only the last branch sends
	 * the request, and its result arrives later in ApiTask.onPostExecute.
	 */
	public void init(String _gameId, String[] _units) {

		//Starting Service		
		Intent intent = new Intent(_launcherActivity, GreedyBackgroundService.class);    	
		_launcherActivity.startService(intent);
		dataHandler = new DatabaseHandler(_launcherActivity);
		
		if(isDownloading){
			Utilities.LogD("Downloading is progress no need to start again. But this time doing it in background");
			_ggListner.doJob(GreedyEvent.INIT, "-2");
		}
		else if (_gameId == null || _gameId.isEmpty() || _units == null || _units.length == 0) {
			Utilities.LogE("Plugin will not run because either game_id is null or units length is Zero or null " + String.format("gameID = %s, units =%s", _gameId, _units), null);			
		} else if(!hasPermission){
			Utilities.LogE("Plugin will not run because manifest doen't have required permissions", null);			
			Toast.makeText(_launcherActivity, "Greedy : Required permission is not added", Toast.LENGTH_LONG).show();
		}else{
			Utilities.LogD(String.format("init version %s, with cached = %s, game = %s and unit.length = %d", GreedyGlobals.getVersion(),_cachedTheme,  _gameId, _units.length));			
			gameId = _gameId;
			// Copied so later changes to the caller's array do not alter what download fetches.
			units = Arrays.copyOf(_units, _units.length, String[].class);
			ApiTask apiTask = new ApiTask();
			String params = null;
			try {
				// Stored requirements become request parameters; on an encoding failure params
				// stays null and is passed on as null.
				CampaignRequirement req = new CampaignRequirement(_launcherActivity, dataHandler.getRequirement());
				params = req.getParams();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			apiTask.execute(new GreedyAPI.API[] { GreedyAPI.apiInit(_gameId, params) });
		}
	}

	@Override
	public  void download() {
		_download(false);
	}
	@Override
	public void downloadByPath(){
		isDownloadByPath = true;
		_download(true);

	}

	/**
	 * isDownloadByPath must be set before execute, because DownloadTask reads it in the background
	 * when building each request. The notification builder is made after execute, so progress
	 * callbacks that arrive earlier skip the notification through its null check.
	 */
	private void _download(boolean isByPath){
		isDownloadByPath = isByPath;
		Utilities.LogD("started downloading.."+ isDownloadByPath+ isByPath);
		dt = new DownloadTask();
		Utilities.LogD("Task status " + dt.getStatus());
		// Set here, not only when the task starts in the background, so that an init right after
		// this already sees the download.
		isDownloading = true;
		dt.execute(new String[][] { units });
		// Tapping the notification reopens the launcher activity with its starting intent.
		PendingIntent pIntent = PendingIntent.getActivity(_launcherActivity, 0, _launcherActivity.getIntent(), 0);

		// The app's label resource becomes the notification title.
		int app_name = _launcherActivity.getApplicationInfo().labelRes;
		if (_showProgress) {
			_notiBuilder = new NotificationCompat.Builder(_launcherActivity).setContentTitle(_launcherActivity.getString(app_name)).setContentText("Updating").setSmallIcon(android.R.drawable.stat_sys_download)
					.setContentIntent(pIntent);
			// helper to update noti
			_notificationManager = (NotificationManager) _launcherActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}
	@Override
	public  void cancelDownload(){
		if (dt!=null)
			dt.cancel(true);
	}
	@Override
	public  float  getProgress(){
		return _totalProgress;
	}
	@Override
	public  String activeTheme(){
		return dataHandler.getCurrentTheme();
	}
	
	@Override
	public  String newTheme(){
		return GreedyGlobals.getTheme();
	}
	
	@Override
	public  boolean isForceUpdate(){
		return GreedyGlobals.isForce();
	}

	@Override
	public  String getActivePath(){
		String activeTheme = activeTheme();
		String path = "greedygame/units/" + activeTheme;
		Utilities.LogD("getActivePath = "+path);
		// Returns null rather than the units root when no theme is active.
		return activeTheme()!=null? _launcherActivity.getExternalFilesDir(path).getAbsolutePath():null;
	}

	
	@Override
	public  String get_verison(){
		return GreedyGlobals.getVersion();
	}
	
	@Override
	public void setDebug(boolean debug) {
		Utilities.setDebug(debug);

	}

	/**
	 * Runs each API request on a background thread and folds the results into one flag. The flag
	 * is false if any request gets a non-200 status or throws, and true otherwise, including for
	 * an empty list.
	 */
	private class ApiTask extends AsyncTask<GreedyAPI.API, Void, Boolean> {
		@SuppressWarnings("null")
		@Override
		protected Boolean doInBackground(GreedyAPI.API... api) {
			Boolean status = true;			
			for (int i = 0; i < api.length; i++) {		
				HttpResponse response = null;
				String responseString = "";
				try {
					Utilities.LogD("Hitting url = " + api[i].url);					
					response = null;
					NetworkHandler netHandler = new NetworkHandler(_launcherActivity);
					// A null value means GET; any other value is sent by POST as the body.
					if (api[i].value == null) {
						response = netHandler.get(api[i].url);
					} else if (api[i].value != null) {
						response = netHandler.post(api[i].url, api[i].value);
					}
					StatusLine statusLine = response.getStatusLine();
					int statusCode = statusLine.getStatusCode();
				
					HttpEntity resEntity = response.getEntity();
					responseString = EntityUtils.toString(resEntity, HTTP.UTF_8);	
					Utilities.LogD("Response from " + api[i].url + " "+ responseString);
					Utilities.LogD("" + statusCode);
					if (statusCode != HttpStatus.SC_OK) {
						status = false;
					}

					else {
						// Only a 200 INIT response is parsed, and its values reach GreedyGlobals
						// before onPostExecute reads them on the UI thread.
						if (api[i].name.equals(GreedyAPI.NAME.INIT)) {
							JSONObject jsonObj = new JSONObject(responseString);
							GreedyGlobals.setValues(jsonObj);
						}
					}
				} catch (Exception e) {
					status = false;
					Utilities.LogE("Error in http connection " + e.toString(), e);
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Codes sent with INIT are -1 for no ad, 0 to keep the cached theme, and 1 for a
			// different theme. For example, server theme B with cached A gives 1, while server
			// theme A with cached A gives 0.
			int isNew = 0;
			
			Utilities.LogD(String.format("onPostExecute theme = %s and success= %b and cached %s",GreedyGlobals.getTheme(), success, _cachedTheme  ));
			if (success) {				
				// Relies on the random value, which setValues has just filled from the INIT response.
				sessionStart();
				dataHandler.setRequirement(GreedyGlobals.getRequirements());
				String theme = GreedyGlobals.getTheme();
				if (theme == null ) {				
					//when theme Id is null. cleartheme from database and delete all the cached theme from storage too.
					isNew = -1;
					dataHandler.emptyThemeTable();					
					// An empty theme name resolves to the units root itself, so every cached theme
					// is removed.
					File extFile =new File(GreedyGlobals.getThemeLocalPath(""));
					if(extFile.exists()){
						try {
							dataHandler.delete(extFile);
						} catch (IOException e) {
							Utilities.LogE("Cached themes not deleted", e);
						}
					}
				} else if (!theme.equals(_cachedTheme)) {
					isNew = 1;
				}
			} else {
				// when network error occur then if back up is there then show backup else show no ad.				
				if(_cachedTheme == null || _cachedTheme.isEmpty() )
					isNew = -1;					
			}
			Utilities.LogD(String.format("ApiTask.onPostExecute success = %s, isNew = %s", success,isNew  ));
			_ggListner.doJob(GreedyEvent.INIT,Integer.toString(isNew));
		}
	}
	/**
	 * Downloads the units one after another into their local paths. unitDownloaded counts finished
	 * units so the listener can compute overall progress.
	 */
	private  class DownloadTask extends AsyncTask<String[], Void, Boolean> {
		int totalUnits = 0;
		int unitDownloaded = 0;
		int retries = 0;

		@Override
		protected Boolean doInBackground(String[]... unitAndPath) {
			isDownloading = true;			
			String [] _units = unitAndPath[0];
			totalUnits = _units.length;
			Utilities.LogD("DownloadTask with units = " + totalUnits);
			for (int i = 0; i < _units.length; i++) {
				// Theme and random value come from the INIT response, so a successful init must
				// come first.
				GreedyAPI.API api = GreedyAPI.apiDelivery(gameId, GreedyGlobals.getTheme(), _units[i],GreedyGlobals.getRandom(), isDownloadByPath);
				try{
					NetworkHandler netHandler = new NetworkHandler(_launcherActivity);
					DownloadListener _dListener =new DownloadListener();
					netHandler.download(api.url, GreedyGlobals.getUnitLocalPath(_units[i]), _dListener);
					// Reset after each clean unit, so every unit gets its own three retries.
					retries = 0;
				}catch(FileCorruptException e){
					// Retries the same unit up to three times, then fails as an IOException does. The
					// i decrement cancels the loop increment, and the unitDownloaded decrement cancels
					// the +1 below.
					if(++retries > 3){
						return false;
					}
					i=i-1;
					unitDownloaded = unitDownloaded-1;
					Utilities.LogE("Mismatch in file length. Retrying..", e);
				}catch (IOException e) {
					Utilities.LogE("IOException while downloading.", e);					
					return false;
				}
				// Cancellation is checked after each unit and ends the task with false.
				if(isCancelled()){
					return false;
				}
				unitDownloaded = unitDownloaded + 1;
			}
			return true;
		}

		class DownloadListener implements NetworkHandler.FileDownloadInterface{			
			@Override
			public void progress(float fraction) {
				float totalProgress = 0f;			
				if(totalUnits > 0){
					// For example, with 4 units, 1 done and the second half fetched: (1 + 0.5) *
					// 100 / 4 = 37.5.
					totalProgress = ((unitDownloaded + fraction) * 100)/totalUnits;
				}
				_totalProgress = totalProgress;
				_ggListner.onProgress(totalProgress);
				if (_showProgress && _notiBuilder!=null && _notificationManager!=null) {
					_notiBuilder.setProgress(100, (int) totalProgress, false).setOngoing(true).setContentInfo(((int) totalProgress) + "%");
					_notificationManager.notify(_notiId, _notiBuilder.build());
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Cleared first so a later init no longer answers -2.
			isDownloading = false;	
			if (success) {

				//change the UI.
				if (_showProgress && _notiBuilder!=null) {
					_notiBuilder.setContentText("Download complete").setProgress(0, 0, false).setOngoing(false).setSmallIcon(android.R.drawable.stat_sys_download_done);
				}
				String _downloadedTheme = GreedyGlobals.getTheme();		

				//for cached theme
				if(_cachedTheme !=null){
					//delete the cached theme
					File cachedDir = new File(GreedyGlobals.getThemeLocalPath(_cachedTheme));
					if(cachedDir.exists()){
						cachedDir.delete();
					}
				}
				Utilities.LogD("setCurrentTheme  to _downloadedTheme = " + _downloadedTheme);
				// From here on, activeTheme and getActivePath report the downloaded theme.
				dataHandler.setCurrentTheme(_downloadedTheme);
				_totalProgress = 100f;

			} else {
				//Network error during download 
				if(_showProgress && _notiBuilder!=null){  			 
					_notiBuilder.setContentText("Network error occur while downloading. Touch to resume.").setOngoing(false).setProgress(0, 0, false);
				}
			}
			if(_showProgress && _notificationManager!=null)
				_notificationManager.notify(_notiId, _notiBuilder.build());
			Utilities.LogD(String.format("DownloadTask.onPostExecute success = %s, theme = %s", success, activeTheme()  ));
			// Sent on both success and failure; after a failure it carries the previous active
			// theme.
			_ggListner.doJob(GreedyEvent.THEME_DOWNLOADED,activeTheme());			
		}

		@Override
		protected void onCancelled() {
			isDownloading = false;
			//clear notification
			if(_showProgress && _notificationManager!=null)
				_notificationManager.cancel(_notiId);
		}
	}

	/**
	 * The argument is ignored; a new intent for the background service is built from the
	 * application context.
	 */
	public void startService(Intent intent) {
		_launcherActivity.startService(new Intent(_launcherActivity.getApplicationContext(),
				GreedyBackgroundService.class));
	}

	/**
	 * The argument is ignored, as in startService.
	 */
	public void stopService(Intent intent) {
		_launcherActivity.stopService(new Intent(_launcherActivity.getApplicationContext(),
				GreedyBackgroundService.class));
	}
	
	static public String getGameId(){
		return gameId;
	}

	@Override
	public void sessionStart() {
		//Update session table entry values of current session
		if(GreedyGlobals.getRandom()!=null){
			Utilities.LogD("Random in init is "+ GreedyGlobals.getRandom());
			Utilities.LogD("Theme in init is "+ GreedyGlobals.getTheme());
			long rowId = dataHandler.setStartTime(GreedyGlobals.getRandom(),GreedyGlobals.getTheme(),Long.toString(System.currentTimeMillis() / 1000));
			GreedyGlobals.setCurrentSessionRowID(rowId);
			Utilities.LogD("Theme setStartTime id  "+ rowId );   	
		}

	}
	@Override
	public void sessionStop(){
		// The end time goes to the row saved by sessionStart, which is still -1 if no start was
		// ever recorded; a new service object then posts the session data.
		dataHandler = new DatabaseHandler(_launcherActivity);
		String stopTime = Long.toString(System.currentTimeMillis() / 1000);
		dataHandler.setEndTime(GreedyGlobals.getCurrentSessionRowID(), stopTime);
		try{
			GreedyBackgroundService service= new GreedyBackgroundService(_launcherActivity);
			service.postSession();
		}catch(NullPointerException e){
			Utilities.LogE("on stop",e);
		}
	}
	
	@Override
	public void useSecureConnection(boolean isSecure){
		GreedyAPI.useSecure(isSecure);
	}

	@Override
	public void showProgressBar(boolean show){
		_showProgress = show;
	}

	public interface GG_ListenerInterface {

		void doJob(GreedyEvent event, String data);
		void onProgress(float progress);
		// To get the data, switch with event.
		// For INIT, -2 means a download is already in progress.
		// In normal mode -1 to 1 with -1 as No Ad and 1 as New Ad.
		// In case of THEME_DOWNLOADED, you will get active theme. 
	}
	
	/**
	 * Events passed to doJob; the listener's comments give the data each one carries.
	 */
	public  enum GreedyEvent {
		START,
		INIT,
		THEME_DOWNLOADED
	}
}
