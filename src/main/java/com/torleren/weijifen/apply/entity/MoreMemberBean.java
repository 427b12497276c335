/*
 * Holds msg and code strings plus two lists, group1 and group, of person records with twenty
 * fields. Group1Bean and GroupBean declare the same fields with the same types in the same order.
 * Compared with the records in GroupListBean and InitialGroupBean, telNum, imageUrl and name are
 * typed String here rather than Object, and userdetailinforespbean and the group_ fields are
 * absent. The outer class implements Serializable and only stores what its setters receive.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;
import java.util.List;

public class MoreMemberBean implements Serializable {

    /**
     * Returned exactly as set, with no check against code.
     */
    private String msg;
    private String code;
    /**
     * Both lists are stored by reference and start null, so a caller iterating getGroup1() must
     * handle null as well as an empty list.
     */
    private List<Group1Bean> group1;
    /**
     * Independent of group1; nothing here prevents the same record object from appearing in both
     * lists.
     */
    private List<GroupBean> group;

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

    public List<Group1Bean> getGroup1() {
        return group1;
    }

    public void setGroup1(List<Group1Bean> group1) {
        this.group1 = group1;
    }

    public List<GroupBean> getGroup() {
        return group;
    }

    public void setGroup(List<GroupBean> group) {
        this.group = group;
    }

    /**
     * Static nested and public, so it can be instantiated directly. Seventeen fields are Object
     * and accept any value; telNum, imageUrl and name are String, so a non-text value must be
     * converted before it is assigned to them.
     */
    public static class Group1Bean {

        private Object sign;
        /**
         * A String rather than Object, unlike the same-named field in the group record classes.
         * The setter stores the text unchanged, with no format check.
         */
        private String telNum;
        /**
         * The text is kept as given; nothing here checks that it is a well-formed URL.
         */
        private String imageUrl;
        private Object adKey;
        private Object education;
        private Object car;
        private String name;
        private Object monthlyIncome;
        private Object hobby;
        private Object children;
        /**
         * userId is Object here, so an id read from getUserId() must be type-checked before use as
         * a number or string.
         */
        private Object userId;
        private Object area;
        private Object maritalStatus;
        private Object house;
        private Object adCategory;
        private Object sex;
        private Object mail;
        private Object annualIncome;
        private Object birth;
        private Object constellation;

        public Object getSign() {
            return sign;
        }

        public void setSign(Object sign) {
            this.sign = sign;
        }

        /**
         * Returns null until setTelNum is called.
         */
        public String getTelNum() {
            return telNum;
        }

        public void setTelNum(String telNum) {
            this.telNum = telNum;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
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

        /**
         * Returns the stored text; an empty string and null are kept distinct and neither is
         * replaced with a default.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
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

        public Object getConstellation() {
            return constellation;
        }

        public void setConstellation(Object constellation) {
            this.constellation = constellation;
        }
    }

    /**
     * A field-for-field duplicate of Group1Bean, with the same names, types and order. The two
     * differ only in type, so an instance of one cannot be assigned to the other without copying
     * every field.
     */
    public static class GroupBean {

        private Object sign;
        private String telNum;
        private String imageUrl;
        private Object adKey;
        private Object education;
        private Object car;
        /**
         * String-typed as in Group1Bean; the setter accepts null or empty text without complaint.
         */
        private String name;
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
        private Object annualIncome;
        private Object birth;
        private Object constellation;

        public Object getSign() {
            return sign;
        }

        public void setSign(Object sign) {
            this.sign = sign;
        }

        public String getTelNum() {
            return telNum;
        }

        public void setTelNum(String telNum) {
            this.telNum = telNum;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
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

        /**
         * As with every Object getter here, the value comes back with its original runtime type,
         * or null if it was never set.
         */
        public Object getConstellation() {
            return constellation;
        }

        public void setConstellation(Object constellation) {
            this.constellation = constellation;
        }
    }
}
