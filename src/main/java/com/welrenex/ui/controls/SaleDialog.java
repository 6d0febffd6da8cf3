/*
 * Shows a sale notice in a MaterialDialog built from sale_notification, with the period number put
 * into a resource string, and turns the OK button into a purchase callback. Callers set the
 * listener and product first, then call show; the OK tap passes the product to onSale and closes
 * the dialog.
 */
package com.welrenex.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.valvivik.app.MsecProduct;
import com.welrenex.R;
import com.welrenex.models.SaleListener;

import io.fabric.sdk.android.Fabric;

public class SaleDialog implements View.OnClickListener
{

	private Context context;
	private MaterialDialog dialog;
	private SaleListener listener;
	private MsecProduct product;


	public SaleDialog(Context context)
	{
		this.context = context;
	}
	

	public void setSaleListener(SaleListener listener)
	{
		
		this.listener = listener;
	}
	
	public void setProduct(MsecProduct product)
	{
		this.product = product;
	}

	@Override
	public void onClick(View v)
	{

		try
		{
			if (this.listener != null)
			{
				// With no listener the tap does nothing and the dialog stays open; the first
				// argument is always null here.
				listener.onSale(null, product);
				if (dialog != null) dialog.dismiss();
			}

		}
		catch (Exception ex)
		{
			if (Fabric.isInitialized())
				Crashlytics.logException(ex);
		}

	}
	
	public void show(int period)  throws IllegalArgumentException
	{
		// Only a null context is rejected by exception; failures while building or showing are
		// logged, if Fabric is set up, rather than thrown.
		if(this.context == null) throw new IllegalArgumentException("Context is required");
		
		
		try
		{



			LayoutInflater mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View saleView = mInflater.inflate(R.layout.sale_notification, null);
            
            Button btnOk = (Button)saleView.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(this);

            ((TextView)saleView.findViewById(R.id.txtTrialPeriod)).setText(this.context.getResources().getString(R.string.paymobile_noty_period).replace("#period", String.valueOf(period)));

            dialog = new MaterialDialog(this.context);
            dialog.setContentView(saleView);
            dialog.show();
	
		}
		catch(Exception ex)
		{
			if (Fabric.isInitialized()) 
			{
				Crashlytics.logException(ex);
			}
		}

	}

	
}
