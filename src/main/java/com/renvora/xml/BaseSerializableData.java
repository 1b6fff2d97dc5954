package com.renvora.xml;

import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the serializable data holders whose public String fields are filled from, and written
 * to, a JSON object with the same key names (found by reflection).
 */
public class BaseSerializableData implements Serializable {

	private static final long serialVersionUID = -4413297051650472310L;

	/**
	 * Sets every public String field from the key of the same name. An absent key (or a JSON
	 * null) gives null; a nested array or object is kept as its JSON text.
	 */
	public void fromJson(JSONObject js) {
		for (Field field : getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
				continue;
			}
			String name = field.getName();
			try {
				if (js.isNull(name)) {
					field.set(this, null);
				} else {
					field.set(this, js.optString(name));
				}
			} catch (IllegalAccessException e) {
				Log.e("BaseSerializableData", e.getMessage());
			}
		}
	}

	/**
	 * Parses the text and fills the fields as fromJson does; text that is not a JSON object
	 * leaves the fields as they are.
	 */
	public void fromJsonStr(String s) {
		try {
			fromJson(new JSONObject(s));
		} catch (JSONException e) {
			Log.e("BaseSerializableData", e.getMessage());
		}
	}

	/**
	 * The public String fields that are not null, as JSON text; null fields are left out, so
	 * fromJsonStr gives them back as null.
	 */
	public String toJsonString() {
		JSONObject js = new JSONObject();
		for (Field field : getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
				continue;
			}
			try {
				Object value = field.get(this);
				if (value != null) {
					js.put(field.getName(), value);
				}
			} catch (Exception e) {
				Log.e("BaseSerializableData", e.getMessage());
			}
		}
		return js.toString();
	}
}
