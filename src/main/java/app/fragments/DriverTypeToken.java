package app.fragments;

import app.model.Driver;
import c.c.e.d0.a_2;

/**
 * Fixes the type argument to Driver; SettingsFragment reads its b field.
 */
public final class DriverTypeToken extends a_2<Driver> {

}
