/*
 * Shows a menu of buttons, each opening one other screen directly, with no extras and no result
 * expected. onCreate wires each button to its own anonymous listener. The activity's own onClick
 * is never attached as a listener and does nothing.
 */
package com.welrenex

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

class TestActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Required by View.OnClickListener; no view here uses the activity as its listener, so this
     * body never runs.
     */
    override fun onClick(view: View) {

    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        (findViewById(R.id.settings) as AppCompatButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // this@TestActivity gives the Intent the activity as its Context; a bare this
                // would be the anonymous listener.
                startActivity(Intent(this@TestActivity, SettingsActivity::class.java))
            }
        })
        (findViewById(R.id.permission) as AppCompatButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@TestActivity, PermissionsActivity::class.java))
            }
        })
        (findViewById(R.id.password) as AppCompatButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@TestActivity, PasswordLockActivity::class.java))
            }
        })
        (findViewById(R.id.pattern) as AppCompatButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@TestActivity, LockPatternActivity::class.java))
            }
        })
        (findViewById(R.id.plan) as AppCompatButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@TestActivity, PlanActivity::class.java))
            }
        })
        (findViewById(R.id.chooseplan) as AppCompatButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@TestActivity, ChooseProfileActivity::class.java))
            }
        })
        (findViewById(R.id.fakewhats) as AppCompatButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@TestActivity, FakeWhatsActivity::class.java))
            }
        })
        (findViewById(R.id.snap) as AppCompatButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@TestActivity, SnapActivity::class.java))
            }
        })
    }
}
