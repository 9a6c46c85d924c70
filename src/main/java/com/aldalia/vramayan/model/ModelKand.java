/*
 * Gson-mapped record of one kand: its id, its title and its array of sargs read from the JSON key
 * "sarg".
 */
package com.aldalia.vramayan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelKand {
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("sarg")
    public ModelSarg sargs[];
}
