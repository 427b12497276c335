package com.torleren.weijifen.login.entiy;

/*用户登录成功后返回的数据*/
public class Login {
    public String userId ;//用户id
    public String name ;//用户真实姓名
    public String code ;//返回码
    public String telNum ;//手机号
    public String message ;//提示信息
    public String password ;//密码
    public String phone ;//电话
    public String image_url;//头像地址
}
