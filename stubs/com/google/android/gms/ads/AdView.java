// Stand-in for the ads SDK's AdView: a type only, no ad server here.
package com.google.android.gms.ads;

/**
 * Not a View here, unlike the SDK's.
 */
public class AdView {
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
