package com.belmevia.sdk.pub.richmessage.places.json.search;

import java.util.List;

/**
 * One place of the search reply (gson).
 */
public class Results {
	private Geometry geometry;
	private String icon;
	private String id;
	private String name;
	private String reference;
	private List<String> types;
	private String vicinity;

	public Geometry getGeometry() {
		return geometry;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getReference() {
		return reference;
	}

	public List<String> getTypes() {
		return types;
	}

	public String getVicinity() {
		return vicinity;
	}

	@Override
	public String toString() {
		return "Results [name=" + name + ", vicinity=" + vicinity + ", reference=" + reference + "]";
	}

	public static class Geometry {
		private Location location;

		public Location getLocation() {
			return location;
		}
	}

	public static class Location {
		private Number lat;
		private Number lng;

		public Number getLat() {
			return lat;
		}

		public Number getLng() {
			return lng;
		}
	}
}
