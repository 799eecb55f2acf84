/*
 * Holds ActivityInfo, a serializable bean that carries one offer's display and payout data: names,
 * links, durations, prices with their currency units, and sign-task fields. The accessors copy
 * values in and out with no checks, so null, empty strings and zero are stored and returned
 * unchanged. CpaWebLoader fills one instance per URI through the setters and then either hands it
 * to a window or returns it.
 */
package com.drabevia.sdk.mduisdk.common;

import java.io.Serializable;

/**
 * Serves only as an enclosing namespace; it declares no fields or methods of its own besides the
 * nested ActivityInfo.
 */
public class ActivityModels {

    /**
     * Implements Serializable, which lets an instance be put into an Intent or Bundle; every field
     * is a String or a primitive, so the whole object serializes with no extra work.
     */
    public static class ActivityInfo implements Serializable {
        private String name;
        private String description;
        private String downloadLink;
        /**
         * duration, signDuration and updateInstall default to 0, and CpaWebLoader also stores 0
         * when the matching query parameter is missing, so 0 cannot tell an absent value from a
         * real zero.
         */
        private int duration;
        private int signDuration;
        private int updateInstall;
        private String activityId;
        private String activityType;
        private String from;
        private String packageName;
        private String logo;
        private String logo2;
        private String size;
        private String price;
        /**
         * Filled from the uprice query parameter by Double.parseDouble, and 0.0 when that
         * parameter is empty or absent.
         */
        private double uprice;
        /**
         * Written by setUnitPriceAll; this class has no getter for it.
         */
        private double unitPriceAll;//总单价
        private String time;
        /**
         * Like downloaded, exchange, size, signName and signExtra, this field has a setter but no
         * getter in this class.
         */
        private double userSignPriceTotal;//总金额
        private int downloaded;//已下载
        private double exchange;//兑换收益
        private String exchangeUnit;//兑换币种
        private String priceAllUnit;//全部收益币种
        private String priceDeep;//深度收益
        private String signPriceTotalUnit;//总金额币种
        private String activities;
        private String subtitle;
        private String subtitle2;
        /**
         * rate and bonus are kept as strings with their own accessors, apart from the numeric
         * rateValue and bonusValue below.
         */
        private String rate;
        private String bonus;
        private int downloadCount;
        /**
         * rateValue and bonusValue default to 0. No setter touches them.
         */
        private double rateValue = 0;
        private double bonusValue = 0;
        private String tag;
        /**
         * Reached through getDownloadType and setDownloadType, not through accessors named after
         * the field. It starts as "0", but CpaWebLoader always calls the setter, and its getParam
         * returns "" for a missing downloadType, so a URI without that parameter leaves "" here.
         */
        private String downloadTypeValue = "0";
        private String signName;
        private String signFrom;
        private String signExtra;

        public int getSignDuration() {
            return signDuration;
        }

        public void setSignDuration(int signDuration) {
            this.signDuration = signDuration;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public double getUprice() {
            return uprice;
        }

        public void setUprice(double uprice) {
            this.uprice = uprice;
        }

        public String getExchangeUnit() {
            return exchangeUnit;
        }

        public void setExchangeUnit(String exchangeUnit) {
            this.exchangeUnit = exchangeUnit;
        }

        public void setUserSignPriceTotal(double userSignPriceTotal) {
            this.userSignPriceTotal = userSignPriceTotal;
        }

        public String getSignPriceTotalUnit() {
            return signPriceTotalUnit;
        }

        public void setSignPriceTotalUnit(String signPriceTotalUnit) {
            this.signPriceTotalUnit = signPriceTotalUnit;
        }

        public void setDownloaded(int downloaded) {
            this.downloaded = downloaded;
        }

        public void setUnitPriceAll(double unitPriceAll) {
            this.unitPriceAll = unitPriceAll;
        }

        public void setExchange(double exchange) {
            this.exchange = exchange;
        }

        public String getPriceAllUnit() {
            return priceAllUnit;
        }

        public void setPriceAllUnit(String priceAllUnit) {
            this.priceAllUnit = priceAllUnit;
        }

        public String getPriceDeep() {
            return priceDeep;
        }

        public void setPriceDeep(String priceDeep) {
            this.priceDeep = priceDeep;
        }

        public int getUpdateInstall() {
            return updateInstall;
        }

        public void setUpdateInstall(int updateInstall) {
            this.updateInstall = updateInstall;
        }

        /**
         * Returns "0" only if setDownloadType was never called; after that it returns whatever was
         * last passed in, including null.
         */
        public String getDownloadType() {
            return downloadTypeValue;
        }

        public void setDownloadType(String downloadType) {
            this.downloadTypeValue = downloadType;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getSubtitle2() {
            return subtitle2;
        }

        public void setSubtitle2(String subtitle2) {
            this.subtitle2 = subtitle2;
        }

        public String getLogo2() {
            return logo2;
        }

        public void setLogo2(String logo2) {
            this.logo2 = logo2;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getBonus() {
            return bonus;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(int downloadCount) {
            this.downloadCount = downloadCount;
        }

        /**
         * subtitle has no setter in this class, so this getter returns only what the field already
         * holds.
         */
        public String getSubtitle() {
            return subtitle;
        }

        public String getActivities() {
            return activities;
        }

        public void setActivities(String activities) {
            this.activities = activities;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityType() {
            return activityType;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getDownloadLink() {
            return downloadLink;
        }

        public void setDownloadLink(String downloadLink) {
            this.downloadLink = downloadLink;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setSignName(String signName) {
            this.signName = signName;
        }

        public String getSignFrom() {
            return signFrom;
        }

        public void setSignFrom(String signFrom) {
            this.signFrom = signFrom;
        }

        public void setSignExtra(String signExtra) {
            this.signExtra = signExtra;
        }
    }
}
