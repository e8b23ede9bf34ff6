// Stand-in for Google Play services' Api token, added to a GoogleApiClient.
package com.google.android.gms.common.api;

/** @param <O> the type of options the API takes */
public final class Api<O> {
}
