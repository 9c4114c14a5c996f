/*
 * Mutable holder of one test. Every field has a getter and an unchecked setter, so any int reaches
 * paid and time unchanged, including codes outside -1 to 2.
 */
package com.braviria.techiapplib.models.testModel;

/**
 * One test or quiz of a set: time in minutes; paid is 0 free, 1 paid, 2 available soon, -1 hidden.
 */
public class CatDataTest {
    private int id;
    private int setsId;
    /**
     * Compare against the exact codes, not against zero: 2 and -1 are non-zero, yet neither marks
     * a plain paid test.
     */
    private int paid;
    /**
     * Minutes, so a millisecond timer needs time * 60_000; for example, 30 gives 1,800,000.
     */
    private int time;
    private String title;
    private String description;
    private String image;
    private String msgPopup;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSetsId() {
        return setsId;
    }

    public void setSetsId(int setsId) {
        this.setsId = setsId;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMsgPopup() {
        return msgPopup;
    }

    public void setMsgPopup(String msgPopup) {
        this.msgPopup = msgPopup;
    }
}
