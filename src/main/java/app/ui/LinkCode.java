/*
 * Immutable triple of a code, a bot name and a deep link, compared, hashed and printed over all
 * three fields.
 */
package app.ui;

import java.util.Objects;

public final class LinkCode {
    public final String code;
    public final String botName;
    public final String deepLink;

    public LinkCode(String code, String botName, String deepLink) {
        this.code = code;
        this.botName = botName;
        this.deepLink = deepLink;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LinkCode)) {
            return false;
        }
        LinkCode linkCode = (LinkCode) other;
        if (!Objects.equals(code, linkCode.code)) {
            return false;
        }
        if (!Objects.equals(botName, linkCode.botName)) {
            return false;
        }
        if (!Objects.equals(deepLink, linkCode.deepLink)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // code must be non-null for hashing, while botName and deepLink count as 0 when null;
        // equals accepts null in all three.
        int result = code.hashCode() * 31;
        result = (Objects.hashCode(botName) + result) * 31;
        return Objects.hashCode(deepLink) + result;
    }

    @Override
    public final String toString() {
        return "Code(code=" + code + ", botName=" + botName + ", deepLink=" + deepLink + ")";
    }
}
