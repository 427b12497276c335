/*
 * Holds an application-list response. Its Data list of Application entries is what UserListAdapter
 * shows when type is 2, using name, descr, logoUrl and the int status, where 1 means already added
 * and 0 means addable.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取应用列表实体
 */
public  class AppsBean implements Serializable{
   public String status;
   public Data data;
     public class Application{
        public String app_uuid;
        public String dev_id;
        public String id;
        public String name;//提供者名称
        public int status;
        public String logoUrl;
        public String descr;//描述
        public String downloadUrl;
        public String size;
    }
    public class  Data{
        public List<Application>list;
    }
}
