/*
 * Common base for the JSON-backed model objects: it holds a long id that defaults to 0 and an
 * initFromJson hook that does nothing here.
 */
package com.pelvano.raiders.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseItem implements Serializable {
	private static final long serialVersionUID = -5926242084624679271L;
	public long id = 0;

	/**
	 * Subclasses override this and call super first; the base version reads nothing.
	 */
	public void initFromJson(JSONObject json) throws JSONException {
	}
}
