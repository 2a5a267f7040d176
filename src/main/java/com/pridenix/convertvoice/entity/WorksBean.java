/*
 * Read-only bean: it has getters and no setters or constructor, so outside code can only read the
 * fields. A field never set reads as null for the strings and as false or 0 for the rest.
 */
package com.pridenix.convertvoice.entity;

public class WorksBean {
    private String name;
    private String description;
    private String iconUrl;
    private boolean isPlaying;
    private int progress;
    private int duration;
    private boolean showMore;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int getProgress() {
        return progress;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isShowMore() {
        return showMore;
    }
}
