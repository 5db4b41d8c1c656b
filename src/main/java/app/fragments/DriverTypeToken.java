package app.fragments;

import app.model.Driver;
import com.google.gson.reflect.TypeToken;

/**
 * Fixes the type argument to Driver; SettingsFragment reads its getType().
 */
public final class DriverTypeToken extends TypeToken<Driver> {

}
