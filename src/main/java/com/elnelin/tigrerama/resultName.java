/*
 * Public holder for pic_square, uid and name strings; each field ends up as its constructor
 * argument, null included.
 */
package com.elnelin.tigrerama;

public class resultName
{
    public String pic_square;
    public String uid;
    public String name;
    public resultName(String pic_square, String uid, String name){
        this.pic_square = "";
        this.uid = "";
        this.name = "";
        this.pic_square = pic_square;
        this.uid = uid;
        this.name = name;
    }
}
