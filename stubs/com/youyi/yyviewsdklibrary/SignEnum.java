// Stand-in for the maker's yyviewsdklibrary (not served by any registry): signature names.
package com.youyi.yyviewsdklibrary;

public enum SignEnum {
    cyvidor
}
