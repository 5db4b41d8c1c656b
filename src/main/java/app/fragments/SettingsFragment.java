/*
 * Shows the signed-in account's name, phone and license plate, read as JSON from the
 * SharedPrefManager store, and offers a logout row. onCreateView inflates the layout, wires logout
 * and hides the edit row. onResume refills the three text fields each time the fragment returns to
 * the foreground, so changes written to the store while it was paused appear on the next resume.
 * Gson decodes the stored "user" and "driver" strings, using UserTypeToken and DriverTypeToken to
 * supply the target types.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.SharedPrefManager;
import app.model.User;
import app.model.Driver;
import com.google.gson.Gson;

import com.vellefen.containerpaydriver.R;
import com.vellefen.containerpaydriver.initial.InitialActivity;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Type;

public final class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to group
        // itself, while passing group still lets the layout's root take its layout params.
        View v = inflater.inflate(R.layout.fragment_settings, group, false);
        v.findViewById(R.id.rlt_settings_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Logout signs out of FirebaseAuth, clears the prefs store and starts
                // InitialActivity. A later onResume() then finds no "user" or "driver" and shows
                // "Loading...".
                FirebaseAuth.getInstance().signOut();
                SharedPrefManager.Companion.getInstance(SettingsFragment.this.requireContext()).clear();
                Intent rerouteIntent = new Intent(SettingsFragment.this.requireContext(), InitialActivity.class);
                // start in a new task and clear the existing back stack
                rerouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // startActivity goes through the fragment, which must still be attached to a host
                // for this to work.
                SettingsFragment.this.startActivity(rerouteIntent);
            }
        });
        // Used without a null check, so fragment_settings must contain rlt_settings_edit.
        RelativeLayout view = v.findViewById(R.id.rlt_settings_edit);
        // the edit entry is hidden
        view.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Only defers to Fragment, since this class holds no view references that would need
        // releasing.
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both values are read straight from the SharedPreferences file named by manager.prefsName
        // in private mode, and a missing key yields null, which selects the "Loading..." branches
        // below.
        SharedPrefManager manager = SharedPrefManager.Companion.getInstance(requireContext());
        String user = manager.context.getSharedPreferences(manager.prefsName, Context.MODE_PRIVATE).getString("user", null);
        String driver = manager.context.getSharedPreferences(manager.prefsName, Context.MODE_PRIVATE).getString("driver", null);
        // Nothing is filled in unless isAdded() holds, and then the fields keep whatever text they
        // already had.
        if (isAdded()) {
            if (user != null) {
                // The token's getType() gives Gson the User class to build from the stored JSON
                // string.
                Type type = (new UserTypeToken()).getType();
                User object = new Gson().fromJson(user, type);
                String name = object.name;
                String phone = object.phoneNumber;
                // getView() is null before onCreateView returns or after the view is destroyed,
                // and each lookup is null-checked, so a layout without the id is skipped instead
                // of failing.
                View root = getView();
                if (root != null) {
                    TextView nameView = root.findViewById(R.id.txt_settings_name);
                    if (nameView != null) {
                        nameView.setText(name);
                    }
                }

                View root2 = getView();
                if (root2 != null) {
                    TextView phoneView = root2.findViewById(R.id.txt_settings_phone);
                    if (phoneView != null) {
                        phoneView.setText(phone);
                    }
                }
            } else {
                // With no stored user, both fields show the placeholder instead of keeping text
                // from an earlier account.
                View root = getView();
                if (root != null) {
                    TextView nameView = root.findViewById(R.id.txt_settings_name);
                    if (nameView != null) {
                        nameView.setText("Loading...");
                    }
                }

                View root2 = getView();
                if (root2 != null) {
                    TextView phoneView = root2.findViewById(R.id.txt_settings_phone);
                    if (phoneView != null) {
                        phoneView.setText("Loading...");
                    }
                }
            }

            if (driver != null) {
                // Same decoding as for the user, with Driver as the target type, and only its
                // licensePlate is shown.
                Type type = (new DriverTypeToken()).getType();
                Driver object = new Gson().fromJson(driver, type);
                String license = object.licensePlate;
                View root = getView();
                if (root != null) {
                    TextView view = root.findViewById(R.id.txt_settings_license);
                    if (view != null) {
                        view.setText(license);
                    }
                }
            } else {
                View root = getView();
                if (root != null) {
                    TextView view = root.findViewById(R.id.txt_settings_license);
                    if (view != null) {
                        view.setText("Loading...");
                    }
                }
            }
        }
    }
}
