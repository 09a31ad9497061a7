/*
 * Plain data holder for one goods entry, with a no-argument constructor and getter and setter
 * pairs so fastjson can fill it by property name. The price is kept as a String, so callers have
 * to parse it before any arithmetic.
 */
package com.miledex.sixteenhourhome.bean;

/**
 * 商品（goods/list.json 的 goodsList 条目，fastjson 解析）。
 */
public class Goods {

    /**
     * The only numeric field; when the JSON has no value for it, it keeps Java's default of 0.
     */
    private int commonId;
    private String goodsName;
    private String goodsImageUrl;
    private String goodsPrice;
    private String goodsSpec;
    private String shareIntro;

    public Goods() {
    }

    public int getCommonId() {
        return commonId;
    }

    public void setCommonId(int commonId) {
        this.commonId = commonId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public void setGoodsImageUrl(String goodsImageUrl) {
        this.goodsImageUrl = goodsImageUrl;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public void setShareIntro(String shareIntro) {
        this.shareIntro = shareIntro;
    }
}
