/*
 * Holds one play-session row: its database row id, random token, theme id, start and end time, and
 * location, as read by getUnsyncSessions and sent in a sync request. Only the end time and row id
 * can change after construction.
 */
package com.greedygame.android;

public class GameSession {
	private long _row_id;
	private String _random;
	private String _theme_id;
	private String _start_time;
	private String _end_time;
	private String _location;
	
	public GameSession(long row_id, String random, String theme_id, String start_time, String end_time, String location) {
		_row_id = row_id;
		_random = random;
		_theme_id = theme_id;
		_start_time = start_time;
		_end_time = end_time;
		_location = location;
	}
	
	public void setEndTime(String end_time) {
		_end_time = end_time;
	}
	
	public void setRowID(long row_id) {
		_row_id = row_id;
	}
	
	public long getRowID() {
		return _row_id;
	}
	
	public String getRandom() {
		return _random;
	}
	
	public String getTheme() {
		return _theme_id;
	}
	
	public String getStartTime() {
		return _start_time;
	}
	
	public String getEndTime() {
		return _end_time;
	}
	
	public String getLocation() {
		return _location;
	}
}
