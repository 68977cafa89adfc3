/*
 * Holds one table row: numeric id and type, image and detail text, and favorites and bookmark
 * flags kept as booleans. It is Serializable, so it can be passed where serialized objects are
 * required.
 */
package com.talvaRix.model;

import java.io.Serializable;

public class AnatomyItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private String image;
	private String detail;
	private boolean favorites;
	private boolean active;

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public AnatomyItem() {
		super();
	}

	public AnatomyItem(int id, int type) {
		this();
		setId(id);
		setType(type);

	}

	/**
	 * The two int flags are read differently. Favorites is false only for 0, while active is true
	 * only for exactly 1. Example: favorites 2 gives true, but active 2 gives false.
	 */
	public AnatomyItem(int id, int type, String image, String detail,
			int favorites, int active) {
		this(id, type);
		setImage(image);
		setDetail(detail);
		if (active == 1)
			setActive(true);
		else
			setActive(false);
		if (favorites == 0)
			setFavorites(false);
		else
			setFavorites(true);
	}

	public String getDetail() {
		return detail;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public boolean isFavorites() {
		return favorites;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setFavorites(boolean favorites) {
		this.favorites = favorites;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setType(int type) {
		this.type = type;
	}

}
