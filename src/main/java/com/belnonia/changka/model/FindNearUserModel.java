package com.belnonia.changka.model;

import java.util.List;

/**
 * UserInfoController/getNearByUser: users nearest first, each with its distance in metres, which
 * is also the paging cursor of the next request.
 */
public class FindNearUserModel extends BaseParentModel {
    private List<Distance> nearByUsers;

    public List<Distance> getNearByUsers() {
        return nearByUsers;
    }

    public static class Distance {
        private Long distance;
        private User user;

        public Long getDistance() {
            return distance;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * sex is "0" (not given), "1" or "2" as text; age is null when the user keeps it secret.
     */
    public static class User {
        private String uid;
        private String uname;
        private String headpic;
        private String sex;
        private String age;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }
    }
}
