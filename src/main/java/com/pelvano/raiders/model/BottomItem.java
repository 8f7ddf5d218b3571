/*
 * A bottom-bar entry holding an image index, an image name and a number that starts at 0.
 */
package com.pelvano.raiders.model;

import java.io.Serializable;

public class BottomItem implements Serializable {
	private static final long serialVersionUID = -1405002844498258186L;
	public int imageIndex = 0;
	public String imageName = "";
	/**
	 * The constructor does not set this, so it stays 0 until the caller assigns it.
	 */
	public int number = 0;

	public BottomItem(int imageIndex, String imageName) {
		this.imageIndex = imageIndex;
		this.imageName = imageName;
	}
}
