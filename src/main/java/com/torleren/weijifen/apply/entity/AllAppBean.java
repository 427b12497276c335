/*
 * Holds a paged application-list response: a status string and a Data block with page number, page
 * size, total count and a list of Applications entries. Each entry carries ids, a name, an int
 * status, logo and download URLs, a description and a size.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取应用列表实体
 */
public  class AllAppBean implements Serializable{

   public String status;
   public Data data;
     public class Applications{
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
        public int pageNo;
        public int pageSize;
        public  int totalCount;
        public List<Applications>list;
    }
}
