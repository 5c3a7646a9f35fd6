package com.greedygame.android;

/**
 * One campaign requirement from the INIT response: key k, value v (a package name for type "1")
 * and type t.
 */
public class RequirementItem {
	private String _key;
	private String _value;
	private String _type;

	public RequirementItem(String key, String value, String type) {
		_key = key;
		_value = value;
		_type = type;
	}

	public String getKey() {
		return _key;
	}

	public String getValue() {
		return _value;
	}

	public String getType() {
		return _type;
	}
}
