/*
 * Shows a single button that leads to the sign-up screen, logging Default_ENTER on open and
 * Default_CLICK on tap. onCreate starts Crashlytics through Fabric and sets up analytics before
 * wiring the button to this activity's onClick.
 */
package com.welrenex

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import io.fabric.sdk.android.Fabric

class DefaultsActivity : AppCompatActivity(), View.OnClickListener {
    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onClick(v: View?) {
        try {
            // The ?. skips logging when onCreate failed before assigning analytics.
            this.firebaseAnalytics?.logEvent("Default_CLICK", null)

            // Go to CRIAR CONTA
            val intent = Intent(this, SignUpActivity::class.java)
            intent.putExtra("origin", "default")
            startActivity(intent)

            // Finishing removes this screen from the back stack, so Back from sign-up does not
            // return here.
            finish()
        } catch (ex: Exception) {
            // Crashlytics is only called once Fabric has started, since onCreate may have failed
            // before Fabric.with ran.
            if (Fabric.isInitialized()) {
                Crashlytics.logException(ex)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_defaults)

        try {
            Fabric.with(this, Crashlytics());

            this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // The nested try keeps a failed event log from skipping the button wiring below.
            try {
                this.firebaseAnalytics?.logEvent("Default_ENTER", null)
            } catch (ex: Exception) {
                if (Fabric.isInitialized()) {
                    Crashlytics.logException(ex)
                }
            }


            val criarConta = findViewById<AppCompatButton>(R.id.appCompatButtonDefault)
            criarConta.setOnClickListener(this@DefaultsActivity)

        } catch (ex: Exception) {
            if (Fabric.isInitialized()) {
                Crashlytics.logException(ex)
            }
        }
    }
}
