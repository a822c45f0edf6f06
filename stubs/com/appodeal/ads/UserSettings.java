// Stand-in for the Appodeal ads SDK, which no registry here serves: see README.
package com.appodeal.ads;

public interface UserSettings {
    enum Gender {
        MALE
    }
}
