package com.welrenex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.AlarmManager;
import com.welrenex.managers.DrunkModeManager;
import com.welrenex.managers.DrunkQuestionManager;
import com.welrenex.managers.LockManager;
import com.welrenex.models.DrunkQuestion;

import io.fabric.sdk.android.Fabric;

import java.io.File;

/**
 * Asks a question before unlocking. A correct answer marks the session authenticated, answers
 * DRUNK_RESULT_OK and sends the task to the back; a wrong one shows the next question.
 */
public class DrunkModeActivity extends Activity
        implements View.OnClickListener {
    private DrunkQuestionManager questionManager;

    @Override
    public void onClick(View view) {
        RadioButton rdButton;
        // -1 means no option is checked, and then a click does nothing at all.
        int selectedIndex = -1;
        RadioGroup rdGroup = findViewById(R.id.rdGroup);
        for (int childIndex = 0; childIndex < rdGroup.getChildCount(); childIndex++) {
            rdButton = (RadioButton) rdGroup.getChildAt(childIndex);
            if (rdButton.isChecked()) {
                // The button id is the option index, because showQuestion renumbers each child's
                // id to its position in the group.
                selectedIndex = rdButton.getId();
                break;
            }
        }
        if (selectedIndex >= 0 && questionManager.checkQuestion(selectedIndex)) {
            LockManager.setAuthenticated(true);
            setResult(DrunkModeManager.DRUNK_RESULT_OK);
            moveTaskToBack(true);
            finish();
        } else if (selectedIndex > -1) {
            // A checked but wrong answer replaces the question with the next one instead of
            // closing the screen.
            showQuestion(questionManager.getNext());
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_drunk_mode);
        // The PIN screen has already told LockService to authenticate; the session waits for the answer.
        LockManager.setAuthenticated(false);
        new File(getFilesDir(), "authenticated").delete();
        questionManager = new DrunkQuestionManager();
        showQuestion(questionManager.getNext());
        Button btnCheckAnswer = findViewById(R.id.btnCheckAnswer);
        btnCheckAnswer.setOnClickListener(DrunkModeActivity.this);
    }

    protected void onDestroy() {
        super.onDestroy();
        try
        {
            // Schedules the wake-up broadcast with a delay of 0 when this screen is destroyed; any
            // failure is ignored.
            AlarmManager.createAlarm(this, 0L, PendingIntent.getBroadcast(this, 8000, new Intent("com.welrenex.wakeup").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        catch (Exception e) {}
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    private void showQuestion(DrunkQuestion question) {
        RadioButton rdButton = null;
        TextView question_field = (TextView) findViewById(R.id.txtQuestion);
        question_field.setText(question.question);
        RadioGroup rdGroup = (RadioGroup) findViewById(R.id.rdGroup);
        rdGroup.clearCheck();
        for (int childIndex = 0; childIndex < rdGroup.getChildCount(); childIndex++) {
            rdButton = (RadioButton) rdGroup.getChildAt(childIndex);
            // Ids become 0..n-1 so onClick can read the chosen index straight from the id. The
            // options list needs at least as many entries as there are radio buttons, or get()
            // throws.
            rdButton.setId(childIndex);
            rdButton.setText(question.options.get(childIndex));
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // Back first clears to home, then the default key handling still runs.
            ActivityManager.ClearToHome(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
