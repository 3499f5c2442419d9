/*
 * Read-only view of a user entry: name, content text, an item id and the uid.
 */
package com.fenvovan.family.model;

public interface UserItem {
    public String getName();
    public String getContent();
    public int getId();
    public int getUid();
}
