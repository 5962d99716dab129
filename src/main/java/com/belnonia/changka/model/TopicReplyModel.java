/*
 * Holds a page of replies to a topic: paging values as strings plus a list of reply rows. It is
 * not Parcelable.
 */
package com.belnonia.changka.model;

import java.util.ArrayList;

public class TopicReplyModel {
    public String totalRow; // 1000,
    public String pageSize; // "10",
    public String pageNumber;// 1,
    public String totalPage;// 100
    public ArrayList<ReplyTopicData> list;

    /**
     * This is a non-static inner class, so every reply row needs an enclosing TopicReplyModel
     * instance.
     */
    public class ReplyTopicData {
        public String reply_id;      //评论id
        public String topic_id;      //所属话题
        public String user_id;       //评论的用户
        public String nickname;      //昵称
        public String head_img;      //用户头像
        public String content;       //评论内容
        public String cn_date;      //评论时间
    }
}
