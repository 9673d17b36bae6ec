/* Stand-in for Google Play services' exception: the services need an update or repair. */
package com.google.android.gms.common;

/**
 * Has no getConnectionStatusCode or intent, unlike the Play services class.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
