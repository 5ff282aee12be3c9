// Stand-in for the codbking date picker (com.codbking.widget.bean.DateType), which is not served on
// Maven Central. Written from this app's callers: the fields the picker asks for.
package com.codbking.widget.bean;

public enum DateType {
    /** year, month and day */
    TYPE_YMD
}
