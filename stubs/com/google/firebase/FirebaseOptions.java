// Stand-in for com.google.firebase.FirebaseOptions (firebase-common, not served): holds the values
// the Builder is given; nothing reads them back.
package com.google.firebase;

public final class FirebaseOptions {

    private final String apiKey;
    private final String applicationId;
    private final String projectId;
    private final String storageBucket;

    private FirebaseOptions(Builder builder) {
        this.apiKey = builder.apiKey;
        this.applicationId = builder.applicationId;
        this.projectId = builder.projectId;
        this.storageBucket = builder.storageBucket;
    }

    public static final class Builder {

        private String apiKey;
        private String applicationId;
        private String projectId;
        private String storageBucket;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
            return this;
        }

        /**
         * build() accepts a missing application ID in this stub, unlike Firebase, which throws
         * IllegalStateException.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}
