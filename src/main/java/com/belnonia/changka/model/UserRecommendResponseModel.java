/*
 * Holds a response with a raw, untyped list of recommendation data.
 */
package com.belnonia.changka.model;

import java.util.ArrayList;

public class UserRecommendResponseModel extends ResponseBaseModel {
    public ArrayList data; // works 以上/以下模型
}
