/*
 * Holds an album id and title, built from JSON or passed in directly. Equality and hash use only
 * the id, so two albums with the same id but different titles are equal and collapse into one in a
 * set. toString returns the title.
 */
package com.fenvovan.model;

import java.util.Objects;

import org.json.JSONObject;

import com.fenvovan.widget.JsonBindable;

public class SongAlbum implements JsonBindable {
    private int id;
    private String title;

    public SongAlbum(JSONObject json) {
        toObject(json);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The getClass check means a subclass instance never equals a SongAlbum.
        if (obj == null || getClass() != obj.getClass()) return false;
        SongAlbum songAlbum = (SongAlbum) obj;
        return id == songAlbum.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public void toObject(JSONObject json) {
        id = json.optInt("id");
        // A missing id gives 0, so all albums without an id compare equal.
        title = json.optString("title");
    }

    @Override
    public String toString() {
        return title;
    }

    public SongAlbum(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
