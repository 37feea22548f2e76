/*
 * Public holder for sender_uid, request_id and item strings; the constructor replaces the ""
 * defaults at once with its arguments, null included.
 */
package com.elnelin.tigrerama;

public class resultRequest
{
    public String sender_uid;
    public String request_id;
    public String item;
    public resultRequest(String sender_uid, String request_id, String item){
        this.sender_uid = "";
        this.request_id = "";
        this.item = "";
        this.sender_uid = sender_uid;
        this.request_id = request_id;
        this.item = item;
    }
}
