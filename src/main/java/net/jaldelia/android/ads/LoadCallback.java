/*
 * Receives true when an ad loaded and false when loading failed.
 */
package net.jaldelia.android.ads;

public interface LoadCallback {

  void onResult(boolean result);

}
