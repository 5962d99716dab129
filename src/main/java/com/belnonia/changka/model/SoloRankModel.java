/*
 * Describes one page of a solo ranking. The paging values arrive as strings, except totalRow,
 * which is an int. The list holds per-user entries, and the client fills in extra display fields
 * on each entry. The class is not Parcelable.
 */
package com.belnonia.changka.model;

import java.util.ArrayList;

public class SoloRankModel {
    public String pageNumber; //" : "1",
    public String pageSize; //" : "10",
    public String totalPage; //" : "122",
    public int totalRow; //" : 1200


    /**
     * This is a non-static inner class, so every entry holds a reference to an enclosing
     * SoloRankModel and cannot be created without one.
     */
    public class SoloUserData {
        public String user_id;
        public String nickname;
        public String description;
        public String ismv;
        public String work_id;
        public String head_img;
        public int perfect_count;
        // 自定义字段
        public boolean isHeader = false;
        public boolean isTodaySoloHeader = false;
        public int numberIndex = 0;            //数字排序
        public int totalCount = 0;              //唱的总次数
        public String infoText = "";          //备注信息



    }

    public ArrayList<SoloUserData> list;
}
