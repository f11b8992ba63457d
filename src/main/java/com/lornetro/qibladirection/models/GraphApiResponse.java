/*
 * A Gson model of a profile answer. The SerializedName annotations map the snake_case keys
 * first_name and last_name, and id and email bind by field name.
 */
package com.lornetro.qibladirection.models;

import com.google.gson.annotations.SerializedName;

/** The Facebook Graph "me" answer (also filled from a Google account). */
public class GraphApiResponse {
    private String id;
    private String email;
    /**
     * Without this annotation Gson would look for a "firstName" key and leave the field null.
     */
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
}
