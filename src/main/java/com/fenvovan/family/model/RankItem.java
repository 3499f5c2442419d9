/*
 * Read-only view of one ranked entry: id, avatar, name, content text, level and total.
 */
package com.fenvovan.family.model;

public interface RankItem {
    public int getId();
    public String getAvatar();
    public String getName();
    public String getContent();
    public int getLevel();
    public int getTotal();
}
