/*
 * Records one installation of a product: ids, install time in milliseconds, purchase details and
 * the product itself. isValid decides whether the install may be used at a given time. A free
 * product with positive expiry days is a trial that expires that many days after install, and the
 * check writes the trial state onto the product. A paid product needs a transaction id and no
 * non-zero purchase state, any other pricing passes, and any exception makes isValid return false.
 */
package com.valvivik.account;

import com.valvivik.app.MsecProduct;
import com.valvivik.database.MsecFieldComplex;

import java.util.Calendar;
import java.util.Date;

public class MsecProductInstall
{
	private Integer idProductInstall;
	private Integer idPaymentType;
	/**
	 * Created in the constructor, so getProduct returns a product unless setProduct replaces it
	 * with null.
	 */
	private @MsecFieldComplex("true") MsecProduct product;
	
	/**
	 * Install time in epoch milliseconds, null until set.
	 */
	private Long dtInstallLog;	
	
	private String purchaseToken;
	private String transactionId;
	
	/**
	 * Purchase fields stay null until set. isValid accepts a null purchase state.
	 */
	private Integer purchaseState = null;
	private Long purchaseTime = null;
	private Long initiationTimestampMsec = null;
	private Long validUntilTimestampMsec = null;
	private Boolean autoRenewing = null;
	
	public MsecProductInstall()
	{
		product = new MsecProduct();
	}
	
	public Boolean getAutoRenewing()
	{
		return autoRenewing;
	}

	/**
	 * Unboxing a null dtInstallLog throws NullPointerException, which the catch turns into a null
	 * date.
	 */
	public Date getDtInstallLog()
	{
		try
		{
			return new Date(dtInstallLog);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public Integer getIdPaymentType()
	{
		return idPaymentType;
	}

	public Integer getIdProductInstall()
	{
		return idProductInstall;
	}

	public Long getInitiationTimestampMsec()
	{
		return initiationTimestampMsec;
	}

	public MsecProduct getProduct()
	{
		return product;
	}

	public Integer getPurchaseState()
	{
		return purchaseState;
	}

	public Long getPurchaseTime()
	{
		return purchaseTime;
	}

	public String getPurchaseToken()
	{
		return purchaseToken;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public Long getValidUntilTimestampMsec()
	{
		return validUntilTimestampMsec;
	}
	
	/**
	 * A FREE product with zero or fewer expiry days is not a trial.
	 */
	public boolean isTrial()
	{
		//Verifica se o produto é gratuito. Caso positivo verifica se o tempo de expiração é maior que zero.
		if ((this.getProduct().getPricing() == MsecPricing.FREE)
		     && (this.getProduct().getExpdays() > 0))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Example: installed at day 0 with 7 expiry days, the limit is day 7 at the same clock time. A
	 * later now is expired, but a now exactly at the limit stays active because after is strict.
	 */
	public Boolean isValid (long timeNowMills)
	{
		try
		{
			if (isTrial())
			{
				//Verifica se o período de teste expirou
				Calendar calIntall = Calendar.getInstance();
				// A null install time throws here and is caught, so a trial without dtInstallLog
				// is invalid.
				Date dtInstall = new Date(dtInstallLog);
				
				Date dtNow = new Date(timeNowMills);
				
				calIntall.setTime(dtInstall);
				
				//Pega a data de expiração
				calIntall.add(Calendar.DATE, this.getProduct().getExpdays());
				
				if (dtNow.after(calIntall.getTime()))
				{
					//O período de teste expirou
					this.getProduct().setTrialState(MsecTrialState.EXPIRED);
					return false;
				}
				else
				{
					this.getProduct().setTrialState(MsecTrialState.ACTIVE);
				}
			}
			else
			{
				if (this.getProduct().getPricing() == MsecPricing.PAID)
				{
					if (this.transactionId == null)
					{
						return false;
					}
					else
					{
						// Only a present, non-zero purchase state rejects. Null or 0 passes.
						if ((purchaseState != null) && (purchaseState.intValue() != 0))
						{
							return false;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Also reached when the product is null, since isTrial reads it before any other
			// check.
			return false;
		}
		
		return true;
	}

	public void setAutoRenewing(Boolean autoRenewing)
	{
		this.autoRenewing = autoRenewing;
	}

	public void setDtInstallLog(Long dtInstallLog)
	{
		this.dtInstallLog = dtInstallLog;
	}

	public void setIdPaymentType(Integer idPaymentType)
	{
		this.idPaymentType = idPaymentType;
	}

	public void setIdProductInstall(Integer idProductInstall)
	{
		this.idProductInstall = idProductInstall;
	}

	public void setInitiationTimestampMsec(Long initiationTimestampMsec)
	{
		this.initiationTimestampMsec = initiationTimestampMsec;
	}

	public void setProduct(MsecProduct product)
	{
		this.product = product;
	}

	public void setPurchaseState(Integer purchaseState)
	{
		this.purchaseState = purchaseState;
	}

	public void setPurchaseTime(Long purchaseTime)
	{
		this.purchaseTime = purchaseTime;
	}

	public void setPurchaseToken(String purchaseToken)
	{
		this.purchaseToken = purchaseToken;
	}

	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}

	public void setValidUntilTimestampMsec(Long validUntilTimestampMsec)
	{
		this.validUntilTimestampMsec = validUntilTimestampMsec;
	}
}
