// Stand-in for the JPush client (cn.jpush.android): the result of an alias or tag request.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    private final int errorCode;
    private final String alias;
    private final Set<String> tags;

    public JPushMessage(int errorCode, String alias, Set<String> tags) {
        this.errorCode = errorCode;
        this.alias = alias;
        this.tags = tags;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }
}
