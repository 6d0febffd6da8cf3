/*
 * Plain data holder for one product of an application: ids, type, name, description, pricing,
 * trial state, expiry days and store price fields. Pricing starts as MsecPricing.FREE and the
 * trial state as MsecTrialState.NONE until they are set. Both ids are boxed Longs with setters for
 * long and Long, while their getters return a primitive long.
 */
package com.valvivik.app;

import com.valvivik.account.MsecPricing;
import com.valvivik.account.MsecTrialState;
import com.valvivik.database.MsecFieldName;

public class MsecProduct {

	/**
	 * Sets only the product id; every other field keeps its default.
	 */
	public MsecProduct(String productId) {
		this();
		this.productId = productId;
	}
	
	private String productId;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	@MsecFieldName(name = "idPricing")
	private MsecPricing pricing = MsecPricing.FREE;
	


	public MsecPricing getPricing() {
		return pricing;
	}

	public void setPricing(MsecPricing pricing) {
		this.pricing = pricing;
	}
	
	private MsecTrialState trialState = MsecTrialState.NONE;
	
	public MsecTrialState getTrialState() {
		return trialState;
	}

	public void setTrialState(MsecTrialState trialState) {
		this.trialState = trialState;
	}

	public MsecProduct() {}

	@MsecFieldName(name = "idProduct")
	private Long idProduct;
	
	/**
	 * Unboxes idProduct, so the id must be set before this is read; a null Long here throws
	 * NullPointerException.
	 */
	public long getIdProduct() {
		return idProduct;
	}
	public void setIdProduct(long idProduct) {
		this.idProduct = idProduct;
	}
	public void setIdProduct(Long idProduct) {
		this.idProduct = idProduct;
	}

	@MsecFieldName(name = "idApplication")
	private Long idApplication;
	
	/**
	 * Follows the same unboxing rule as getIdProduct: idApplication must hold a value before it is
	 * read.
	 */
	public long getIdApplication() {
		return idApplication;
	}
	public void setIdApplication(long idApplication) {
		this.idApplication = idApplication;
	}
	public void setIdApplication(Long idApplication) {
		this.idApplication = idApplication;
	}

	/**
	 * Unlike the other tagged fields, this tag gives both a fullname and a short name.
	 */
	@MsecFieldName(fullname="modules.name", name = "name")
	private String name;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	private String description;
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * One field sits behind two spellings of getter and setter, getExpDays/setExpDays and
	 * getExpdays/setExpdays, so either pair reads and writes the same value.
	 */
	private int expDays;

	public int getExpDays() {
		return expDays;
	}
	
	public int getExpdays() {
		return expDays;
	}
	
	public void setExpdays(int expDays) {
		this.expDays = expDays;
	}
	
	public void setExpDays(int expDays) {
		this.expDays = expDays;
	}

	private String discount;

	public String getDiscount() {
		return discount;
	}
	
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	
	
	private String price;
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	private String currencyCode;
	

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	
	private String promoDescription;

	public String getPromoDescription() {
		return promoDescription;
	}

	public void setPromoDescription(String promoDescription) {
		this.promoDescription = promoDescription;
	}
	
	/**
	 * This is kept apart from the price and currencyCode strings, and nothing here derives one
	 * from the other.
	 */
	private double priceAmountMicros;

	public double getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public void setPriceAmountMicros(double priceAmountMicros) {
		this.priceAmountMicros = priceAmountMicros;
	}
}
