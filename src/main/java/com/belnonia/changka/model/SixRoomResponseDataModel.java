/*
 * Response model that adds a generic ArrayList data payload to the fields of
 * SixRoomBaseResponseModel.
 */
package com.belnonia.changka.model;

import java.util.ArrayList;

/**
 * 六号房接口响应数据列表模型，data
 */
public class SixRoomResponseDataModel<T> extends SixRoomBaseResponseModel {

    public ArrayList<T> data;
}
