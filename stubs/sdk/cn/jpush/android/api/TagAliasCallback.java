/* Stand-in for JPush's TagAliasCallback: the app's receiver of the result of setting alias and tags (0 = ok). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
