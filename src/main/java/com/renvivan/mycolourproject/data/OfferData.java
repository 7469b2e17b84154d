/*
 * Holds one offer as plain strings that callers fill through setters and read back through
 * getters. Nothing is checked or converted, so whatever string (or null) was set comes back
 * unchanged.
 */
package com.renvivan.mycolourproject.data;

import java.io.Serializable;

/**
 * One offer from the offers-around-you service. Serializable because it travels to
 * OfferDetailsActivity as the Intent extra "OfferObject". fDate/tDate are the from/to dates as sent
 * by the server; Image1..Image8 are image URLs (empty when absent).
 */
public class OfferData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps an instance serialized by this class readable while the
	 * fields stay compatible. Changing the value makes Java reject objects serialized under the
	 * old one.
	 */
	private static final long serialVersionUID = 1L;

	private String headLine;
	private String description;
	private String termsAndConditions;
	private String fDate;
	private String tDate;
	/**
	 * The images sit in eight separate fields rather than a list, so an offer can carry at most
	 * eight, and each slot is set and read on its own.
	 */
	private String image1;
	private String image2;
	private String image3;
	private String image4;
	private String image5;
	private String image6;
	private String image7;
	private String image8;
	private String externalLink;
	private String city;
	private String imageFlag;
	private String flag;
	/**
	 * imageCount and count are strings like every other field, so a caller that needs a number
	 * must parse them itself.
	 */
	private String imageCount;
	private String count;

	public String getHeadLine() {
		return headLine;
	}

	public void setHeadLine(String headLine) {
		this.headLine = headLine;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	/**
	 * The accessor names keep the lower-case letter after get or set (getfDate, settDate), so
	 * callers must use these exact spellings.
	 */
	public String getfDate() {
		return fDate;
	}

	public void setfDate(String fDate) {
		this.fDate = fDate;
	}

	public String gettDate() {
		return tDate;
	}

	public void settDate(String tDate) {
		this.tDate = tDate;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getImage3() {
		return image3;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public String getImage4() {
		return image4;
	}

	public void setImage4(String image4) {
		this.image4 = image4;
	}

	public String getImage5() {
		return image5;
	}

	public void setImage5(String image5) {
		this.image5 = image5;
	}

	public String getImage6() {
		return image6;
	}

	public void setImage6(String image6) {
		this.image6 = image6;
	}

	public String getImage7() {
		return image7;
	}

	public void setImage7(String image7) {
		this.image7 = image7;
	}

	public String getImage8() {
		return image8;
	}

	public void setImage8(String image8) {
		this.image8 = image8;
	}

	/**
	 * The fields from here to the end have setters only. Their values stay with the object and are
	 * carried along when it is serialized.
	 */
	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setImageFlag(String imageFlag) {
		this.imageFlag = imageFlag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setImageCount(String imageCount) {
		this.imageCount = imageCount;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
