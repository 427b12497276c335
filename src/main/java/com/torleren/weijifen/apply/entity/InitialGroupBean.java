/*
 * Holds a single group record together with msg and code strings, where GroupListBean carries
 * lists of such records. Its nested GroupBean has the same thirty fields as
 * GroupListBean.GroupBean, except that group_time is a String here instead of a long. Accessors
 * only store and return values, so any conversion between the two shapes, such as parsing the
 * time, is up to the caller.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the JVM derives one from the
 * class's members. Changing those members changes the derived value, and streams written before
 * the change then fail to deserialize.
 */
public class InitialGroupBean implements Serializable {

    /**
     * msg and code are kept as given. Nothing here checks them against each other or against
     * whether group is set.
     */
    private String msg;
    private String code;
    /**
     * A single record, not a list. It is null until setGroup is called, so
     * getGroup().getGroup_id() throws NullPointerException on an object whose group was never set.
     */
    private GroupBean group;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public GroupBean getGroup() {
        return group;
    }

    public void setGroup(GroupBean group) {
        this.group = group;
    }

    /**
     * Static nested, so it can be built on its own with new InitialGroupBean.GroupBean().
     * Twenty-one of its fields are Object and hold any value as is; the other nine are String or
     * int.
     */
    public static class GroupBean {

        private Object sign;
        private Object telNum;
        /**
         * A String here, where both GroupListBean record classes use long. No parsing happens on
         * set or get, so the text comes back exactly as stored and may be null.
         */
        private String group_time;
        private Object adKey;
        private Object education;
        private Object car;
        private Object name;
        private Object monthlyIncome;
        private Object hobby;
        private Object children;
        private Object userId;
        private Object area;
        private Object maritalStatus;
        private Object house;
        private Object adCategory;
        private Object sex;
        private Object mail;
        /**
         * The int fields read 0 until set, while the String and Object fields read null.
         */
        private int group_id;
        private String group_name;
        private String group_username;
        private int group_total_integral;
        private int group_payable;
        private int consumption_integral;
        private Object constellation;
        private String group_bulletin;
        /**
         * group_user_id is a separate int from the Object-typed userId; nothing here keeps them in
         * step.
         */
        private int group_user_id;
        private Object annualIncome;
        private Object birth;
        private Object imageUrl;
        private Object userdetailinforespbean;

        public Object getSign() {
            return sign;
        }

        public void setSign(Object sign) {
            this.sign = sign;
        }

        public Object getTelNum() {
            return telNum;
        }

        public void setTelNum(Object telNum) {
            this.telNum = telNum;
        }

        /**
         * Returns the stored text. Converting it to the long form used by GroupListBean needs
         * Long.parseLong, which throws NumberFormatException on null or non-numeric text.
         */
        public String getGroup_time() {
            return group_time;
        }

        public void setGroup_time(String group_time) {
            this.group_time = group_time;
        }

        public Object getAdKey() {
            return adKey;
        }

        public void setAdKey(Object adKey) {
            this.adKey = adKey;
        }

        public Object getEducation() {
            return education;
        }

        public void setEducation(Object education) {
            this.education = education;
        }

        public Object getCar() {
            return car;
        }

        public void setCar(Object car) {
            this.car = car;
        }

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public Object getMonthlyIncome() {
            return monthlyIncome;
        }

        public void setMonthlyIncome(Object monthlyIncome) {
            this.monthlyIncome = monthlyIncome;
        }

        public Object getHobby() {
            return hobby;
        }

        public void setHobby(Object hobby) {
            this.hobby = hobby;
        }

        public Object getChildren() {
            return children;
        }

        public void setChildren(Object children) {
            this.children = children;
        }

        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public Object getArea() {
            return area;
        }

        public void setArea(Object area) {
            this.area = area;
        }

        public Object getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(Object maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public Object getHouse() {
            return house;
        }

        public void setHouse(Object house) {
            this.house = house;
        }

        public Object getAdCategory() {
            return adCategory;
        }

        public void setAdCategory(Object adCategory) {
            this.adCategory = adCategory;
        }

        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public Object getMail() {
            return mail;
        }

        public void setMail(Object mail) {
            this.mail = mail;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_username() {
            return group_username;
        }

        public void setGroup_username(String group_username) {
            this.group_username = group_username;
        }

        public int getGroup_total_integral() {
            return group_total_integral;
        }

        public void setGroup_total_integral(int group_total_integral) {
            this.group_total_integral = group_total_integral;
        }

        /**
         * Returns 0 both for a record set to 0 and for one never set.
         */
        public int getGroup_payable() {
            return group_payable;
        }

        public void setGroup_payable(int group_payable) {
            this.group_payable = group_payable;
        }

        public int getConsumption_integral() {
            return consumption_integral;
        }

        public void setConsumption_integral(int consumption_integral) {
            this.consumption_integral = consumption_integral;
        }

        public Object getConstellation() {
            return constellation;
        }

        public void setConstellation(Object constellation) {
            this.constellation = constellation;
        }

        public String getGroup_bulletin() {
            return group_bulletin;
        }

        public void setGroup_bulletin(String group_bulletin) {
            this.group_bulletin = group_bulletin;
        }

        public int getGroup_user_id() {
            return group_user_id;
        }

        public void setGroup_user_id(int group_user_id) {
            this.group_user_id = group_user_id;
        }

        public Object getAnnualIncome() {
            return annualIncome;
        }

        public void setAnnualIncome(Object annualIncome) {
            this.annualIncome = annualIncome;
        }

        public Object getBirth() {
            return birth;
        }

        public void setBirth(Object birth) {
            this.birth = birth;
        }

        public Object getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(Object imageUrl) {
            this.imageUrl = imageUrl;
        }

        /**
         * Uses the same pass-through as every accessor here: the reference stored by
         * setUserdetailinforespbean comes back unchanged.
         */
        public Object getUserdetailinforespbean() {
            return userdetailinforespbean;
        }

        public void setUserdetailinforespbean(Object userdetailinforespbean) {
            this.userdetailinforespbean = userdetailinforespbean;
        }
    }
}
