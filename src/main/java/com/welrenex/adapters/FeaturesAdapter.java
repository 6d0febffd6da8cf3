/*
 * Lists Feature entries, each row showing an icon, a name and a short description from the
 * feature_item layout. When a feature has a full description, the info button in its row opens a
 * dialog with that text and an OK button. The layout passed to the superclass is not the one
 * getView inflates, since getView builds every row itself.
 */
package com.welrenex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.welrenex.R;
import com.welrenex.models.Feature;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class FeaturesAdapter extends ArrayAdapter<Feature> {
    private final Context context;
    private final List<Feature> features;

    public FeaturesAdapter(Context context, List<Feature> features) {
        super(context, R.layout.fake_contact_item, features);
        this.context = context;
        this.features = features;
    }

    @Override
    public int getCount() {
        // Needs a non-null features list and throws otherwise.
        return features.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on each call and convertView is ignored, so no state carries
        // over between positions. Passing parent with false gives the list's layout parameters
        // without attaching the row.
        View rowView = inflater.inflate(R.layout.feature_item, parent, false);

        final Feature feature = features.get(position);

        if(feature != null) {
            ((ImageView) rowView.findViewById(R.id.icon)).setImageResource(feature.icon);

            TextView txtTitle = (TextView) rowView.findViewById(R.id.txtTitle);
            TextView txtDescription = (TextView) rowView.findViewById(R.id.txtDescription);
            ImageView btnInfo = (ImageView) rowView.findViewById(R.id.btnInfo);

            // The info button is only made visible here; otherwise it keeps the visibility set in
            // the layout.
            if(feature.fulldescription != null)
            {
                btnInfo.setVisibility(View.VISIBLE);
                btnInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoDialog(feature);
                    }
                });
            }

            txtTitle.setText(feature.name);
            txtDescription.setText(feature.description);
        }

        return rowView;
    }

    public void showInfoDialog(Feature feature) {

        try {
            // Uses the context that was passed to the constructor.
            if(getContext() != null) {
                MaterialDialog dlg = new MaterialDialog(getContext());
                dlg.message(null, feature.fulldescription, false, 1.0F);
                dlg.positiveButton(R.string.dlg_help_perm_ok, null, null);
                dlg.show();
            }

        } catch (Exception ex) {
            if (Fabric.isInitialized()) {
                Crashlytics.logException(ex);
            }
        }
    }
}
