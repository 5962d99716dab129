/*
 * Holds a single long duration, unlike the float times in elements.
 */
package com.belnonia.changka.model.KAS;

public class ProjectSetting {

    public long duration = 0;   // 这里是LONG类型
}
