/*
 * Holds a group query response as plain fields with getters and setters: a msg, a code, a list of
 * GroupBean records and a list of GroupUserBean members. SearchGroupAdapter reads GroupBean's
 * group_name, group_bulletin, group_username, group_id and group_user_id to fill its rows and to
 * build the bean it sends to the details screen. Most user-profile fields in GroupBean are typed
 * Object, so they accept any value type and callers must cast or check before use.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;
import java.util.List;

public class GroupDetailsBean implements Serializable{

    /**
     * Response message text, returned as stored.
     */
    private String msg;
    /**
     * Result code, kept as a String rather than a number.
     */
    private String code;
    /**
     * Group entries; a list of this type is what SearchGroupAdapter.setList accepts.
     */
    private List<GroupBean> group;
    /**
     * Member entries, each with an id, a name and an image URL.
     */
    private List<GroupUserBean> groupUser;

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

    public List<GroupUserBean> getGroupUser() {
        return groupUser;
    }

    public void setGroupUser(List<GroupUserBean> groupUser) {
        this.groupUser = groupUser;
    }

    public List<GroupBean> getGroup() {
        return group;
    }

    public void setGroup(List<GroupBean> group) {
        this.group = group;
    }

    /**
     * One group record that mixes group fields (the group_ names plus consumption_integral) with
     * user-profile fields. It is static, so it can be created without an outer GroupDetailsBean
     * instance.
     */
    public static class GroupBean {

        private Object adCategory;//广告标签
        private Object adKey; //广告key
        private Object annualIncome; //用户表－年收入
        private Object area; //用户表－区域
        private Object birth; //用户表－生日
        private Object car; //用户表－汽车
        private Object children; //用户表－子女
        private int consumption_integral; //分组表－成员消费总积分
        private Object constellation; //用户表－星座
        private Object education; //用户表－教育
        /**
         * SearchGroupAdapter shows this text after a label prefix.
         */
        private String group_bulletin;
        /**
         * Numeric group id; SearchGroupAdapter forwards it as decimal text.
         */
        private int group_id;
        private String group_name;
        private int group_payable; //用户所获得积分
        private long group_time;
        private int group_total_integral;//下发总积分
        /**
         * Numeric id of the group's user; it is also forwarded as text when the details screen
         * opens.
         */
        private int group_user_id;
        /**
         * Copied into the message bean when a row's button is tapped.
         */
        private String group_username;
        private Object hobby; //用户表－爱好
        private Object house; //用户表－房产
        private Object imageUrl; //用户表－头像地址
        private Object mail; //用户表－邮箱
        private Object maritalStatus; //用户表－婚否
        private Object monthlyIncome; //用户表-月收入
        private Object name; //用户表-昵称
        private Object sex; //用户表－性别
        private Object sign; //用户表－个性签名
        private Object telNum; //用户表－手机号
        private Object userId; //用户表－用户ID
        /**
         * Typed Object with no narrower type, like the profile fields above.
         */
        private Object userdetailinforespbean;

        /**
         * Returns the raw Object; callers must cast it to whatever type they expect, and the same
         * holds for every Object getter below.
         */
        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public Object getTelNum() {
            return telNum;
        }

        public void setTelNum(Object telNum) {
            this.telNum = telNum;
        }

        public Object getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(Object imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Object getSign() {
            return sign;
        }

        public void setSign(Object sign) {
            this.sign = sign;
        }

        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public Object getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(Object maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public Object getChildren() {
            return children;
        }

        public void setChildren(Object children) {
            this.children = children;
        }

        public Object getHouse() {
            return house;
        }

        public void setHouse(Object house) {
            this.house = house;
        }

        public Object getCar() {
            return car;
        }

        public void setCar(Object car) {
            this.car = car;
        }

        public Object getMail() {
            return mail;
        }

        public void setMail(Object mail) {
            this.mail = mail;
        }

        public Object getBirth() {
            return birth;
        }

        public void setBirth(Object birth) {
            this.birth = birth;
        }

        public Object getConstellation() {
            return constellation;
        }

        public void setConstellation(Object constellation) {
            this.constellation = constellation;
        }

        public Object getEducation() {
            return education;
        }

        public void setEducation(Object education) {
            this.education = education;
        }

        public Object getMonthlyIncome() {
            return monthlyIncome;
        }

        public void setMonthlyIncome(Object monthlyIncome) {
            this.monthlyIncome = monthlyIncome;
        }

        public Object getAnnualIncome() {
            return annualIncome;
        }

        public void setAnnualIncome(Object annualIncome) {
            this.annualIncome = annualIncome;
        }

        public Object getArea() {
            return area;
        }

        public void setArea(Object area) {
            this.area = area;
        }

        public Object getAdCategory() {
            return adCategory;
        }

        public void setAdCategory(Object adCategory) {
            this.adCategory = adCategory;
        }

        public Object getHobby() {
            return hobby;
        }

        public void setHobby(Object hobby) {
            this.hobby = hobby;
        }

        public Object getAdKey() {
            return adKey;
        }

        public void setAdKey(Object adKey) {
            this.adKey = adKey;
        }

        /**
         * Primitive fields default to 0, so a record whose group_id was never set reads as 0, not
         * null; the same holds for the other int fields and for group_time.
         */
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

        public int getGroup_payable() {
            return group_payable;
        }

        public void setGroup_payable(int group_payable) {
            this.group_payable = group_payable;
        }

        public long getGroup_time() {
            return group_time;
        }

        public void setGroup_time(long group_time) {
            this.group_time = group_time;
        }

        public int getConsumption_integral() {
            return consumption_integral;
        }

        public void setConsumption_integral(int consumption_integral) {
            this.consumption_integral = consumption_integral;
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

        public Object getUserdetailinforespbean() {
            return userdetailinforespbean;
        }

        public void setUserdetailinforespbean(Object userdetailinforespbean) {
            this.userdetailinforespbean = userdetailinforespbean;
        }
    }
    /**
     * Member entry with three String fields, each null until set; unlike GroupBean it implements
     * Serializable.
     */
    public static class GroupUserBean implements Serializable{
        private  String id;
        private String name;
        private String image_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
