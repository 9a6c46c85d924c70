/*
 * Gson-mapped table of contents: book and title strings, the kand count from "number_of_kands",
 * and the kand array read from the key "kand".
 */
package com.aldalia.vramayan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TOC {
    @Expose
    @SerializedName("book")
    public String book;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("number_of_kands")
    public int numberOfKands;

    @Expose
    @SerializedName("kand")
    public ModelKand kands[];
}
