// Stand-in for Rong IM's CSCustomServiceInfo: who the current user is in a customer-service chat.
package io.rong.imlib.model;

/**
 * Holds only the user id, nickname and portrait URL, while IMKit's builder also takes profile and
 * contact fields such as mobile number and email.
 */
public class CSCustomServiceInfo {
    private final String userId;
    private final String nickName;
    private final String portraitUrl;

    private CSCustomServiceInfo(Builder builder) {
        userId = builder.userId;
        nickName = builder.nickName;
        portraitUrl = builder.portraitUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public static class Builder {
        private String userId;
        private String nickName;
        private String portraitUrl;

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder portraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo(this);
        }
    }
}
