/*
 * Holds one dealer store in plain fields set and read through accessors. Nothing is parsed or
 * validated here. mapplot defaults to false, so a store gets no pin unless setMapplot(true) is
 * called.
 */
package com.renvivan.mycolourproject.data;

/**
 * One dealer store from the dealer locator service, plotted on the map. Latitude and
 * longitude are kept as the server's strings; mapplot says whether the store gets a pin and
 * mapPlotColour names the pin image (e.g. "red-pin.png").
 */
public class StoreData {

	private String dealerName;
	private String geographicalCluster;
	private String postalCode;
	private String mobile;
	/**
	 * Because latitude and longitude are strings, a caller must parse them before placing a pin.
	 * For example, Double.parseDouble("19.07") gives 19.07, while a blank value throws
	 * NumberFormatException.
	 */
	private String latitude;
	private String longitude;
	private String mapPlotColour;
	private String city;
	private String locality;
	private String state;
	private String telephone;
	/**
	 * mapplot is a primitive boolean, so it is false until set and can never be null.
	 */
	private boolean mapplot;

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getGeographicalCluster() {
		return geographicalCluster;
	}

	public void setGeographicalCluster(String geographicalCluster) {
		this.geographicalCluster = geographicalCluster;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getMapPlotColour() {
		return mapPlotColour;
	}

	public void setMapPlotColour(String mapPlotColour) {
		this.mapPlotColour = mapPlotColour;
	}

	/**
	 * city, locality, state and telephone have setters only, and their values stay with the
	 * object.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public boolean isMapplot() {
		return mapplot;
	}

	public void setMapplot(boolean mapplot) {
		this.mapplot = mapplot;
	}
}
