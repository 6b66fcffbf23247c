/*
 * A plain data holder with no validation: each setter stores its value as given, null included,
 * and each getter returns it unchanged. The color string is kept as text and is not parsed here.
 */
package com.evvavia.android.shorealnotes.models.entity;

/**
 * Category data: id, name, description and color (the decimal string of an ARGB int).
 */
public class BaseCategory {
    /**
     * A null id is treated as absent by Category: writeToParcel writes no long for it, and equals
     * matches no other object on it.
     */
    private Long id;
    private String name;
    private String description;
    private String color;

    public BaseCategory() {
    }

    public BaseCategory(Long id, String name, String description, String color) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.color = color;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
