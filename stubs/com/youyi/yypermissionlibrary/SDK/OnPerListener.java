// Stand-in for the maker's yypermissionlibrary (not served by any registry): permission answer.
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean isOk, String msg);
}
