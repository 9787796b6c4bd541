// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the client's state.
package com.google.firebase.remoteconfig;

/** State of the Remote Config client. */
public interface FirebaseRemoteConfigInfo {

    FirebaseRemoteConfigSettings getConfigSettings();
}
