// Stand-in for the maker's yyhttplibrary (not served by any registry): the maker's HTTP and
// statistics service is not part of this build; init does nothing.
package com.youyi.yyhttplibrary.Core;

import android.content.Context;

public class YYHttpSDK {
    private static final YYHttpSDK INSTANCE = new YYHttpSDK();

    public static YYHttpSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String version, String id) {
    }
}
