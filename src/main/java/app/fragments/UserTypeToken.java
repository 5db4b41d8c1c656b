package app.fragments;

import app.model.User;
import c.c.e.d0.a_2;

/**
 * Fixes the type argument to User; SettingsFragment reads its b field.
 */
public final class UserTypeToken extends a_2<User> {

}
