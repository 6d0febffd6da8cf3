package com.welrenex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.crashlytics.android.Crashlytics;
import com.valvivik.app.MsecProduct;
import com.valvivik.library.MsecValidation;
import com.welrenex.listeners.PriceTagClickListener;
import com.welrenex.listeners.UserRegisterListener;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.LoginManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.BillingProduct;
import com.welrenex.models.Profile;
import com.welrenex.models.SetupBilling;
import com.welrenex.models.SetupBillingResponse;
import com.welrenex.ui.controls.PlanItem;
import com.welrenex.util.WLBillingClient;

import java.util.List;

/**
 * Plans from the billing setup as PlanItem cards. A price tap needs a signed-up profile, then asks
 * the users server for the purchases it holds; the profile turns premium only when a purchase is verified.
 */
public class PlanActivity extends AppCompatActivity implements PriceTagClickListener, UserRegisterListener {

    private static final int REQUEST_SIGNUP = 1;

    private String origin;
    private Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);

        origin = getIntent().getStringExtra("origin");
        try {
            profile = ProfileManager.INSTANCE.getProfile(this);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        new PlansLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnClick(MsecProduct product) {
        if (profile == null || MsecValidation.isNullOrWriteSpace(profile.email)) {
            Intent intent = new Intent(this, SignUpActivity.class);
            intent.putExtra("origin", "plan");
            startActivityForResult(intent, REQUEST_SIGNUP);
        } else {
            refreshPurchases();
        }
    }

    private void refreshPurchases() {
        LoginManager loginManager = new LoginManager(this);
        loginManager.setUserRegisterListener(this);
        loginManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, profile);
    }

    @Override
    public void OnUserRegistered() {
        profile = ProfileManager.INSTANCE.getProfile(this);
        new PurchaseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGNUP && resultCode == RESULT_OK) {
            profile = ProfileManager.INSTANCE.getProfile(this);
            if (profile != null)
                refreshPurchases();
        }
    }

    /**
     * From the first-run flow the next stop is the settings.
     */
    private void close() {
        if ("intro".equals(origin))
            ActivityManager.StartSettings(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private class PlansLoadTask extends AsyncTask<Void, Void, List<BillingProduct>> {
        @Override
        protected List<BillingProduct> doInBackground(Void... voids) {
            try {
                SetupBillingResponse response = new ApiClientFactory().build(WLBillingClient.class).getbillingSetupPost(new SetupBilling());
                return response.getBillingRules().getP();
            } catch (Exception e) {
                Crashlytics.logException(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<BillingProduct> products) {
            if (products == null)
                return;
            LinearLayout container = (LinearLayout) findViewById(R.id.plansContainer);
            for (BillingProduct billingProduct : products) {
                try {
                    PlanItem item = (PlanItem) getLayoutInflater().inflate(R.layout.plan_card, container, false);
                    item.setProduct(new MsecProduct(billingProduct.getSku()), billingProduct);
                    item.setBilling(getString("Y".equals(billingProduct.getBt()) ? R.string.plan_billing_yearly : R.string.plan_billing_monthly));
                    item.setListener(PlanActivity.this);
                    container.addView(item);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }

    private class PurchaseTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                profile.verifyPremium(PlanActivity.this);
                if (profile.premiumProduct != null)
                    return ProfileManager.INSTANCE.saveProfile(PlanActivity.this, profile);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean purchased) {
            if (purchased) {
                close();
            } else {
                profile = ProfileManager.INSTANCE.getProfile(PlanActivity.this);
                Toast.makeText(PlanActivity.this, R.string.plan_not_purchased, Toast.LENGTH_LONG).show();
            }
        }
    }
}
