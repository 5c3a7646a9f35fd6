package com.greedygame.android;

/**
 * Contract of GreedyGameAgent. Call init first, then download or downloadByPath once INIT reports
 * a theme. Results arrive through GG_ListenerInterface events.
 */
public interface GreedyGameInterface {	
	// Init function to be called with game_id and units.		 		
	void init(String gameId,String[] units);
	// download function to be called after init() has been succesfully done.
	void download();
	// cancelDownload function will cancel the current ongoing download.
	void cancelDownload();
	// getProgress function return float in between 0 to 100.	
	float getProgress();
	// getActivePath function will return active download theme path.
	String getActivePath();
	// activeTheme return the current Active theme i.e. which is used to show the ad.	
	String activeTheme();	
	// newTheme will return the theme received from the server.	
	String newTheme();	
	// isForceUpdate returns whether the server flagged a forced update.
	boolean isForceUpdate();
	//Get_verison return current sdk version
	String get_verison();
	// download units requested by path.
	void downloadByPath();
	//Used to display debug logs.
	void setDebug(boolean debug);
	// Used to change connection protocol from http to https.
	void useSecureConnection(boolean isSecure);
	// change the display of progress bar. By default it is true 
	void showProgressBar(boolean show);
	// start of session.
	void sessionStart();
	// end of session.
	void sessionStop();
}
