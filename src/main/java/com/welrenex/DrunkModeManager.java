package com.welrenex;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Has no members; FakeWhatsActivity uses the class of the same name in the managers package.
 */
public class DrunkModeManager extends AppCompatActivity
{
}
