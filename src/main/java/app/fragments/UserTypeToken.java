package app.fragments;

import app.model.User;
import com.google.gson.reflect.TypeToken;

/**
 * Fixes the type argument to User; SettingsFragment reads its getType().
 */
public final class UserTypeToken extends TypeToken<User> {

}
