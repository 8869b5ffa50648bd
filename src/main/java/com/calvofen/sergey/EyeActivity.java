/*
 * An empty screen, adding nothing to the AppCompat activity it extends.
 */
package com.calvofen.sergey;

import androidx.appcompat.app.AppCompatActivity;

public class EyeActivity extends AppCompatActivity {
}
