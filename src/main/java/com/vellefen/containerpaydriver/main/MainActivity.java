/*
 * Builds the three fragments once, when the activity is created, and reuses the same instances on
 * every switch; the fragment at index i of fragments pairs with the tab at index i of tabs.
 */
package com.vellefen.containerpaydriver.main;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.fragments.SettingsFragment;
import app.fragments.TransactionsFragment;
import app.fragments.WalletFragment;

import com.vellefen.containerpaydriver.R;

/**
 * Holds the wallet, transactions and settings screens and switches between them from the tab bar;
 * the tab of the screen shown is turned off.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * This order must match tabIds in onCreate: index 0 is the wallet, which show(0) opens first.
     */
    public final Fragment[] fragments = { new WalletFragment(), new TransactionsFragment(), new SettingsFragment() };
    public final View[] tabs = new View[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] tabIds = { R.id.tab_wallet, R.id.tab_transactions, R.id.tab_settings };
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so that each lambda keeps its own index instead of the
            // loop variable.
            final int index = i;
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(view -> show(index));
        }
        show(0);
    }

    public void show(int index) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragments[index]).commit();
        for (int i = 0; i < tabs.length; i++) {
            // Disabling the tab of the shown screen stops a second tap on it from repeating the
            // same replace.
            tabs[i].setEnabled(i != index);
        }
    }
}
