// Stand-in for Play services' Api (com.google.android.gms.common.api).
package com.google.android.gms.common.api;

/** An API added to a {@link GoogleApiClient}; carries nothing here. */
public final class Api {
}
