package com.belnonia.changka.model;

import java.util.List;

/**
 * workController/getNearbyWork: works nearest first, each with its distance in metres, which is
 * also the paging cursor of the next request.
 */
public class FindWorkModel extends BaseParentModel {
    private List<WorkS> works;

    public List<WorkS> getWorks() {
        return works;
    }

    public static class WorkS {
        private String wid;
        private String uname;
        private String headpic;
        private String mname;
        private Long distance;

        public String getWid() {
            return wid;
        }

        public String getUname() {
            return uname;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getMname() {
            return mname;
        }

        public Long getDistance() {
            return distance;
        }
    }
}
