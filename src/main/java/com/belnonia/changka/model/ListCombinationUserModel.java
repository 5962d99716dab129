/*
 * Serializable holder of a list of CombinationUserModel entries on top of BaseParentModel, exposed
 * through a plain getter and setter.
 */
package com.belnonia.changka.model;

import java.io.Serializable;
import java.util.List;

/**
 * 联合人物list  实体类
 */
public class ListCombinationUserModel extends BaseParentModel implements Serializable {
    private List<CombinationUserModel> list;

    public List<CombinationUserModel> getList() {
        return list;
    }

    public void setList(List<CombinationUserModel> list) {
        this.list = list;
    }
}
