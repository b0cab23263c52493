// Stand-in for Firebase Dynamic Links: builds the long link for real,
// https://<domain>/?link=<link>&apn=..&ibi=..&isi=..&st=..&utm_source=.. (values URL-encoded);
// buildShortDynamicLink completes at once with that link (or with the long link set on the builder).
package com.google.firebase.dynamiclinks;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {

        private String domain;
        private Uri link;
        private Uri longLink;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;
        private SocialMetaTagParameters socialMetaTagParameters;
        private GoogleAnalyticsParameters googleAnalyticsParameters;

        Builder() {
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.androidParameters = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            this.iosParameters = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            this.socialMetaTagParameters = parameters;
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            this.googleAnalyticsParameters = parameters;
            return this;
        }

        /** Throws IllegalStateException when the domain or the link is missing. */
        public DynamicLink buildDynamicLink() {
            if (domain == null || link == null) {
                throw new IllegalStateException("a dynamic link needs a domain and a link");
            }
            Uri.Builder b = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null && androidParameters.packageName != null) {
                b.appendQueryParameter("apn", androidParameters.packageName);
            }
            if (iosParameters != null) {
                b.appendQueryParameter("ibi", iosParameters.bundleId);
                if (iosParameters.appStoreId != null) {
                    b.appendQueryParameter("isi", iosParameters.appStoreId);
                }
            }
            if (socialMetaTagParameters != null && socialMetaTagParameters.title != null) {
                b.appendQueryParameter("st", socialMetaTagParameters.title);
            }
            if (googleAnalyticsParameters != null && googleAnalyticsParameters.source != null) {
                b.appendQueryParameter("utm_source", googleAnalyticsParameters.source);
            }
            return new DynamicLink(b.build());
        }

        /** Completes at once; fails when neither a long link nor a domain and a link were given. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            try {
                // The real call sends the link to the shortening service and completes later; here
                // no request is made and the task is already complete.
                Uri uri = longLink != null ? longLink : buildDynamicLink().getUri();
                return new Task<>(new ShortDynamicLink(uri), null);
            } catch (IllegalStateException e) {
                return new Task<>(null, e);
            }
        }
    }

    public static class AndroidParameters {

        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {

            private final String packageName;

            /** Uses the package name of the app that FirebaseApp was started with (none before that). */
            public Builder() {
                // Before initializeApp the package name is null here and apn is then left out of
                // the link; the real builder reads the default FirebaseApp, which throws when none
                // was initialized.
                FirebaseApp app = FirebaseApp.getInstance();
                Context context = app == null ? null : app.getApplicationContext();
                this.packageName = context == null ? null : context.getPackageName();
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static class IosParameters {

        final String bundleId;
        final String appStoreId;

        IosParameters(String bundleId, String appStoreId) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
        }

        public static class Builder {

            private final String bundleId;
            private String appStoreId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, appStoreId);
            }
        }
    }

    public static class SocialMetaTagParameters {

        final String title;

        SocialMetaTagParameters(String title) {
            this.title = title;
        }

        public static class Builder {

            private String title;

            public Builder() {
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title);
            }
        }
    }

    public static class GoogleAnalyticsParameters {

        final String source;

        GoogleAnalyticsParameters(String source) {
            this.source = source;
        }

        public static class Builder {

            private String source;

            public Builder() {
            }

            public Builder setSource(String source) {
                this.source = source;
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(source);
            }
        }
    }
}
