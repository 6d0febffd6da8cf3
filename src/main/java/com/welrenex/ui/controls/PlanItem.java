/*
 * A price tag view inflated from plan_item that shows a plan's title, price, billing and promo
 * texts and toggles a selection frame when tapped. Texts come first from XML attributes in the
 * constructor and can be replaced by setProduct, which formats BillingProduct prices to two
 * decimals, shows yearly plans per month and strikes through the regular price when a promo price
 * exists. Each tap reports the product to the PriceTagClickListener and then flips the selection.
 */
package com.welrenex.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvivik.app.MsecProduct;
import com.welrenex.R;
import com.welrenex.listeners.PriceTagClickListener;
import com.welrenex.models.BillingProduct;

import java.text.DecimalFormat;

public class PlanItem extends FrameLayout implements View.OnClickListener
{

    private FrameLayout selectionFrame;
    private boolean selected;
    private MsecProduct product;
    private PriceTagClickListener listener;

    /**
     * Code-created instance: no attributes are applied, selectionFrame stays null and no click
     * listener is registered, so setSelected only records the flag.
     */
    public PlanItem(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.plan_item, this, true);

    }

    public PlanItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.plan_item, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlanAttributes);
        // getIndexCount covers only the attributes actually set, so unset ones leave the layout's
        // defaults.
        final int count = typedArray.getIndexCount();

        for (int i = 0; i < count; ++i)
        {
            int attr = typedArray.getIndex(i);

            if (attr == R.styleable.PlanAttributes_plan_title)
            {
                ((TextView)this.findViewById(R.id.plan_title)).setText(typedArray.getString(attr));

            }
            else if (attr == R.styleable.PlanAttributes_plan_price)
            {
                ((TextView)this.findViewById(R.id.plan_price)).setText(typedArray.getString(attr));
            }
            else if (attr == R.styleable.PlanAttributes_plan_billing)
            {
                ((TextView)this.findViewById(R.id.plan_billing)).setText(typedArray.getString(attr));
            }
            else if (attr == R.styleable.PlanAttributes_plan_promo)
            {
                // The promo label is revealed only when this attribute is given.
                this.findViewById(R.id.plan_promo).setVisibility(View.VISIBLE);
                ((TextView)this.findViewById(R.id.plan_promo)).setText(typedArray.getString(attr));
            }
            else if (attr == R.styleable.PlanAttributes_plan_title_bg)
            {
                ((TextView)this.findViewById(R.id.plan_title)).setBackgroundColor(typedArray.getColor(attr, Color.WHITE));
            }
        }

        this.selectionFrame = (FrameLayout)findViewById(R.id.frame_selection);
        this.selected = false;

        // The whole view is the click target; onClick reports the product and flips the selection.
        this.setOnClickListener(this);
    }

    /**********************************************************************************************
     * Helpers
     *********************************************************************************************/

    public void setProduct(MsecProduct product, BillingProduct billProduct)
    {
        this.product = product;

        // Two fixed decimals, e.g. 5 becomes "5.00" and 59.88 / 12 becomes "4.99".
        DecimalFormat df = new DecimalFormat( "0.00" );

        TextView price = ((TextView)this.findViewById(R.id.plan_price));

        // The getC() text is prefixed unchanged to every price shown.
        price.setText(billProduct.getC() + df.format(billProduct.getPr()));

        // change price for yearly plans
        if(billProduct.getBt().equals("Y") )
        {
            // A "Y" plan shows its price per month: a getPr() of 59.88 gives 4.99.
            price.setText(billProduct.getC() + df.format(billProduct.getPr().doubleValue() / 12.0 ));
        }

        // found promo price!
        if(billProduct.getPrm() != null && billProduct.getPrm().longValue() > 0L )
        {
            // strike through the regular price
            price.setPaintFlags(price.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
            // Reached only when getPrm() is non-null and its longValue(), which drops any
            // fraction, is above zero.
            TextView pricePromo = ((TextView)this.findViewById(R.id.plan_price_promo));

            if(billProduct.getBt().equals("Y") )
            {
                // For "Y" plans the struck-through price reverts to the full yearly getPr(), the
                // promo is shown per month, and plan_promo shows the full yearly promo, e.g.
                // getPrm() 35.88 gives 2.99 here and "35.88/" plus the yearly label.
                price.setText(billProduct.getC() + df.format(billProduct.getPr().doubleValue()));
                pricePromo.setText(billProduct.getC() + df.format(billProduct.getPrm().doubleValue() / 12.0 ));

                this.findViewById(R.id.plan_promo).setVisibility(View.VISIBLE);
                ((TextView)this.findViewById(R.id.plan_promo)).setText(billProduct.getC() + df.format(billProduct.getPrm()) + "/" +  getResources().getString(R.string.upsell_plan_yearly));
            }
            else
            {
                pricePromo.setText(billProduct.getC() + df.format(billProduct.getPrm()));
            }


            pricePromo.setVisibility(View.VISIBLE);

            // The getSav() text is shown only alongside a promo price.
            if(billProduct.getSav() != null)
            {
                TextView saving = (( TextView)this.findViewById(R.id.plan_saving));
                saving.setText(billProduct.getSav());
                saving.setVisibility(View.VISIBLE);
            }

        }
        else
        {
            // Without a promo price, the product's own promo description, if any, fills
            // plan_promo.
            if(product.getPromoDescription() != null)
            {
                this.findViewById(R.id.plan_promo).setVisibility(View.VISIBLE);
                ((TextView)this.findViewById(R.id.plan_promo)).setText(product.getPromoDescription());
            }
        }


    }

    @Override
    public void setSelected(boolean selected)
    {
        // Null for views built with the one-argument constructor, where only the flag is stored.
        if( this.selectionFrame != null)
        {
            if (selected) {
                // Selected: 3-pixel padding with the highlight color; unselected: no padding and a
                // white background.
                this.selectionFrame.setPadding(3, 3, 3, 3);
                this.selectionFrame.setBackgroundColor(Color.parseColor("#F50F49"));
            } else {
                this.selectionFrame.setPadding(0, 0, 0, 0);
                this.selectionFrame.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }

        this.selected = selected;
    }

    /**********************************************************************************************
     * GETTERS SETTERS
     *********************************************************************************************/


    public PriceTagClickListener getListener() {
        return listener;
    }

    public void setListener(PriceTagClickListener listener) {
        this.listener = listener;
    }

    public MsecProduct getProduct() {
        return product;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void onClick(View v) {

        if(this.listener != null)
        {
            // Called before the toggle, so isSelected() inside the listener still gives the
            // previous state.
            this.listener.OnClick(product);
        }

        this.setSelected(!this.selected);
    }

    public void setBilling(String billingTitle)
    {
        // Shows the billing label and replaces any text set from the plan_billing attribute.
        this.findViewById(R.id.plan_billing).setVisibility(View.VISIBLE);
        ((TextView)this.findViewById(R.id.plan_billing)).setText(billingTitle);
    }
}
