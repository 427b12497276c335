/*
 * Holds the result of resolving a group QR code: a message and code pair at the top level, plus a
 * list of group records that mix group details with a set of member profile fields. The outer bean
 * and the nested GroupBean both implement Serializable. A filled instance can therefore go through
 * Java serialization, provided the List implementation it holds is serializable too. Every field
 * has a plain getter and setter with no checks, defaults or conversion, so the bean carries
 * exactly what the parser or caller put in.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 *      desc   : 解析二维码群返回结果模型类
 * </pre>
 */

public class ResolveGroupCodeBean implements Serializable {


    /**
     * msg : 服务器繁忙
     * code : 9999
     * group : {"adCategory":null,"adKey":null,"annualIncome":null,"area":null,"birth":null,"car":null,"children":null,"constellation":null,"education":null,"group_bulletin":"群公告：现在缺人。不要和我说话！","group_id":5,"group_name":"第一群","group_payable":0,"group_time":1485416878885,"group_total_integral":0,"group_user_id":1072,"hobby":null,"house":null,"imageUrl":null,"mail":null,"maritalStatus":null,"monthlyIncome":null,"name":null,"sex":null,"sign":null,"telNum":null,"userId":null,"userdetailinforespbean":null,"consumption_integral":4099}
     */

    private String msg;
    /**
     * The code is a String, so a status such as the sample 9999 arrives as text; compare it with
     * equals against a string, not with == or as an int.
     */
    private String code;
    /**
     * Nothing here initialises the list, so it is null until the parser or setGroup fills it;
     * check for null before iterating.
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

    /**
     * Returns the stored reference, not a copy, so edits made through it change this bean.
     */
    public List<GroupBean> getGroup() {
        return group;
    }

    /**
     * Stores the given list as is, so a later change to that list is seen by this bean too.
     */
    public void setGroup(List<GroupBean> group) {
        this.group = group;
    }

    /**
     * Static nested, so elements can be created without an enclosing ResolveGroupCodeBean;
     * Serializable so the outer bean's list of these can be serialized.
     */
    public static class GroupBean implements Serializable {
        /**
         * adCategory : null
         * adKey : null
         * annualIncome : null
         * area : null
         * birth : null
         * car : null
         * children : null
         * constellation : null
         * education : null
         * group_bulletin : 群公告：现在缺人。不要和我说话！
         * group_id : 5
         * group_name : 第一群
         * group_payable : 0
         * group_time : 1485416878885
         * group_total_integral : 0
         * group_user_id : 1072
         * hobby : null
         * house : null
         * imageUrl : null
         * mail : null
         * maritalStatus : null
         * monthlyIncome : null
         * name : null
         * sex : null
         * sign : null
         * telNum : null
         * userId : null
         * userdetailinforespbean : null
         * consumption_integral : 4099
         */

        private Object adCategory;
        /**
         * This and the other Object-typed profile fields are null in the sample, so no concrete
         * type is fixed. Whatever the parser makes of a value is kept unchanged, and readers must
         * check its runtime type before casting.
         */
        private Object adKey;
        private Object annualIncome;
        private Object area;
        private Object birth;
        private Object car;
        private Object children;
        private Object constellation;
        private Object education;
        /**
         * group_bulletin and group_name are kept as sent and are null when their key is missing.
         */
        private String group_bulletin;
        /**
         * group_id, group_payable, group_total_integral, group_user_id and consumption_integral
         * are primitive ints. A missing key leaves them at 0 rather than null, so a real 0 cannot
         * be told apart from an absent value.
         */
        private int group_id;
        private String group_name;
        private int group_payable;
        /**
         * Must stay long: the sample 1485416878885 is far above the int limit of 2147483647, so an
         * int field would overflow or fail to parse.
         */
        private long group_time;
        private int group_total_integral;
        private int group_user_id;
        /**
         * group_username has no key in the sample response, so it stays null unless a response
         * supplies it or setGroup_username is called.
         */
        private String group_username;
        private Object hobby;
        private Object house;
        private Object imageUrl;
        private Object mail;
        private Object maritalStatus;
        private Object monthlyIncome;
        private Object name;
        private Object sex;
        private Object sign;
        private Object telNum;
        private Object userId;
        /**
         * Typed Object even though a nested record could arrive here, so no bean class is mapped
         * for it and what gets stored depends on the parser.
         */
        private Object userdetailinforespbean;
        /**
         * The sample holds 4099 here while group_total_integral is 0, so the two counters are
         * filled independently and neither is derived from the other in this class.
         */
        private int consumption_integral;

        /**
         * Returns Object like the other profile getters, so callers must cast or call toString()
         * themselves.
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
         * Returns 0 both for a real id of 0 and when the response had no group_id.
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

        /**
         * Returns whatever total was stored; nothing here sums or checks it.
         */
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

        /**
         * Keep the result in a long; narrowing it to int loses the value, since 1485416878885 does
         * not fit.
         */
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
}
