/*
 * Models a response envelope whose Object list carries top-level regions, each with an id, a name,
 * a region code string and a checked flag. The fields are public and have no getters or setters.
 * Their names mirror the keys of the sample response above letter for letter, including capitals
 * and the spelling Childdren.
 */
package com.cyvaro.bean;

import java.util.List;

public class AreaBean {

	 /**
     * Code : 200
     * Count : 0
     * Message : null
     * Object : [{"Id":440000,"Name":"广东省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":110000,"Name":"北京市","RegionNO":"0","Childdren":null,"Checked":false},{"Id":120000,"Name":"天津市","RegionNO":"0","Childdren":null,"Checked":false},{"Id":130000,"Name":"河北省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":140000,"Name":"山西省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":150000,"Name":"内蒙古","RegionNO":"0","Childdren":null,"Checked":false},{"Id":210000,"Name":"辽宁省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":220000,"Name":"吉林省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":230000,"Name":"黑龙江省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":310000,"Name":"上海市","RegionNO":"0","Childdren":null,"Checked":false},{"Id":320000,"Name":"江苏省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":330000,"Name":"浙江省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":340000,"Name":"安徽省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":360000,"Name":"江西省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":370000,"Name":"山东省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":410000,"Name":"河南省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":420000,"Name":"湖北省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":430000,"Name":"湖南省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":450000,"Name":"广西","RegionNO":"0","Childdren":null,"Checked":false},{"Id":500000,"Name":"重庆市","RegionNO":"0","Childdren":null,"Checked":false},{"Id":510000,"Name":"四川省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":520000,"Name":"贵州省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":530000,"Name":"云南省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":610000,"Name":"陕西省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":620000,"Name":"甘肃省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":630000,"Name":"青海省","RegionNO":"0","Childdren":null,"Checked":false},{"Id":640000,"Name":"宁夏","RegionNO":"0","Childdren":null,"Checked":false},{"Id":650000,"Name":"新疆","RegionNO":"0","Childdren":null,"Checked":false},{"Id":810000,"Name":"香港","RegionNO":"1","Childdren":null,"Checked":false},{"Id":820000,"Name":"澳门","RegionNO":"2","Childdren":null,"Checked":false},{"Id":710000,"Name":"台湾","RegionNO":"3","Childdren":null,"Checked":false}]
     * Success : true
     */

    public int Code;
    public int Count;
    /**
     * Typed as plain Object, so no structure is fixed for this value; the sample shows null.
     */
    public Object Message;
    public boolean Success;
    /**
     * Id : 440000
     * Name : 广东省
     * RegionNO : 0
     * Childdren : null
     * Checked : false
     */

    public List<ObjectEntity> Object;

    /**
     * Element type of the list field named Object. It is static, so it needs no enclosing
     * AreaBean. Inside it, Object Childdren still means java.lang.Object, because a type position
     * resolves to the type and not to the field.
     */
    public static class ObjectEntity {
        public int Id;
        public String Name;
        /**
         * The code is a digit held as a String, so checks against it must be string comparisons
         * such as equals("0").
         */
        public String RegionNO;
        public Object Childdren;
        public boolean Checked;

        @Override
        public String toString() {
            // Builds a one-line readable form with Name and RegionNO in single quotes; Childdren
            // goes through string concatenation, so null prints as "null".
            return "ObjectEntity{" +
                    "Id=" + Id +
                    ", Name='" + Name + '\'' +
                    ", RegionNO='" + RegionNO + '\'' +
                    ", Childdren=" + Childdren +
                    ", Checked=" + Checked +
                    '}';
        }
    }

}
