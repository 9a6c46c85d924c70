/*
 * Gson-mapped sarg entry that holds only the summary text from the JSON key "summary".
 */
package com.aldalia.vramayan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelSarg {
    @Expose
    @SerializedName("summary")
    public String summary;
}
