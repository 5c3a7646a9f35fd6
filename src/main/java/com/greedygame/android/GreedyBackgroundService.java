/*
 * Uploads stored play sessions when the service is destroyed. postSession reads pending sessions
 * from DatabaseHandler, builds a duration-sync request for each, and starts one PostSessionTask
 * per session. Each task posts on a background thread and deletes its session row only on HTTP
 * 200, so failed sessions remain stored for a later run. After each task finishes the service
 * stops itself, and the tasks share the dataHandler field set in postSession.
 */
package com.greedygame.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

public class GreedyBackgroundService extends Service {
	private Context _launcherCtx;
	private Service _service;
	private DatabaseHandler dataHandler;
	
	/**
	 * With no launcher context given, the service itself serves as the context for the database
	 * and network handlers.
	 */
	public GreedyBackgroundService() {
		_launcherCtx = this;
		_service = this;
	}
	
	/**
	 * postSession and PostSessionTask need both _launcherCtx and _service.
	 */
	public GreedyBackgroundService(Context ctx) {
		_launcherCtx = ctx;
		_service = this;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return 0;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Posting starts after the base teardown, from onDestroy.
		postSession();
	}
	
	public void postSession() {
		// Each task's doInBackground reads this field rather than its own copy, so a later
		// postSession call replaces the handler the tasks use.
		dataHandler = new DatabaseHandler(_launcherCtx);
		String game_id = GreedyGameAgent.getGameId();
		
		GameSession[] _sessions = dataHandler.getUnsyncSessions();
		// When nothing is pending no task starts, so stopSelf is not reached from here.
		if (_sessions != null) {
			Utilities.LogD("Pending sessions of length " + _sessions.length + " posting");
			for (int i=0;i<_sessions.length;i++) {
				GameSession session = _sessions[i];
				
				String random = session.getRandom();
				String theme_id = session.getTheme();
				String start_time = session.getStartTime();
				String end_time = session.getEndTime();
				String location = session.getLocation();
				
				GreedyAPI.API sync_api = GreedyAPI.apiDuration(game_id, theme_id, start_time, end_time, location, random);
				PostSessionTask task = new PostSessionTask();
				
				SessionAPI s_api = new SessionAPI();
				s_api.session = _sessions[i];
				s_api.api = sync_api;
				
				// Each session gets its own task, so a failed post for one session does not stop
				// the others from being sent.
				task.execute(s_api);
			}
		}
	}
	
	class SessionAPI {
		public GreedyAPI.API api;
		public GameSession session;
	} 
	
	private class PostSessionTask extends AsyncTask<SessionAPI, Void, Boolean> {
		@Override
		protected Boolean doInBackground(SessionAPI... apis) {
			
			SessionAPI session_api = apis[0];
			GreedyAPI.API api = session_api.api;
			
			NetworkHandler networkHandlerObject = new NetworkHandler(_launcherCtx);
			try {
				Utilities.LogD("Hitting url " + api.url);
				HttpResponse response = networkHandlerObject.post(api.url, api.value);
				
				int statusCode= response.getStatusLine().getStatusCode();
				Utilities.LogD("PostSessionTask response " + statusCode);
				
				// Only status 200 removes the row. Any other status, or a caught exception,
				// returns false and the session is kept.
				if( statusCode == HttpStatus.SC_OK ) {
					dataHandler.cleanSessionData(session_api.session.getRowID());
					return true;
				}
				
			} catch (ClientProtocolException e) {
				Utilities.LogE("PostSessionTask", e);
			} catch (IOException e) {
				Utilities.LogE("PostSessionTask", e);
			} catch (URISyntaxException e) {
				Utilities.LogE("PostSessionTask", e);
			}
			
			return false;
		}
		/**
		 * stopSelf runs whether or not the post succeeded, once per finished task.
		 */
		@Override 
	    protected void onPostExecute(Boolean success) {
			_service.stopSelf();
		}
	}
}
