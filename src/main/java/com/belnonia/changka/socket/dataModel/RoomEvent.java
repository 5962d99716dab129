/*
 * Room event message sent over the socket: an action code, a type code and a list of
 * BaseRoomEventDM payloads, serialized to JSON through BaseDM.toJson. Both codes are stored as
 * plain ints equal to enum ordinals, so EventAction runs 0 to 4 and RoomEventType runs 0 to 10 in
 * declaration order. Reordering or inserting constants shifts every code.
 */
package com.belnonia.changka.socket.dataModel;

import com.belnonia.changka.socket.dataModel.room_event_data_models.BaseRoomEventDM;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class RoomEvent extends BaseDM {
    /**
     * 消息事件操作类型 事件操作类型；0: 添加新事件，1: 修改旧事件，2: 删除旧事件，3: 清除旧事件，4: 清除所有事件并添加新事件
     */
    private int eventAction;
    /**
     * 消息事件类型
     * 0$未知类型消息
     * 1$新开直播
     * 2$关播
     * 3$加入房间
     * 4$退出房间
     * 5$普通聊天
     * 6$彈幕聊天
     * 7$普通打赏
     * 8$现金打赏
     * 9$点歌
     */
    private int eventType;
    /**
     * Payload models for this event; the constructor makes it start as an empty list rather than
     * null.
     */
    private ArrayList<BaseRoomEventDM> datas;

    public RoomEvent() {
        // Defaults to the Max ordinal, 10, which lies past every listed type, while eventAction
        // stays at 0, the Append ordinal.
        setEventType(RoomEventType.Max.ordinal());
        setDatas(new ArrayList());
    }

    public int getEventAction() {
        return eventAction;
    }

    public void setEventAction(int eventAction) {
        this.eventAction = eventAction;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ArrayList getDatas() {
        return datas;
    }

    public void setDatas(ArrayList datas) {
        this.datas = datas;
    }

    /**
     * 事件操作类型
     */
    public enum EventAction {
        /**
         * 添加新事件
         */
        Append,
        /**
         * 修改旧事件
         */
        Modify,
        /**
         * 删除旧事件
         */
        Delete,
        /**
         * 清除旧事件
         */
        Clear,
        /**
         * 清除所有事件并添加新事件
         */
        ClearAppend
    }

    /**
     * 消息事件类型
     */
    public enum RoomEventType {
        /**
         * 未知
         */
        UNKNOWN,
        /**
         * 新开直播
         */
        OPEN_LIVE,
        /**
         * 关播
         */
        CLOSE_LIVE,
        /**
         * 加入房间
         */
        JOIN_ROOM,
        /**
         * 退出房间
         */
        EXIT_ROOM,
        /**
         * 普通聊天
         */
        NORMAL_CHAT,
        /**
         * 彈幕聊天
         */
        DANMU_CHAT,
        /**
         * 普通打赏
         */
        SEND_GIFT,
        /**
         * 现金打赏
         */
        SEND_CASH,
        /**
         * 点歌
         */
        ORDER_SONG,
        /**
         * max
         */
        Max
    }
}
