/*
 * Stand-in for Google Play services' DataHolder, the type that gms/internal/ll names.
 */
package com.google.android.gms.common.data;

public class DataHolder {
}
