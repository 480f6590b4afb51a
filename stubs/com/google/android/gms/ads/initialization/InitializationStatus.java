// Stands in for an ads library that is not served here: the status of an initialization, which
// here names no ad network.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
