// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks): the link builder.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

/** A dynamic link; only its link and domain are kept. */
public final class DynamicLink {

    /** Builds a link; from FirebaseDynamicLinks.createDynamicLink(). */
    public static final class Builder {

        private Uri link;
        private String domain;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return FirebaseDynamicLinks.getInstance().shorten(link, domain);
        }
    }

    /** Android parameters of a link. */
    public static final class AndroidParameters {

        /** Builds Android parameters. */
        public static final class Builder {

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    /** Google Analytics parameters of a link. */
    public static final class GoogleAnalyticsParameters {

        /** Builds analytics parameters. */
        public static final class Builder {

            public Builder setSource(String source) {
                return this;
            }

            public Builder setMedium(String medium) {
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters();
            }
        }
    }
}
