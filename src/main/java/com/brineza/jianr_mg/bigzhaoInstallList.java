/*
 * Empty activity that sets no layout; it overrides only the persistable-state onCreate overload,
 * passing both bundles to the superclass.
 */
package com.brineza.jianr_mg;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

public class bigzhaoInstallList extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        super.onCreate(savedInstanceState, persistentState);
    }
}
