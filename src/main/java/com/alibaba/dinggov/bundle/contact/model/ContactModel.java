/*
 * A contact of the contact module as a user of the app: its user id, its name and its avatar (the
 * media id of the picture); ProfileConverter turns it into a user identity.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class ContactModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String name;
    public String avatar;
}
