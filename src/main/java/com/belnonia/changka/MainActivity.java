/*
 * Activity that only runs the inherited onCreate and sets no layout of its own.
 */
package com.belnonia.changka;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
