/*
 * Describes one item with fourteen string fields covering identity, display, price and gift state,
 * read and written through plain getters and setters. No field carries @SerializedName, so Gson
 * maps them by their Java names, and JSON keys must match exactly, including case, as in isBig and
 * giftKey.
 */
package com.bean;

public class OpenBoxData {

    /**
     * Every field is a String, even price, isBig and svip. Gson turns a JSON number or boolean in
     * these places into its text, so {"price":100} gives "100" and callers must parse it
     * themselves.
     */
    private String id;
    private String name;
    private String icon;
    private String type;
    private String price;
    private String resource;
    private String isBig;
    private String svip;
    private String giftStatus;
    private String giftTarget;
    private String giftNumber;
    private String giftStage;
    private String giftBean;
    private String giftKey;

    /**
     * Each getter returns the stored string as is, or null when the key was absent.
     */
    public String getGiftBean() {
        return giftBean;
    }

    public String getGiftKey() {
        return giftKey;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public String getGiftStage() {
        return giftStage;
    }

    public String getGiftStatus() {
        return giftStatus;
    }

    public String getGiftTarget() {
        return giftTarget;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIsBig() {
        return isBig;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getResource() {
        return resource;
    }

    public String getSvip() {
        return svip;
    }

    public String getType() {
        return type;
    }

    public void setGiftBean(String giftBean) {
        this.giftBean = giftBean;
    }

    public void setGiftKey(String giftKey) {
        this.giftKey = giftKey;
    }

    public void setGiftNumber(String giftNumber) {
        this.giftNumber = giftNumber;
    }

    public void setGiftStage(String giftStage) {
        this.giftStage = giftStage;
    }

    public void setGiftStatus(String giftStatus) {
        this.giftStatus = giftStatus;
    }

    public void setGiftTarget(String giftTarget) {
        this.giftTarget = giftTarget;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsBig(String isBig) {
        this.isBig = isBig;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSvip(String svip) {
        this.svip = svip;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The output lists every field except giftKey, so giftKey never appears in this text.
        return "OpenBoxData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", resource='" + resource + '\'' +
                ", isBig='" + isBig + '\'' +
                ", svip='" + svip + '\'' +
                ", giftStatus='" + giftStatus + '\'' +
                ", giftTarget='" + giftTarget + '\'' +
                ", giftNumber='" + giftNumber + '\'' +
                ", giftStage='" + giftStage + '\'' +
                ", giftBean='" + giftBean + '\'' +
                '}';
    }
}
