// Stand-in for Google Mobile Ads 17 (com.google.android.gms.ads.AdRequest), which is not on Maven Central.
// The targeting values are accepted and not sent anywhere.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
