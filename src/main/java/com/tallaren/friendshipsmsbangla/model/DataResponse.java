/*
 * Gson model of the API reply: the status string and the list of Quotes parsed from its "Quotes"
 * array.
 */
package com.tallaren.friendshipsmsbangla.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataResponse {
    @SerializedName("Status")
    private String Status;

    @SerializedName("Quotes")
    List<Quotes> Quotes;

    public String getStatus(){
        return Status;
    }
    public List<Quotes> getQuotes(){ return Quotes; }
}
